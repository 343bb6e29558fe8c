// The stand-in host: does NeoForge's loading and a dedicated server's part for the mod, and no more.
// It constructs the @Mod class with the mod bus and its container, registers each @EventBusSubscriber
// class on the bus it names (client-only ones only when started as a client), fires registration,
// attribute creation, config loading, common setup and command registration, creates the overworld and
// the nether from the world folder with one operator player, and reads console lines (see README.md).
package standin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.github.lightman314.lightmanscurrency.LightmansCurrency;
import io.github.lightman314.lightmanscurrency.api.money.value.MoneyValue;
import io.github.lightman314.lightmanscurrency.api.traders.blockentity.TraderBlockEntity;
import io.github.lightman314.lightmanscurrency.common.blocks.AuctionStandBlockEntity;
import io.github.lightman314.lightmanscurrency.common.traders.gacha.GachaTraderData;
import io.github.lightman314.lightmanscurrency.common.traders.item.ItemTraderData;
import io.github.lightman314.lightmanscurrency.common.traders.item.tradedata.ItemTradeData;
import io.github.lightman314.lightmanscurrency.common.traders.slot_machine.SlotMachineEntry;
import io.github.lightman314.lightmanscurrency.common.traders.slot_machine.SlotMachineTraderData;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class ServerLauncher {
    public final IEventBus modBus = BusBuilder.builder().build();
    public final IEventBus gameBus = BusBuilder.builder().build();
    /**
     * The dispatcher starts empty, unlike a real server's: no vanilla commands are registered, so
     * only the mod's commands execute, and run handles /setblock itself.
     */
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    public final MinecraftServer server;
    public Player player;

    public static void main(String[] args) throws Exception {
        ServerLauncher launcher = new ServerLauncher(Path.of(args.length > 0 ? args[0] : "."), Dist.DEDICATED_SERVER);
        System.out.println("Stand-in server started. Verbs: /<command>, place, break, tick, tp, time, list, trade, slot, gacha, auction, suggest, stop");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            launcher.run(line).forEach(System.out::println);
            if (line.trim().equals("stop")) break;
        }
    }

    public ServerLauncher(Path gameDir, Dist dist) throws Exception {
        Items.bootstrap();
        LightmansCurrency.init();
        ModContainer container = null;
        List<Class<?>> classes = modClasses();
        for (Class<?> c : classes) {
            if (c.isAnnotationPresent(Mod.class)) {
                container = new ModContainer(c.getAnnotation(Mod.class).value());
                // Only a constructor taking exactly an IEventBus and a ModContainer is accepted,
                // and any other throws NoSuchMethodException; NeoForge's loader also accepts other
                // parameter sets, such as one with Dist.
                c.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
            }
        }
        for (Class<?> c : classes) {
            EventBusSubscriber subscriber = c.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(dist)) {
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : gameBus).register(c);
            }
        }
        // Only the entity type registry gets a RegisterEvent, unlike NeoForge, which fires one for
        // each registry; a DeferredRegister for blocks or items is never bound here, so get() on
        // its holders throws.
        modBus.post(new RegisterEvent(Registries.ENTITY_TYPE, BuiltInRegistries.ENTITY_TYPE));
        modBus.post(new EntityAttributeCreationEvent());
        // Every config, server ones included, is read once at startup from the config folder under
        // the game folder; NeoForge reads server configs from the world's serverconfig folder when
        // the server starts.
        for (ModConfig config : container.getConfigs()) config.spec().load(gameDir.resolve("config").resolve(config.fileName()));
        modBus.post(new FMLCommonSetupEvent());
        server = new MinecraftServer(gameDir.resolve("world"));
        ServerLifecycleHooks.setCurrentServer(server);
        gameBus.post(new RegisterCommandsEvent(dispatcher, new CommandBuildContext() {}));
        teleport(server.overworld(), 0.5, 64, 0.5);
    }

    /** The classes beside META-INF/neoforge.mods.toml, where the loader looks for the mod. */
    private static List<Class<?>> modClasses() throws Exception {
        URL modsToml = ServerLauncher.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        Path root = Path.of(modsToml.toURI()).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                classes.add(Class.forName(name.substring(0, name.length() - 6), false, ServerLauncher.class.getClassLoader()));
            }
        }
        return classes;
    }

    public ServerLevel level() { return (ServerLevel) player.level(); }

    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            for (ServerLevel level : server.getAllLevels()) {
                // Only Post is posted, after each level's tick; NeoForge also posts
                // LevelTickEvent.Pre before the tick.
                level.tick();
                gameBus.post(new LevelTickEvent.Post(level));
            }
        }
    }

    private void teleport(ServerLevel level, double x, double y, double z) {
        if (player != null) player.level().players().remove(player);
        // A new Player replaces the old one on every teleport, unlike vanilla, which moves the
        // same entity, so state kept on the old object does not carry over.
        player = new Player(level, "Operator", 4);
        player.setPos(x, y, z);
        level.players().add(player);
    }

    private static BlockPos pos(String[] a, int from) {
        return new BlockPos(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    private static Item item(String id) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
        if (item == null) throw new IllegalArgumentException("Unknown item " + id);
        return item;
    }

    /** A coin stack of the largest tier that holds the amount exactly, as the auction stand stores it. */
    private static CompoundTag coins(long copper) {
        String[] tiers = {"netherite", "diamond", "emerald", "gold", "iron", "copper"};
        long tier = 100000;
        int i = 0;
        while (copper % tier != 0) {
            tier /= 10;
            i++;
        }
        return (CompoundTag) new ItemStack(item("lightmanscurrency:coin_" + tiers[i]), (int) (copper / tier)).save(RegistryAccess.EMPTY);
    }

    /** Runs one console line and returns what it prints. */
    public List<String> run(String line) {
        List<String> out = new ArrayList<>();
        String[] a = line.trim().split(" +");
        try {
            switch (a[0]) {
                case "place" -> {
                    BlockPos pos = pos(a, 2);
                    Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(a[1]));
                    level().setBlock(pos, block.defaultBlockState());
                    // The event is posted after the block is set and cannot be cancelled, so a
                    // listener cannot undo the placement the way it could by cancelling NeoForge's
                    // event.
                    gameBus.post(new BlockEvent.EntityPlaceEvent(level(), pos, block.defaultBlockState()));
                    out.add("Placed " + a[1] + " at " + pos);
                }
                case "/setblock" -> {
                    BlockPos pos = pos(a, 1);
                    level().setBlock(pos, BuiltInRegistries.BLOCK.get(ResourceLocation.parse(a[4])).defaultBlockState());
                    out.add("Changed the block at " + pos);
                }
                case "break" -> {
                    BlockPos pos = pos(a, 1);
                    // As in NeoForge, the event is posted before removal, but here the block
                    // becomes air whatever the listeners do, since this event cannot be cancelled.
                    gameBus.post(new BlockEvent.BreakEvent(level(), pos, level().getBlockState(pos)));
                    level().setBlock(pos, Blocks.AIR.defaultBlockState());
                    out.add("Broke the block at " + pos);
                }
                case "tick" -> {
                    tick(Integer.parseInt(a[1]));
                    out.add("Ticked " + a[1] + "; game time " + level().getGameTime() + ", day time " + level().getDayTime());
                }
                case "tp" -> {
                    ServerLevel level = a.length > 4 ? server.getLevel(new ResourceKey<>(ResourceLocation.parse(a[1]))) : level();
                    int from = a.length > 4 ? 2 : 1;
                    teleport(level, Double.parseDouble(a[from]), Double.parseDouble(a[from + 1]), Double.parseDouble(a[from + 2]));
                    out.add("Teleported to " + level.dimension().location() + " " + player.blockPosition());
                }
                case "time" -> {
                    level().setDayTime(Long.parseLong(a[1]));
                    out.add("Set the day time to " + a[1]);
                }
                case "list" -> {
                    for (ServerLevel level : server.getAllLevels()) {
                        for (Entity e : level.getEntities()) {
                            out.add(BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()) + " " + (e.getCustomName() == null ? "" : e.getCustomName().getString())
                                    + " at " + level.dimension().location() + " " + e.blockPosition() + " " + e.saveWithoutId(new CompoundTag()));
                        }
                        for (BlockEntity be : level.blockEntities().values()) {
                            out.add(be.getBlockPos() + " in " + level.dimension().location() + ": " + be.saveWithFullMetadata(RegistryAccess.EMPTY));
                        }
                    }
                }
                case "trade" -> {
                    ItemTraderData trader = (ItemTraderData) ((TraderBlockEntity<?>) level().getBlockEntity(pos(a, 1))).getTraderData();
                    ItemTradeData trade = new ItemTradeData(new ItemStack(item(a[4]), Integer.parseInt(a[5])), MoneyValue.of(Long.parseLong(a[6])), Integer.parseInt(a[7]));
                    trader.getTrades().add(trade);
                    out.add("Trade " + (trader.getTradeCount() - 1) + " of trader " + trader.getID() + ": " + trade);
                }
                case "slot" -> {
                    SlotMachineTraderData trader = (SlotMachineTraderData) ((TraderBlockEntity<?>) level().getBlockEntity(pos(a, 1))).getTraderData();
                    List<SlotMachineEntry> entries = new ArrayList<>();
                    for (int i = 5; i < a.length; i++) {
                        String[] e = a[i].split(",");
                        boolean money = e[1].equals("money"), nothing = e[1].equals("nothing");
                        List<ItemStack> items = money || nothing ? List.of() : List.of(new ItemStack(item(e[1]), Integer.parseInt(e[2])));
                        entries.add(new SlotMachineEntry(Integer.parseInt(e[0]), items, money ? Long.parseLong(e[2]) : 0));
                    }
                    trader.setup(MoneyValue.of(Long.parseLong(a[4])), entries);
                    out.add("Slot machine " + trader.getID() + " plays for " + a[4] + " copper: " + entries);
                }
                case "gacha" -> {
                    GachaTraderData trader = (GachaTraderData) ((TraderBlockEntity<?>) level().getBlockEntity(pos(a, 1))).getTraderData();
                    trader.setPrice(MoneyValue.of(Long.parseLong(a[4])));
                    for (int n = Integer.parseInt(a[6]); n > 0; n--) trader.getStock().add(new ItemStack(item(a[5])));
                    out.add("Gacha machine " + trader.getID() + " plays for " + a[4] + " copper, stock " + trader.getStock());
                }
                case "auction" -> {
                    AuctionStandBlockEntity stand = (AuctionStandBlockEntity) level().getBlockEntity(pos(a, 1));
                    CompoundTag trade = new CompoundTag();
                    trade.put("Item", new ItemStack(item(a[4]), Integer.parseInt(a[5])).save(RegistryAccess.EMPTY));
                    trade.put("MinBid", coins(Long.parseLong(a[6])));
                    trade.put("BuyoutPrice", coins(Long.parseLong(a[7])));
                    trade.putInt("TimeLeft", Integer.parseInt(a[8]));
                    trade.putInt("Stock", 1);
                    stand.getTrades().add(trade);
                    out.add("Listed on the auction stand: " + trade);
                }
                case "suggest" -> out.add("Suggestions: " + dispatcher.getCompletionSuggestions(line.substring(line.indexOf("suggest") + 8), source(out)).join().list());
                case "stop" -> {
                    server.saveAll();
                    out.add("Saved the world; stopping");
                }
                default -> {
                    if (!a[0].startsWith("/")) throw new IllegalArgumentException("Unknown verb " + a[0]);
                    dispatcher.execute(line.trim().substring(1), source(out));
                }
            }
        } catch (CommandSyntaxException e) {
            out.add(e.getMessage());
        } catch (Exception e) {
            out.add("Error: " + e);
        }
        return out;
    }

    private CommandSourceStack source(List<String> out) {
        return new CommandSourceStack(level(), player.position(), player.getPermissionLevel(), out::add);
    }
}
