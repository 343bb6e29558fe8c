// Stand-in for Minecraft's CrossbowItem: a kind of item the mod tells apart.
package net.minecraft.world.item;

public class CrossbowItem extends Item {}
