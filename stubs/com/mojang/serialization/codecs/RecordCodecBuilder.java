// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.codecs.RecordCodecBuilder: a record codec writes name=value lines.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    public static final class Instance<O> {
        /**
         * Only the eight-field group exists here, while DataFixerUpper's Instance has group
         * overloads for one to sixteen fields.
         */
        public <F1, F2, F3, F4, F5, F6, F7, F8> Group8<O, F1, F2, F3, F4, F5, F6, F7, F8> group(
                RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3,
                RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6,
                RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8) {
            return new Group8<>(f1, f2, f3, f4, f5, f6, f7, f8);
        }
    }

    public interface Function8<F1, F2, F3, F4, F5, F6, F7, F8, R> {
        R apply(F1 f1, F2 f2, F3 f3, F4 f4, F5 f5, F6 f6, F7 f7, F8 f8);
    }

    public record Group8<O, F1, F2, F3, F4, F5, F6, F7, F8>(
            RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3,
            RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6,
            RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8) {
        public Codec<O> apply(Instance<O> instance, Function8<F1, F2, F3, F4, F5, F6, F7, F8, O> constructor) {
            // Encodes to plain text by joining each field's output in group order, not through
            // DynamicOps as DataFixerUpper does.
            return new Codec<>(value -> {
                StringBuilder text = new StringBuilder();
                for (RecordCodecBuilder<O, ?> f : List.of(f1, f2, f3, f4, f5, f6, f7, f8)) {
                    f.writeTo(value, text);
                }
                return text.toString();
            }, text -> {
                Map<String, String> fields = new HashMap<>();
                for (String line : text.split("\n")) {
                    int equals = line.indexOf('=');
                    if (equals > 0) {
                        fields.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
                    }
                }
                return constructor.apply(f1.read(fields), f2.read(fields), f3.read(fields), f4.read(fields),
                        f5.read(fields), f6.read(fields), f7.read(fields), f8.read(fields));
            });
        }
    }

    private void writeTo(O value, StringBuilder text) {
        field.write(getter.apply(value), text);
    }

    private F read(Map<String, String> fields) {
        return field.read(fields);
    }
}
