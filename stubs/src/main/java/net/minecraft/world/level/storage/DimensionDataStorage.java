// Stand-in for Minecraft's per-level saved-data storage: loads each entry from the world once, then caches it.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final CompoundTag saved;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(CompoundTag saved) { this.saved = saved; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, n -> saved.contains(n)
                ? factory.deserializer().apply(saved.getCompound(n), RegistryAccess.EMPTY)
                : factory.constructor().get());
    }

    public CompoundTag save() {
        // Writes every cached entry on each save; vanilla writes only dirty data, each to its own
        // file.
        cache.forEach((name, data) -> saved.put(name, data.save(new CompoundTag(), RegistryAccess.EMPTY)));
        return saved;
    }
}
