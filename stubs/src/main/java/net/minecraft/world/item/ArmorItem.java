// Stand-in for Minecraft's ArmorItem: a kind of item the mod tells apart.
package net.minecraft.world.item;

public class ArmorItem extends Item {}
