package org.spongepowered.asm.mixin;

/** Stand-in for Mixin's annotation: marks a final member; the stand-in weaver needs nothing of it. */
public @interface Final {
}
