// Stand-in for Minecraft's food component: its presence marks an item as food.
package net.minecraft.world.food;

public record FoodProperties(int nutrition) {}
