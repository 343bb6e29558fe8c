// Stand-in for a Minecraft player: a named living entity with a permission level.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final String name;
    private final int permissionLevel;

    public Player(Level level, String name, int permissionLevel) {
        super(EntityType.PLAYER, level);
        this.name = name;
        this.permissionLevel = permissionLevel;
    }

    public String getScoreboardName() { return name; }
    public int getPermissionLevel() { return permissionLevel; }
}
