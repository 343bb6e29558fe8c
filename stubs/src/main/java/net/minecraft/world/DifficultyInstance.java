// Stand-in for Minecraft's local difficulty; the stand-in has one difficulty.
package net.minecraft.world;

public class DifficultyInstance {}
