// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.Codec: turns a value into text and back.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;

public final class Codec<A> {
    public static final Codec<Boolean> BOOL = new Codec<>(String::valueOf, Boolean::valueOf);
    public static final Codec<Integer> INT = new Codec<>(String::valueOf, Integer::valueOf);

    private final Function<A, String> encoder;
    private final Function<String, A> decoder;

    public Codec(Function<A, String> encoder, Function<String, A> decoder) {
        this.encoder = encoder;
        this.decoder = decoder;
    }

    public String encode(A value) {
        return encoder.apply(value);
    }

    /**
     * Bad text throws here, or reads as false for BOOL, where DataFixerUpper's codecs report a
     * DataResult error.
     */
    public A decode(String text) {
        return decoder.apply(text);
    }

    public MapCodec<Optional<A>> optionalFieldOf(String name) {
        return new MapCodec<>(name, text -> text.map(this::decode), value -> value.map(this::encode));
    }

    public MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return new MapCodec<>(name, text -> text.map(this::decode).orElse(defaultValue), value -> Optional.of(encode(value)));
    }
}
