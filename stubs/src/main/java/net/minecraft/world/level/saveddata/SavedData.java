// Stand-in for Minecraft's saved data: per-level data written with the world on every save.
package net.minecraft.world.level.saveddata;

import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    public record Factory<T extends SavedData>(Supplier<T> constructor, BiFunction<CompoundTag, HolderLookup.Provider, T> deserializer) {}

    public abstract CompoundTag save(CompoundTag tag, HolderLookup.Provider registries);

    /** The stand-in writes every saved data with the world, so there is nothing to mark. */
    public void setDirty() {}
}
