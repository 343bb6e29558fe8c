// Stand-in for NeoForge's fake players: one per level, acting for the mod and never in the level's player list.
package net.neoforged.neoforge.common.util;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

public class FakePlayerFactory {
    private static final Map<ServerLevel, Player> PLAYERS = new WeakHashMap<>();

    public static Player getMinecraft(ServerLevel level) {
        return PLAYERS.computeIfAbsent(level, l -> new Player(l, "[Minecraft]", 0));
    }
}
