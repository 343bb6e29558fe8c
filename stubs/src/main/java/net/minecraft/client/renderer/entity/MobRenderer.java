// Stand-in for Minecraft's client mob renderer: a declaration only.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Mob;

public abstract class MobRenderer<T extends Mob, M> extends EntityRenderer<T> {
    protected MobRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {}
}
