// Stand-in for Minecraft/Forge: DimensionDataStorage (a level's saved data), written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.level.saveddata;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** One instance per name; files are dataDir/NAME.dat holding {data: ...}. */
public class DimensionDataStorage {
    private static final Logger LOGGER = LoggerFactory.getLogger("DimensionDataStorage");
    private final Path dataDir;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path dataDir) {
        this.dataDir = dataDir;
    }

    /** computeIfAbsent: the cached instance, else the file read through load, else a new one from factory. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> factory, String name) {
        SavedData cached = cache.get(name);
        if (cached != null) {
            return (T) cached;
        }
        CompoundTag file = read(dataDir.resolve(name + ".dat"));
        T data = file != null ? load.apply(file.m_128469_("data")) : factory.get();
        LOGGER.debug("Saved data {} {}", name, file != null ? "loaded" : "created");
        cache.put(name, data);
        return data;
    }

    /** Writes every dirty instance. */
    public void save() {
        for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
            SavedData data = entry.getValue();
            if (!data.isDirty()) {
                continue;
            }
            CompoundTag root = new CompoundTag();
            // Only the data entry is written here; Minecraft also writes a DataVersion entry
            // beside it.
            root.m_128365_("data", data.m_7176_(new CompoundTag()));
            write(root, dataDir.resolve(entry.getKey() + ".dat"));
            data.clearDirty();
            LOGGER.debug("Saved data {} written", entry.getKey());
        }
    }

    /**
     * A read failure throws in this stub; Minecraft logs the error and falls back to creating new
     * data from the factory.
     */
    private static CompoundTag read(Path file) {
        try {
            return NbtIo.read(file);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    /**
     * A write failure throws in this stub; Minecraft logs it instead.
     */
    private static void write(CompoundTag tag, Path file) {
        try {
            java.nio.file.Files.createDirectories(file.getParent());
            NbtIo.write(tag, file);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }
}
