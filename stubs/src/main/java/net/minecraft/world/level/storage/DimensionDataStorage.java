// Stand-in for Minecraft's DimensionDataStorage, written for this project.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

// Keeps one live SavedData per name; save() writes the dirty ones into `stored` (the level's store),
// and after reload() the next computeIfAbsent loads from that store again.
public class DimensionDataStorage {
    private final Map<String, SavedData> live = new HashMap<>();
    public final Map<String, CompoundTag> stored = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        return (T) live.computeIfAbsent(name, n -> stored.containsKey(n) ? loader.apply(stored.get(n)) : factory.get());
    }

    public void save() {
        live.forEach((name, data) -> {
            if (data.isDirty()) {
                stored.put(name, data.m_7176_(new CompoundTag()));
                data.setDirty(false);
            }
        });
    }

    public void reload() {
        live.clear();
    }
}
