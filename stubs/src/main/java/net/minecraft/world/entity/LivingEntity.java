// Stand-in for a Minecraft living entity: it needs the attributes registered for its type.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final AttributeSupplier attributes;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = DefaultAttributes.getSupplier(type);
    }

    public double getAttributeValue(Attribute attribute) { return attributes.getValue(attribute); }

    /**
     * Does nothing, unlike Minecraft, which starts the arm swing and tells tracking clients.
     */
    public void swing(InteractionHand hand) {}
}
