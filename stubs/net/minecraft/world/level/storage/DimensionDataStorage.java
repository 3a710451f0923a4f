// Stand-in for Minecraft's net.minecraft.world.level.storage.DimensionDataStorage: a text file of name=value lines stands in for the NBT file.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class DimensionDataStorage {
    private final Path dataFolder;
    private final Map<SavedDataType<?>, SavedData> loaded = new LinkedHashMap<>();

    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        @SuppressWarnings("unchecked")
        T data = (T) loaded.computeIfAbsent(type, ignored -> {
            Path file = file(type);
            try {
                return Files.exists(file) ? type.codec().decode(Files.readString(file)) : type.constructor().get();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        return data;
    }

    @SuppressWarnings("unchecked")
    public void save() {
        loaded.forEach((type, data) -> {
            Path file = file(type);
            try {
                if (data.isDirty()) {
                    Files.createDirectories(file.getParent());
                    Files.writeString(file, ((SavedDataType<SavedData>) type).codec().encode(data));
                }
            } catch (IOException e) {
                // A write failure throws here, while Minecraft logs the error and goes on.
                throw new UncheckedIOException(e);
            }
        });
    }

    private Path file(SavedDataType<?> type) {
        return dataFolder.resolve(type.id().namespace()).resolve(type.id().path() + ".txt");
    }
}
