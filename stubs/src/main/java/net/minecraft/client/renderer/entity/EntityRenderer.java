// Stand-in for Minecraft's client entity renderer: a declaration only, it answers its texture.
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    public abstract ResourceLocation getTextureLocation(T entity);
}
