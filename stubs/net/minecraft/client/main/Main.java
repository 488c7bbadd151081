// Stand-in for Minecraft's client Main: one process with the client and its integrated server, played by Steve at a console.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.stream.Stream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import com.bravinor.tim.TimEntity;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.entity.decoration.painting.PaintingVariant;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.storage.LevelResource;

public final class Main {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final ServerPlayer steve;
    private final SkinManager skins = new SkinManager();

    private Main(Path gameDir) {
        server = new MinecraftServer(gameDir.resolve("world"));
        level = server.overworld();
        server.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).add(Enchantments.SILK_TOUCH, new Enchantment("silk_touch"));
        loadPaintingVariants();
        try {
            CompoundTag times = Files.exists(levelDat()) ? NbtIo.readCompressed(levelDat(), NbtAccounter.unlimitedHeap()) : new CompoundTag();
            level.setTimes(times.getLongOr("Time", 0), times.getLongOr("DayTime", 0));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CommandRegistrationCallback.EVENT.invoker().register(server.getCommands().getDispatcher(),
                new CommandBuildContext(server.registryAccess()), Commands.CommandSelection.INTEGRATED);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServer(server);
        steve = join("Steve", client(""));
    }

    private Path levelDat() {
        return server.getWorldPath(LevelResource.ROOT).resolve("level.dat");
    }

    /** The world's save: its clock, in level.dat. */
    private void save() throws IOException {
        CompoundTag times = new CompoundTag();
        times.putLong("Time", level.getGameTime());
        times.putLong("DayTime", level.getOverworldClockTime());
        Files.createDirectories(levelDat().getParent());
        NbtIo.writeCompressed(times, levelDat());
    }

    /** As the game's data loading: the painting variants under data/NAMESPACE/painting_variant/ in the class path's folders. */
    private void loadPaintingVariants() {
        Registry<PaintingVariant> variants = server.registryAccess().lookupOrThrow(Registries.PAINTING_VARIANT);
        try {
            for (URL root : Collections.list(Main.class.getClassLoader().getResources("data"))) {
                if (!root.getProtocol().equals("file")) continue;
                try (Stream<Path> files = Files.walk(Path.of(root.toURI()), 3)) {
                    for (Path f : files.filter(f -> f.getParent().getFileName().toString().equals("painting_variant")).toList()) {
                        JsonObject json = JsonParser.parseString(Files.readString(f)).getAsJsonObject();
                        String name = f.getFileName().toString().replace(".json", "");
                        variants.add(ResourceKey.create(Registries.PAINTING_VARIANT, Identifier.fromNamespaceAndPath(
                                f.getParent().getParent().getFileName().toString(), name)), new PaintingVariant(json.get("width").getAsInt(),
                                json.get("height").getAsInt(), Identifier.parse(json.get("asset_id").getAsString())));
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Couldn't load painting variants", e);
        }
    }

    public static void main(String[] args) throws Exception {
        // As the game's bootstrap: the vanilla items are registered before any mod starts.
        Items.STONE.asItem();
        for (ModInitializer m : FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class)) m.onInitialize();
        for (ClientModInitializer m : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) m.onInitializeClient();
        Main game = new Main(FabricLoader.getInstance().getGameDir());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        Console console = new Console(game);
        for (String line = prompt(in); line != null && !line.trim().equals("stop"); line = prompt(in)) {
            console.run(line.trim());
        }
        game.save();
        ServerLifecycleEvents.AFTER_SAVE.invoker().onAfterSave(game.server, true, true);
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServer(game.server);
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServer(game.server);
        System.out.println("Saved and stopped: " + game.server.getWorldPath(LevelResource.ROOT));
    }

    private static String prompt(BufferedReader in) throws java.io.IOException {
        System.out.print("> ");
        System.out.flush();
        return in.readLine();
    }

    /** A player logs in: into the player list and the level, into everyone's tab list, then JOIN. */
    ServerPlayer join(String name, java.util.function.Consumer<Packet> client) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer p = new ServerPlayer(server, level, new GameProfile(id, name));
        p.connection = new ServerGamePacketListenerImpl(p, client);
        p.snapTo(0.5, 64, 0.5, 0, 0);
        server.getPlayerList().getPlayers().add(p);
        level.addFreshEntity(p);
        EnumSet<ClientboundPlayerInfoUpdatePacket.Action> add = EnumSet.of(ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER);
        p.connection.send(new ClientboundPlayerInfoUpdatePacket(add, server.getPlayerList().getPlayers()));
        for (ServerPlayer other : server.getPlayerList().getPlayers()) {
            if (other != p) other.connection.send(new ClientboundPlayerInfoUpdatePacket(add, List.of(p)));
        }
        server.getPlayerList().broadcastSystemMessage(Component.translatable("multiplayer.player.joined", name), false);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(p.connection, p.connection::send, server);
        return p;
    }

    /** A player's client: what they see and hear, one line each after {@code prefix}; its tab list keeps names for removals. */
    private java.util.function.Consumer<Packet> client(String prefix) {
        Map<UUID, String> tab = new HashMap<>();
        return packet -> {
            if (packet instanceof ClientboundSystemChatPacket chat) {
                System.out.println(prefix + chat.content().getString());
            } else if (packet instanceof ClientboundSoundPacket sound) {
                System.out.println(prefix + "sound: " + sound.sound().location());
            } else if (packet instanceof ClientboundGameEventPacket event) {
                System.out.println(prefix + "event: " + event.event().name());
            } else if (packet instanceof ClientboundPlayerInfoUpdatePacket info
                    && info.actions().contains(ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER)) {
                for (ClientboundPlayerInfoUpdatePacket.Entry e : info.entries()) {
                    tab.put(e.profileId(), e.profile().name());
                    String skin = skins.get(e.profile()).join().map(s -> " [skin " + s.body().id() + "]").orElse("");
                    System.out.println(prefix + "tab: + " + e.profile().name() + skin);
                }
            } else if (packet instanceof ClientboundPlayerInfoRemovePacket remove) {
                for (UUID id : remove.profileIds()) {
                    if (tab.containsKey(id)) System.out.println(prefix + "tab: - " + tab.remove(id));
                }
            }
        };
    }

    /** The players' verbs, typed at the console. */
    static final class Console {
        private final MinecraftServer server;
        /** Steve's level. */
        private ServerLevel level;
        private final ServerPlayer steve;

        private final Main game;

        Console(Main game) {
            this.game = game;
            this.server = game.server;
            this.level = game.level;
            this.steve = game.steve;
        }

        private static double d(String s) {
            return Double.parseDouble(s);
        }

        private static BlockPos pos(String[] w) {
            return new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
        }

        private static Item item(String id) {
            return BuiltInRegistries.ITEM.get(Identifier.parse(id)).orElseThrow(() -> new IllegalArgumentException("No item " + id)).value();
        }

        /** Turns Steve's head toward a point. */
        private void look(Vec3 at) {
            Vec3 d = at.subtract(steve.getEyePosition());
            steve.setYRot((float) Math.toDegrees(Math.atan2(d.z, d.x)) - 90.0F);
            steve.setXRot((float) -Math.toDegrees(Math.atan2(d.y, d.horizontalDistance())));
        }

        /** The nearest entity of the kind with this id path, such as "tim". */
        private Entity nearest(String kind) {
            Entity best = null;
            for (Entity e : level.getAllEntities()) {
                if (e.getType().key().location().path().equals(kind) && (best == null || e.distanceToSqr(steve) < best.distanceToSqr(steve))) best = e;
            }
            if (best == null) throw new IllegalStateException("nothing to hit");
            return best;
        }

        /** Steve faces the target and swings: AttackEntityCallback first, then the attack itself. */
        private void hit(Entity target) {
            look(target.getBoundingBox().getCenter());
            if (AttackEntityCallback.EVENT.invoker().interact(steve, level, InteractionHand.MAIN_HAND, target, new EntityHitResult(target)) == InteractionResult.PASS) {
                steve.attack(target);
            }
        }

        private void status() {
            System.out.printf(Locale.ROOT, "Steve: at %.1f %.1f %.1f, health %.1f, speed %.3f, hand %s, feet %s, head %s, effects %s%n",
                    steve.getX(), steve.getY(), steve.getZ(), steve.getHealth(), steve.getSpeed(), steve.getMainHandItem(),
                    steve.getItemBySlot(EquipmentSlot.FEET), steve.getItemBySlot(EquipmentSlot.HEAD), steve.getActiveEffects());
            for (Entity e : level.getAllEntities()) {
                if (e instanceof TimEntity tim) {
                    System.out.printf(Locale.ROOT, "Tim: at %.1f %.1f %.1f, pose %d, gear %d, line \"%s\", visit ticks left %d%n",
                            tim.getX(), tim.getY(), tim.getZ(), tim.getTimPose(), tim.getGear(), tim.getLine(), tim.visitTicksLeft());
                } else if (!(e instanceof ServerPlayer)) {
                    System.out.printf(Locale.ROOT, "%s: at %.1f %.1f %.1f%s%n", e.getType().key().location(), e.getX(), e.getY(), e.getZ(),
                            e instanceof ItemEntity i ? ", " + i.getItem() + ", age " + i.getAge() : "");
                }
            }
        }

        /** Through a portal, or a respawn: to the End's arrival spot, or to the Overworld's spawn. */
        private void travel(boolean toEnd) {
            level.removeEntity(steve);
            level = server.getLevel(toEnd ? net.minecraft.world.level.Level.END : net.minecraft.world.level.Level.OVERWORLD);
            level.addFreshEntity(steve);
            steve.teleportTo(toEnd ? 100.5 : 0.5, 64, 0.5);
        }

        /** As the death screen's Respawn button, once the death has been handled: full health at the Overworld's spawn. */
        private void respawnIfDead() {
            if (!steve.isDeadOrDying()) return;
            steve.setHealth(steve.getMaxHealth());
            steve.setDeltaMovement(Vec3.ZERO);
            travel(false);
        }

        /** The damage a kind names: the dragon's bite, the blast of a creeper beside Steve, or a damage type by its id. */
        private DamageSource damage(String kind) {
            if (kind.equals("dragon")) return level.damageSources().mobAttack(nearest("ender_dragon"));
            if (!kind.equals("creeper")) return level.damageSources().source(ResourceKey.create(DamageTypes.REGISTRY, Identifier.parse(kind)));
            Creeper creeper = new Creeper(EntityType.CREEPER, level);
            creeper.setPos(steve.getX() + 1, steve.getY(), steve.getZ());
            return level.damageSources().explosion(creeper, creeper);
        }

        private net.minecraft.client.renderer.entity.EntityRenderDispatcher renderers;

        /** One frame of everything in Steve's level that has a renderer: what each submits, a line each. */
        private void frame() {
            if (renderers == null) renderers = new net.minecraft.client.renderer.entity.EntityRenderDispatcher(steve);
            for (Entity e : level.getAllEntities()) {
                net.minecraft.client.renderer.SubmitNodeStorage drawn = new net.minecraft.client.renderer.SubmitNodeStorage();
                renderers.submit(e, 1.0F, drawn);
                for (String s : drawn.submissions()) System.out.println(e.getType().key().location() + ": " + s);
            }
        }

        void run(String line) {
            String[] w = line.split("\\s+");
            try {
                if (line.isEmpty()) return;
                if (line.startsWith("/")) {
                    server.getCommands().performPrefixedCommand(new CommandSourceStack(server, steve, 4), line);
                    return;
                }
                switch (w[0]) {
                    case "wait" -> {
                        for (int i = Integer.parseInt(w[1]); i > 0; i--) {
                            server.tickServer();
                            respawnIfDead();
                        }
                    }
                    case "join" -> game.join(w[1], game.client(w[1] + ": "));
                    case "status" -> status();
                    case "frame" -> frame();
                    case "tp" -> {
                        if (w.length == 2) {
                            travel(w[1].equals("end"));
                        } else {
                            steve.teleportTo(d(w[1]), d(w[2]), d(w[3]));
                        }
                    }
                    case "dragon" -> {
                        if (level.getDragonFight() == null) throw new IllegalStateException("no dragon fight here: tp end first");
                        level.getDragonFight().spawnDragon();
                    }
                    case "kill" -> nearest(w[1].equals("tim") ? "tim" : "ender_" + w[1]).hurtServer(level, level.damageSources().source(DamageTypes.GENERIC_KILL), Float.MAX_VALUE);
                    case "crystal" -> nearest("end_crystal").hurtServer(level, level.damageSources().playerAttack(steve), 1);
                    case "look" -> look(new Vec3(d(w[1]), d(w[2]), d(w[3])));
                    case "give" -> steve.give(new ItemStack(item(w[1])));
                    case "wear" -> {
                        ItemStack stack = new ItemStack(item(w[1]));
                        steve.setItemSlot(stack.get(DataComponents.EQUIPPABLE).slot(), stack);
                    }
                    case "use" -> {
                        ItemStack stack = steve.getMainHandItem();
                        if (!stack.isEmpty() && !steve.getCooldowns().isOnCooldown(stack)) stack.getItem().use(level, steve, InteractionHand.MAIN_HAND);
                    }
                    case "hit" -> hit(nearest(w.length > 1 && w[1].equals("bomb") ? "troll_bomb" : "tim"));
                    case "shoot" -> {
                        Arrow arrow = new Arrow(EntityType.ARROW, level);
                        arrow.setPos(steve.getX(), steve.getEyeY() - 0.1, steve.getZ());
                        arrow.setOwner(steve);
                        arrow.shoot(steve.getLookAngle(), 3.0F);
                        level.addFreshEntity(arrow);
                    }
                    case "place" -> {
                        if (pos(w).equals(steve.blockPosition())) steve.teleportTo(steve.getX(), steve.getY() + 1, steve.getZ()); // jumps to pillar up
                        ((BlockItem) Items.STONE).place(new BlockPlaceContext(steve, InteractionHand.MAIN_HAND, pos(w)));
                    }
                    case "break" -> {
                        BlockPos pos = pos(w);
                        BlockState state = level.getBlockState(pos);
                        if (level.destroyBlock(pos, true, steve)) PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, steve, pos, state, null);
                    }
                    case "drop" -> {
                        ItemStack stack = steve.getMainHandItem();
                        steve.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
                        if (!stack.isEmpty()) steve.drop(stack);
                    }
                    case "damage" -> steve.hurtServer(level, damage(w[1]), Float.parseFloat(w[2]));
                    case "die" -> {
                        steve.setHealth(0);
                        steve.die(level.damageSources().source(DamageTypes.GENERIC_KILL));
                    }
                    case "sleep" -> steve.startSleeping(steve.blockPosition());
                    case "gamerule" -> server.getGameRules().set(GameRules.MOB_GRIEFING, Boolean.parseBoolean(w[2]));
                    case "fish" -> {
                        FishingHook hook = new FishingHook(EntityType.FISHING_BOBBER, level);
                        Vec3 at = steve.position().add(steve.getLookAngle().multiply(1, 0, 1).normalize().scale(4));
                        hook.setPos(at.x, at.y, at.z);
                        hook.setOwner(steve);
                        steve.fishing = hook;
                        level.addFreshEntity(hook);
                        hook.retrieve(steve.getMainHandItem());
                    }
                    case "creative" -> {
                        CreativeModeTab.ItemList tab = new CreativeModeTab.ItemList();
                        CreativeModeTabs.fillVanilla(CreativeModeTabs.TOOLS_AND_UTILITIES, tab);
                        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.TOOLS_AND_UTILITIES).invoker().modifyOutput(tab);
                        for (ItemStack s : tab.items) {
                            ItemLore lore = s.get(DataComponents.LORE);
                            System.out.println(s.getHoverName().getString() + (lore == null ? "" : " - " + lore.lines().get(0).getString()));
                        }
                    }
                    default -> System.out.println("Unknown verb: " + w[0]);
                }
                respawnIfDead();
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
        }
    }
}
