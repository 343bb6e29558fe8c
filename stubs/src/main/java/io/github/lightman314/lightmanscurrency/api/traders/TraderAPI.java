// Stand-in for Lightman's Currency's trader api: every trader of the running server, in any level and
// any chunk, loaded or not; a trader leaves the list when its block is broken.
package io.github.lightman314.lightmanscurrency.api.traders;

import io.github.lightman314.lightmanscurrency.api.traders.blockentity.TraderBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class TraderAPI {
    public static final TraderAPI API = new TraderAPI();

    public List<TraderData> GetAllTraders(boolean isClient) {
        List<TraderData> traders = new ArrayList<>();
        if (isClient || ServerLifecycleHooks.getCurrentServer() == null) return traders;
        for (ServerLevel level : ServerLifecycleHooks.getCurrentServer().getAllLevels()) {
            level.blockEntities().values().forEach(be -> {
                if (be instanceof TraderBlockEntity<?> trader) traders.add(trader.getTraderData());
            });
        }
        return traders;
    }
}
