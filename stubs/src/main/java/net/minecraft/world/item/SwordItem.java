// Stand-in for Minecraft's SwordItem: a kind of item the mod tells apart.
package net.minecraft.world.item;

public class SwordItem extends Item {}
