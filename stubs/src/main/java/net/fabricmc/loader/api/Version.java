// Stand-in for Fabric Loader's Version.
package net.fabricmc.loader.api;

public record Version(String friendlyString) {
    public String getFriendlyString() { return friendlyString; }
}
