package org.spongepowered.asm.mixin.injection;

/** Stand-in for Mixin's annotation, only so that MixinExtras' annotations compile. */
public @interface Slice {
}
