// Stand-in for Minecraft's BowItem: a kind of item the mod tells apart.
package net.minecraft.world.item;

public class BowItem extends Item {}
