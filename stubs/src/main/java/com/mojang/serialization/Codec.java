package com.mojang.serialization;

/** Stand-in for DataFixerUpper's Codec: only BOOL, since nothing here is saved. */
public interface Codec<A> {
    Codec<Boolean> BOOL = new Codec<>() {
    };
}
