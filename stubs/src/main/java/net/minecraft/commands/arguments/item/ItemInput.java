// Stand-in for Minecraft's parsed item argument.
package net.minecraft.commands.arguments.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record ItemInput(Item item) {
    /**
     * Never fails, whereas Minecraft throws when the count exceeds the item's stack limit and
     * allowOversizedStacks is false.
     */
    public ItemStack createItemStack(int count, boolean allowOversizedStacks) { return new ItemStack(item, count); }
}
