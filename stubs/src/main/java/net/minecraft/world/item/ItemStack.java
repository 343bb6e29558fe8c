// Stand-in for Minecraft's item stack: an item, a count and the stack's own components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private final int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() { return item; }
    public int getCount() { return count; }
    public boolean isEmpty() { return item == null || count <= 0; }
    public Rarity getRarity() { return item.rarity; }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        Object own = components.get(type);
        return own != null ? (T) own : type == DataComponents.FOOD ? (T) item.food : null;
    }

    public boolean has(DataComponentType<?> type) { return get(type) != null; }
    public <T> void set(DataComponentType<T> type, T value) { components.put(type, value); }

    public ItemStack copy() {
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    /**
     * Brackets the item's registry id, unlike Minecraft, which brackets its hover name styled by
     * rarity.
     */
    public Component getDisplayName() { return Component.literal("[" + BuiltInRegistries.ITEM.getKey(item) + "]"); }

    /**
     * Writes only id and count, unlike Minecraft, which also saves the stack's changed components.
     */
    public Tag save(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        return tag;
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(tag.getString("id")));
        return item == null ? EMPTY : new ItemStack(item, tag.contains("count") ? tag.getInt("count") : 1);
    }

    @Override
    public String toString() { return count + " " + (item == null ? "air" : BuiltInRegistries.ITEM.getKey(item)); }
}
