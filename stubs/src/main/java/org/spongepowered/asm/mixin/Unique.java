package org.spongepowered.asm.mixin;

/** Stand-in for Mixin's annotation: a member added to the target; the stand-in weaver copies it like any other. */
public @interface Unique {
}
