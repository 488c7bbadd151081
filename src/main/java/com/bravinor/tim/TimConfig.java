package com.bravinor.tim;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * {@code config/tim.json}: visit odds, timings and prank chances, written back with the defaults filled in
 * each time it's loaded.
 */
public final class TimConfig {
   /**
    * Pretty printing keeps the rewritten file readable for hand edits.
    */
   private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
   // Bumped when the defaults change; load() patches known stale old defaults and writes the file back.
   private static final int VERSION = 2;

   /**
    * Gson builds the object through the no-arg constructor, so keys missing from the file keep
    * these defaults.
    */
   public double chancePerDay = 0.2; // chance to visit on a given day
   public double visitMinutes = 40; // length of a visit
   public double maxDelayMinutes = 15; // upper bound of the delay before a visit starts
   public double cooldownDays = 1; // days before another visit can be rolled
   public double chasedOffCooldownDays = 3; // cooldown after Tim has been chased off
   public double blockMoveChance = 0.1; // chance that a block gets moved
   public double blockMoveGapMinutes = 2; // minimum time between block moves
   public double posterChancePerVisit = 0.2; // chance Tim puts up posters on a visit
   public double bombChancePerVisit = 0.125; // chance Tim sets down a troll bomb on a visit
   public double bombChanceOnChaseOff = 0.333; // chance Tim sets down a troll bomb when chased off
   /**
    * Left at 0 when the file has no version key.
    */
   public int version;

   private static Path path() {
      return FabricLoader.getInstance().getConfigDir().resolve("tim.json");
   }

   /** Loads the settings, or the defaults if the file can't be read (logged). */
   public static TimConfig load() {
      Path path = path();
      TimConfig config = new TimConfig();
      if (Files.exists(path)) {
         try (Reader reader = Files.newBufferedReader(path)) {
            TimConfig read = GSON.fromJson(reader, TimConfig.class);
            // An empty file parses to null and falls back to the defaults.
            if (read != null) {
               config = read;
            }
         } catch (IOException | JsonParseException e) {
            Tim.LOGGER.error("Couldn't read {}, using the defaults", path, e);
            // Returns before save(), so a file that can't be read is never overwritten.
            return config;
         }
      }
      // Files from before version 2 still holding the old 10-minute default get the current one.
      if (config.version < 2 && config.visitMinutes == 10.0) {
         config.visitMinutes = 40.0;
      }
      config.version = VERSION;
      // Saving on every load writes back the filled-in defaults and the new version.
      config.save();
      return config;
   }

   public void save() {
      Path path = path();
      // The file is truncated first. A write failure is only logged, and the in-memory settings
      // stay in use.
      try (Writer writer = Files.newBufferedWriter(path)) {
         GSON.toJson(this, writer);
      } catch (IOException e) {
         Tim.LOGGER.warn("Couldn't write {}", path, e);
      }
   }
}
