// Stand-in for Minecraft's command build context; the stand-in's registries are global.
package net.minecraft.commands;

public interface CommandBuildContext {}
