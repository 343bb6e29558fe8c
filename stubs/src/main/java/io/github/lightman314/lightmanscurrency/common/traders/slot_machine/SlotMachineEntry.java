// Stand-in for one outcome of Lightman's Currency's slot machine: a weight, and items, money or nothing.
package io.github.lightman314.lightmanscurrency.common.traders.slot_machine;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public class SlotMachineEntry {
    public final List<ItemStack> items;
    private final int weight;
    private final long money;

    public SlotMachineEntry(int weight, List<ItemStack> items, long money) {
        this.weight = weight;
        this.items = items;
        this.money = money;
    }

    public int getWeight() { return weight; }
    public boolean isMoney() { return money > 0; }
    public long getMoney() { return money; }

    @Override
    public String toString() { return "weight " + weight + ": " + (isMoney() ? money + " copper" : items.isEmpty() ? "nothing" : items); }
}
