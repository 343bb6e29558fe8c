// Stand-in for Minecraft's client model part: a declaration only, the stand-in draws nothing.
package net.minecraft.client.model.geom;

public class ModelPart {}
