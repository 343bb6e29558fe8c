/*
 * Sets up the mod: it registers the shopper entity type, its attributes, its client renderer, the
 * admin command and the common config, and feeds server-side game events into the economy code. A
 * block counts as a trader either by a registry id in the lightmanscurrency namespace that
 * contains one of several keywords, or by a TraderBlockEntity at its position. Placing a trader
 * block registers its position with VirtualShoppingSimulator, and breaking one unregisters it.
 * Each server level tick runs the spawn handler, every 100 ticks runs a chunk sweep around
 * players, and at the configured rate runs the simulator followed by auction bidding.
 */
package com.solvevio.shoppers;

import com.mojang.logging.LogUtils;
import com.solvevio.shoppers.client.renderer.ShopperRenderer;
import com.solvevio.shoppers.command.ShoppersCommand;
import com.solvevio.shoppers.config.ShoppersConfig;
import com.solvevio.shoppers.economy.AuctionParticipationHandler;
import com.solvevio.shoppers.economy.ShopperSpawnsHandler;
import com.solvevio.shoppers.economy.VirtualShoppingSimulator;
import com.solvevio.shoppers.entity.ShopperEntity;

import io.github.lightman314.lightmanscurrency.api.traders.blockentity.TraderBlockEntity;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

@Mod(ShoppersMod.MODID)
public class ShoppersMod {
    public static final String MODID = "shoppers";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Entity type register; it must be attached to the mod event bus in the constructor, or
     * SHOPPER.get() has nothing to resolve when attributes and renderers are requested.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, MODID);

    /**
     * Shopper type built from ShopperEntity::new in the MISC category with a 0.6 by 1.95 block
     * hitbox, registered as shoppers:shopper; get() is valid only after registration has run.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ShopperEntity>> SHOPPER =
            ENTITY_TYPES.register("shopper", () -> EntityType.Builder.of(ShopperEntity::new, MobCategory.MISC)
                    .sized(0.6F, 1.95F)
                    .build("shopper"));

    /**
     * Listeners and the deferred register are hooked to the mod bus here so they run during
     * loading, and the COMMON spec is registered so ShoppersConfig values such as
     * SIMULATOR_TICK_RATE can be read during play.
     */
    public ShoppersMod(IEventBus modEventBus, ModContainer modContainer) {
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::registerAttributes);
        ENTITY_TYPES.register(modEventBus);
        modContainer.registerConfig(ModConfig.Type.COMMON, ShoppersConfig.SPEC);
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        LOGGER.info("Shoppers mod initialized successfully. Economic hubs ready.");
    }

    /**
     * Every living entity type needs an attribute set, and without this entry the shopper would
     * have none; base mob attributes get 20 health, 0.5 movement speed and a 48 block follow
     * range.
     */
    private void registerAttributes(final EntityAttributeCreationEvent event) {
        event.put(SHOPPER.get(), Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.5D)
                .add(Attributes.FOLLOW_RANGE, 48.0D)
                .build());
    }

    /**
     * Client-only subscriber, so the renderer class is never loaded on a dedicated server.
     */
    @EventBusSubscriber(modid = MODID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientEvents {
        @SubscribeEvent
        public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
            event.registerEntityRenderer(SHOPPER.get(), ShopperRenderer::new);
        }
    }

    @EventBusSubscriber(modid = MODID, bus = EventBusSubscriber.Bus.GAME)
    public static class GameEvents {
        @SubscribeEvent
        public static void onCommandsRegister(RegisterCommandsEvent event) {
            ShoppersCommand.register(event.getDispatcher(), event.getBuildContext());
        }

        @SubscribeEvent
        public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
            // Block events also fire on the client, but only the server keeps the shop registry.
            if (event.getLevel().isClientSide()) return;
            if (event.getLevel() instanceof ServerLevel level) {
                BlockState state = event.getPlacedBlock();
                ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
                // The id string has the form namespace:path, which the prefix and keyword tests
                // below match against.
                String name = id.toString();
                
                // Substring matching: an id is a trader if it is in the lightmanscurrency
                // namespace and contains any keyword anywhere in its path, so an id containing
                // "bookshelf" also matches "shelf"; otherwise the block entity type decides.
                boolean isTrader = (name.startsWith("lightmanscurrency:") && (name.contains("vending") || name.contains("shelf") || name.contains("freezer") || name.contains("fridge") || name.contains("display") || name.contains("case") || name.contains("bookshelf") || name.contains("card") || name.contains("armor") || name.contains("armour") || name.contains("gacha") || name.contains("slot") || name.contains("atm") || name.contains("auction"))) 
                        || level.getBlockEntity(event.getPos()) instanceof TraderBlockEntity;
                
                if (isTrader) {
                    VirtualShoppingSimulator.registerShop(level, event.getPos());
                    LOGGER.info("Registered placed economic block in registry: " + event.getPos() + " (" + name + ")");
                }
            }
        }

        @SubscribeEvent
        public static void onBlockBreak(BlockEvent.BreakEvent event) {
            if (event.getLevel().isClientSide()) return;
            if (event.getLevel() instanceof ServerLevel level) {
                BlockState state = event.getState();
                ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
                String name = id.toString();
                
                // The state comes from the event because the break event fires while the block is
                // still in place, which is also why the block entity check here can still see the
                // trader.
                boolean isTrader = (name.startsWith("lightmanscurrency:") && (name.contains("vending") || name.contains("shelf") || name.contains("freezer") || name.contains("fridge") || name.contains("display") || name.contains("case") || name.contains("bookshelf") || name.contains("card") || name.contains("armor") || name.contains("armour") || name.contains("gacha") || name.contains("slot") || name.contains("atm") || name.contains("auction"))) 
                        || level.getBlockEntity(event.getPos()) instanceof TraderBlockEntity;
                
                if (isTrader) {
                    VirtualShoppingSimulator.unregisterShop(level, event.getPos());
                    LOGGER.info("Unregistered broken economic block in registry: " + event.getPos());
                }
            }
        }

        @SubscribeEvent
        public static void onLevelTick(LevelTickEvent.Post event) {
            if (event.getLevel() instanceof ServerLevel level) {
                // 1. Run background spawning tick
                ShopperSpawnsHandler.tick(level);

                // 2. Every 5 seconds (100 ticks), perform a lightweight 5x5 chunk sweep around players!
                if (level.getGameTime() % 100 == 0) {
                    // Game time counts total ticks, so this fires at 0, 100, 200 and so on, and it
                    // registers every trader found near players whether or not a place event was
                    // seen for it.
                    scanShopsNearPlayers(level);
                }

                // 3. Run simulated background market transactions at the configured tick rate
                if (level.getGameTime() % ShoppersConfig.SIMULATOR_TICK_RATE.get() == 0) {
                    // The rate is read from config on every tick; with a rate of 20, for example,
                    // the simulator and then auction bidding run once every 20 ticks, always in
                    // that order.
                    VirtualShoppingSimulator.tickSimulator(level);
                    // 4. Run background auction notebook auto-bidding!
                    AuctionParticipationHandler.checkAndBidOnAuctions(level);
                }
            }
        }

        /**
         * Block coordinates shifted right by 4 give chunk coordinates (x = 37 gives chunk 2, x =
         * -1 gives chunk -1), and the 5x5 grid two chunks either side of that is visited; players
         * close together revisit the same chunks.
         */
        private static void scanShopsNearPlayers(ServerLevel level) {
            for (Player player : level.players()) {
                BlockPos pos = player.blockPosition();
                int centerChunkX = pos.getX() >> 4;
                int centerChunkZ = pos.getZ() >> 4;
                
                // Sweep 5x5 chunk grid around the player to catch blocks regardless of division location!
                for (int cx = centerChunkX - 2; cx <= centerChunkX + 2; cx++) {
                    for (int cz = centerChunkZ - 2; cz <= centerChunkZ + 2; cz++) {
                        // hasChunk guards getChunk so the sweep only reads chunks the level
                        // already holds and never causes one to load.
                        if (level.hasChunk(cx, cz)) {
                            LevelChunk chunk = level.getChunk(cx, cz);
                            Map<BlockPos, BlockEntity> blockEntities = chunk.getBlockEntities();
                            for (Map.Entry<BlockPos, BlockEntity> entry : blockEntities.entrySet()) {
                                BlockPos p = entry.getKey();
                                BlockEntity be = entry.getValue();
                                // Only positions holding a block entity are seen here; they
                                // qualify by entity type or, failing that, by the keyword test on
                                // their block state.
                                if (be instanceof TraderBlockEntity || isTraderBlock(level, p)) {
                                    VirtualShoppingSimulator.registerShop(level, p);
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * The keyword half of the trader test alone; any id outside the lightmanscurrency
         * namespace gives false.
         */
        private static boolean isTraderBlock(ServerLevel level, BlockPos pos) {
            BlockState state = level.getBlockState(pos);
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
            String name = id.toString();
            return (name.startsWith("lightmanscurrency:") && (name.contains("vending") || name.contains("shelf") || name.contains("freezer") || name.contains("fridge") || name.contains("display") || name.contains("case") || name.contains("bookshelf") || name.contains("card") || name.contains("armor") || name.contains("armour") || name.contains("gacha") || name.contains("slot") || name.contains("atm") || name.contains("auction")));
        }
    }
}
