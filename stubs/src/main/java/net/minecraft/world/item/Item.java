// Stand-in for a Minecraft item: its rarity and, for food, its food component.
package net.minecraft.world.item;

import net.minecraft.world.food.FoodProperties;

public class Item {
    final Rarity rarity;
    final FoodProperties food;

    public Item(Rarity rarity, FoodProperties food) {
        this.rarity = rarity;
        this.food = food;
    }

    public Item() { this(Rarity.COMMON, null); }
}
