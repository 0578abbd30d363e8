// Stand-in for Fabric Loader's ModContainer: one loaded mod.
package net.fabricmc.loader.api;

import net.fabricmc.loader.api.metadata.ModMetadata;

public record ModContainer(ModMetadata metadata) {
    public ModMetadata getMetadata() { return metadata; }
}
