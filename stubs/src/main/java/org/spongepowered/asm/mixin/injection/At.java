package org.spongepowered.asm.mixin.injection;

/** Stand-in for Mixin's injection point: "INVOKE" of a method or "NEW" of a class, named by target. */
public @interface At {
    /**
     * No ordinal or shift here.
     */
    String value();

    String target() default "";
}
