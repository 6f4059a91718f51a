package org.spongepowered.asm.mixin;

/** Stand-in for Mixin's annotation: the classes the mixin is merged into. */
public @interface Mixin {
    /**
     * No targets or priority here.
     */
    Class<?>[] value();
}
