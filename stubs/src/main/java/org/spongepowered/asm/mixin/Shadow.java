package org.spongepowered.asm.mixin;

/** Stand-in for Mixin's annotation: a member that stands in the target class and is not copied. */
public @interface Shadow {
}
