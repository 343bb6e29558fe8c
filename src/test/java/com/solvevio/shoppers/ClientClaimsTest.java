/*
 * Checks two links between the mod and its surroundings. On the client, the entity renderer must
 * give each shopper class its own skin, and that skin must be packaged as a resource. On a server,
 * no renderer may be registered. Against FTB Chunks, the claim lookup must answer false before the
 * claim manager exists. Afterwards it must tell a claimed chunk apart from wilderness and from
 * another dimension. Each test boots its own launcher in a JUnit temporary directory, so no world
 * carries over between tests.
 */
package com.solvevio.shoppers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvevio.shoppers.compat.FTBClaimsCompat;
import com.solvevio.shoppers.entity.ShopperClass;
import com.solvevio.shoppers.entity.ShopperEntity;

import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;

import java.nio.file.Path;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ServerLauncher;

class ClientClaimsTest {
    @TempDir
    Path dir;

    @Test
    @SuppressWarnings("unchecked")
    void theClientRegistersTheShopperRendererWithAClassSkin() throws Exception {
        ServerLauncher client = new ServerLauncher(dir, Dist.CLIENT);
        EntityRenderersEvent.RegisterRenderers event = client.modBus.post(new EntityRenderersEvent.RegisterRenderers());
        // The registered provider comes back untyped, hence the unchecked cast. It is created with
        // an empty context, and only getTextureLocation is called on the result.
        EntityRenderer<ShopperEntity> renderer = ((EntityRendererProvider<ShopperEntity>) event.getRenderers().get(ShoppersMod.SHOPPER.get()))
                .create(new EntityRendererProvider.Context());
        ShopperEntity shopper = TestServer.spawn(client, "citizen");
        // One entity is reused for every class value, so the renderer must read the class each
        // time it is asked rather than keep a skin from an earlier call.
        for (ShopperClass shopperClass : ShopperClass.values()) {
            shopper.setShopperClass(shopperClass);
            ResourceLocation skin = renderer.getTextureLocation(shopper);
            assertEquals("textures/entity/shopper/" + shopperClass.name().toLowerCase() + ".png", skin.getPath());
            // Checks that the texture actually ships on the classpath under
            // assets/<namespace>/<path>, not just that the path is well formed.
            assertNotNull(getClass().getClassLoader().getResource("assets/" + skin.getNamespace() + "/" + skin.getPath()));
        }

        // A second launcher in a sub-directory boots as a server, and its renderer event must come
        // back with no renderers.
        ServerLauncher server = TestServer.boot(dir.resolve("server"));
        assertTrue(server.modBus.post(new EntityRenderersEvent.RegisterRenderers()).getRenderers().isEmpty());
    }

    @Test
    void aClaimedChunkIsClaimedAndWildernessIsNot() throws Exception {
        ServerLauncher server = TestServer.boot(dir);
        BlockPos claimed = new BlockPos(40, 64, -40);
        // A first check before FTB Chunks has its claim manager, as during server startup.
        ServerLifecycleHooks.setCurrentServer(null);
        assertFalse(FTBClaimsCompat.isClaimed(server.level(), claimed));
        ServerLifecycleHooks.setCurrentServer(server.server);
        // Block x 40, z -40 lies in chunk (2, -3) because each chunk spans 16 blocks: 40 / 16
        // floors to 2 and -40 / 16 = -2.5 floors to -3.
        FTBChunksAPI.getManager().claim(Level.OVERWORLD, ChunkPos.asLong(2, -3), "Traders Guild");
        assertTrue(FTBClaimsCompat.isClaimed(server.level(), claimed));
        // The origin lies in chunk (0, 0), which was never claimed.
        assertFalse(FTBClaimsCompat.isClaimed(server.level(), new BlockPos(0, 64, 0)));
        // The claim was made for the overworld only, so the same position in the nether stays
        // unclaimed.
        assertFalse(FTBClaimsCompat.isClaimed(server.server.getLevel(Level.NETHER), claimed));
    }
}
