package org.spongepowered.asm.mixin.transformer;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import java.lang.invoke.MethodHandle;

/**
 * Stand-in for the Operation that MixinExtras hands to a wrapper: calls the wrapped method, call
 * or constructor through its method handle.
 */
public class MethodHandleOperation<R> implements Operation<R> {
    private final MethodHandle handle;

    public MethodHandleOperation(MethodHandle handle) {
        this.handle = handle.asFixedArity();
    }

    @Override
    @SuppressWarnings("unchecked")
    public R call(Object... args) {
        try {
            return (R) handle.invokeWithArguments(args);
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }
}
