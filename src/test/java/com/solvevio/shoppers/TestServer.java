package com.solvevio.shoppers;

import com.solvevio.shoppers.entity.ShopperEntity;

import io.github.lightman314.lightmanscurrency.api.traders.TraderData;
import io.github.lightman314.lightmanscurrency.api.traders.blockentity.TraderBlockEntity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.neoforged.api.distmarker.Dist;

import standin.ServerLauncher;

/**
 * Starts the mod through the stand-in server's own bootstrap, in a folder whose config file holds
 * the given lines.
 */
final class TestServer {
    private TestServer() {}

    static ServerLauncher boot(Path dir, String... configLines) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.write(dir.resolve("config/shoppers-common.toml"), List.of(configLines));
        return new ServerLauncher(dir, Dist.DEDICATED_SERVER);
    }

    static List<ShopperEntity> shoppers(ServerLauncher server) {
        return server.level().getEntities().stream().filter(ShopperEntity.class::isInstance).map(ShopperEntity.class::cast).toList();
    }

    /** Runs /shoppers spawn with the class at the player's position and returns the new shopper. */
    static ShopperEntity spawn(ServerLauncher server, String shopperClass) {
        server.run("/shoppers spawn " + shopperClass);
        List<ShopperEntity> all = shoppers(server);
        return all.get(all.size() - 1);
    }

    static TraderData trader(ServerLauncher server, int x, int y, int z) {
        return ((TraderBlockEntity<?>) server.level().getBlockEntity(new BlockPos(x, y, z))).getTraderData();
    }
}
