package com.bravinor.tim;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Per-world memory that survives restart: the last day we rolled the dice and the cooldown.
 * Written into the world folder (`data/tim.dat`) via Fabric's server lifecycle events.
 */
public final class TimWorldData {
	/** Whether there are changes not yet written. Transient state, not persisted. */
	private static boolean dirty;

	/** Last day we rolled the dice, or -1. */
	public static long lastRolledDay = -1;
	/** End of the cooldown, or -1. */
	public static long cooldownUntil = -1;

	private TimWorldData() {
	}

	public static void init() {
		// Load once the server is up; every later save writes only when marked dirty.
		ServerLifecycleEvents.SERVER_STARTED.register(TimWorldData::load);
		ServerLifecycleEvents.AFTER_SAVE.register((server, flush, force) -> save(server));
		ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
			save(server);
			// Reset so the next session starts from its own file.
			lastRolledDay = -1;
			cooldownUntil = -1;
		});
	}

	/** Persist with the next server save. */
	public static void markDirty() {
		dirty = true;
	}

	private static Path file(MinecraftServer server) {
		return server.getWorldPath(LevelResource.ROOT).resolve("data").resolve("tim.dat");
	}

	private static void load(MinecraftServer server) {
		Path f = file(server);
		// Cleared before the existence check, so a world with no file starts clean.
		dirty = false;
		if (!Files.exists(f)) return;
		try {
			CompoundTag tag = NbtIo.readCompressed(f, NbtAccounter.unlimitedHeap());
			// Missing keys fall back to -1, the same as "never".
			lastRolledDay = tag.getLongOr("LastRolledDay", -1);
			cooldownUntil = tag.getLongOr("CooldownUntil", -1);
			// save never writes "Placed", so marking dirty makes the next save drop it.
			dirty = tag.contains("Placed"); // Rewrite files that still hold a "Placed" entry.
		} catch (IOException e) {
			// On a failed read the fields keep their current values, -1 after a stop.
			Tim.LOGGER.error("Couldn't read {}", f, e);
		}
	}

	private static void save(MinecraftServer server) {
		if (!dirty) return;
		CompoundTag tag = new CompoundTag();
		tag.putLong("LastRolledDay", lastRolledDay);
		tag.putLong("CooldownUntil", cooldownUntil);
		Path f = file(server);
		try {
			// The data folder may not exist yet in a new world.
			Files.createDirectories(f.getParent());
			NbtIo.writeCompressed(tag, f);
			// Cleared only on success, so a failed write is tried again at the next save.
			dirty = false;
		} catch (IOException e) {
			Tim.LOGGER.error("Couldn't write {}", f, e);
		}
	}
}
