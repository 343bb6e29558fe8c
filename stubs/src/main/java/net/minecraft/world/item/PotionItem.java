// Stand-in for Minecraft's PotionItem: a kind of item the mod tells apart.
package net.minecraft.world.item;

public class PotionItem extends Item {}
