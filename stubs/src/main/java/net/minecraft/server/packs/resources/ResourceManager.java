// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceManager: the resources of the
// game and the mods, from assets/<namespace>/<path> on the classpath.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.Identifier;

public class ResourceManager {
    public Optional<Resource> getResource(Identifier id) {
        URL url = ResourceManager.class.getClassLoader().getResource("assets/" + id.getNamespace() + "/" + id.getPath());
        return Optional.ofNullable(url).map(Resource::new);
    }
}
