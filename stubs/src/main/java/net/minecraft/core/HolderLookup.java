package net.minecraft.core;

/** Stand-in for Minecraft's registry lookup that data generators are handed; nothing here looks into it. */
public interface HolderLookup {
    interface Provider {
    }
}
