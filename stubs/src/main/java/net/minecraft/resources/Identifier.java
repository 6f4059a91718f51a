package net.minecraft.resources;

import net.minecraft.IdentifierException;

/** Stand-in for Minecraft's namespaced identifier, such as minecraft:stone. */
public record Identifier(String namespace, String path) {
    public Identifier {
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+"))
            throw new IdentifierException("Non [a-z0-9_./-] character in identifier: " + namespace + ":" + path);
    }

    /** The namespace is minecraft when none is given. */
    public static Identifier parse(String id) {
        int colon = id.indexOf(':');
        // A leading colon throws here; Minecraft reads ":stone" as minecraft:stone.
        return colon < 0 ? new Identifier("minecraft", id) : new Identifier(id.substring(0, colon), id.substring(colon + 1));
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
