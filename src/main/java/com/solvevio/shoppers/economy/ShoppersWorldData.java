/*
 * Per-level saved data holding registered shop positions and custom item prices. get loads or
 * creates the instance through the level's data storage. The mutators mark it dirty so the game
 * writes it out with save, and load rebuilds it from the same tag layout.
 */
package com.solvevio.shoppers.economy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class ShoppersWorldData extends SavedData {
    private final Set<BlockPos> shops = new HashSet<>();
    /**
     * Custom prices in copper, keyed by the item id string that FairValueRegistry builds with
     * toString, such as "minecraft:diamond".
     */
    private final Map<String, Long> customPrices = new HashMap<>();

    public static SavedData.Factory<ShoppersWorldData> factory() {
        return new SavedData.Factory<>(ShoppersWorldData::new, ShoppersWorldData::load);
    }

    public static ShoppersWorldData get(ServerLevel level) {
        // Uses the name "shoppers_data" in this level's own storage, so each dimension keeps
        // separate data.
        return level.getDataStorage().computeIfAbsent(factory(), "shoppers_data");
    }

    public Set<BlockPos> getShops() {
        return shops;
    }

    public void addShop(BlockPos pos) {
        // Marks dirty only when the set actually changed, so re-adding a known shop triggers no
        // save.
        if (shops.add(pos)) {
            setDirty();
        }
    }

    public void removeShop(BlockPos pos) {
        if (shops.remove(pos)) {
            setDirty();
        }
    }

    public Long getCustomPrice(String itemKey) {
        return customPrices.get(itemKey);
    }

    public void setCustomPrice(String itemKey, long value) {
        // Marks dirty on every call, even when the value is unchanged.
        customPrices.put(itemKey, value);
        setDirty();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // Each position becomes a compound with x, y and z ints in the "shops" list; prices go
        // into one compound whose keys are the item ids.
        ListTag shopsList = new ListTag();
        for (BlockPos pos : shops) {
            if (pos != null) {
                CompoundTag posTag = new CompoundTag();
                posTag.putInt("x", pos.getX());
                posTag.putInt("y", pos.getY());
                posTag.putInt("z", pos.getZ());
                shopsList.add(posTag);
            }
        }
        tag.put("shops", shopsList);

        CompoundTag pricesTag = new CompoundTag();
        for (Map.Entry<String, Long> entry : customPrices.entrySet()) {
            pricesTag.putLong(entry.getKey(), entry.getValue());
        }
        tag.put("custom_prices", pricesTag);

        return tag;
    }

    /**
     * Reads the layout written by save; an absent section leaves its collection empty, and list
     * entries that are not compounds are skipped.
     */
    public static ShoppersWorldData load(CompoundTag tag, HolderLookup.Provider registries) {
        ShoppersWorldData data = new ShoppersWorldData();
        if (tag.contains("shops", Tag.TAG_LIST)) {
            ListTag list = tag.getList("shops", Tag.TAG_COMPOUND);
            for (Tag t : list) {
                if (t instanceof CompoundTag compound) {
                    int x = compound.getInt("x");
                    int y = compound.getInt("y");
                    int z = compound.getInt("z");
                    data.shops.add(new BlockPos(x, y, z));
                }
            }
        }

        if (tag.contains("custom_prices", Tag.TAG_COMPOUND)) {
            CompoundTag pricesTag = tag.getCompound("custom_prices");
            for (String key : pricesTag.getAllKeys()) {
                data.customPrices.put(key, pricesTag.getLong(key));
            }
        }

        return data;
    }
}
