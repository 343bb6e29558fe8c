// Stand-in for Minecraft's DiggerItem: a kind of item the mod tells apart.
package net.minecraft.world.item;

public class DiggerItem extends Item {}
