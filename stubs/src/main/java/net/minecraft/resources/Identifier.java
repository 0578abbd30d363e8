// Stand-in for Minecraft's net.minecraft.resources.Identifier: a namespaced id ("namespace:path").
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(String path) {
        return new Identifier("minecraft", path);
    }

    /** "ns:path", or "path" alone for the minecraft namespace. */
    public static Identifier parse(String id) {
        // No character check here; the game throws for ids with invalid characters.
        int i = id.indexOf(':');
        return i < 0 ? withDefaultNamespace(id) : new Identifier(id.substring(0, i), id.substring(i + 1));
    }

    public String getNamespace() { return namespace; }

    public String getPath() { return path; }

    @Override public String toString() { return namespace + ":" + path; }
}
