// Stand-in for Lightman's Currency's reference to the player behind a trade.
package io.github.lightman314.lightmanscurrency.api.misc.player;

import net.minecraft.world.entity.player.Player;

public record PlayerReference(String name) {
    public static PlayerReference of(Player player) { return new PlayerReference(player.getScoreboardName()); }
}
