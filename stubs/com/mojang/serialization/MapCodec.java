// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.MapCodec: one named field of a flat record.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public final class MapCodec<A> {
    private final String name;
    private final Function<Optional<String>, A> reader;
    private final Function<A, Optional<String>> writer;

    MapCodec(String name, Function<Optional<String>, A> reader, Function<A, Optional<String>> writer) {
        this.name = name;
        this.reader = reader;
        this.writer = writer;
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    public A read(Map<String, String> fields) {
        return reader.apply(Optional.ofNullable(fields.get(name)));
    }

    public void write(A value, StringBuilder text) {
        // Writes name=value lines, unlike DataFixerUpper, which encodes through DynamicOps.
        writer.apply(value).ifPresent(field -> text.append(name).append('=').append(field).append('\n'));
    }
}
