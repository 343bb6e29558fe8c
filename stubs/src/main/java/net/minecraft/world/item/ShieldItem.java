// Stand-in for Minecraft's ShieldItem: a kind of item the mod tells apart.
package net.minecraft.world.item;

public class ShieldItem extends Item {}
