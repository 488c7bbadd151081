/*
 * Runs a separate game process through Game, typing console lines and matching the replies to the
 * /tim commands and what the tim.json settings do. Several tests write config/tim.json before
 * starting a Game. Some start a second or third Game on the same folder to check what survives a
 * restart. Setting chancePerDay to 0 keeps a randomly rolled visit from landing mid-test.
 */
package com.bravinor.tim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 1, 2, 3, 5, 6, 7, 9, 21 and 22: the /tim commands, visits and settings, through the console. */
class CommandsTest {
    /**
     * A fresh folder for each test, holding config/ and the world/ save, so a restart within one
     * test reads back that test's own files.
     */
    @TempDir
    Path dir;

    /**
     * Called between games, so the next Game starts from exactly these settings; the folder is
     * created because the temporary directory starts empty.
     */
    private void config(String json) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/tim.json"), json);
    }

    @Test
    void summonThenDismissAndLeave() throws Exception {
        config("{\"chancePerDay\": 0}");
        try (Game g = new Game(dir)) {
            String summon = g.type("/tim summon");
            assertTrue(summon.contains("Tim joined the game") && summon.contains("tab: + Tim [skin tim:entity/tim_skin]")
                    && summon.contains("Tim is visiting Steve."), summon);
            assertTrue(g.type("/tim summon").contains("Tim is already here."));
            // Output for other players is prefixed with their name, so this checks that a late
            // joiner is sent Tim's tab entry.
            assertTrue(g.type("join Alex").contains("Alex: tab: + Tim [skin tim:entity/tim_skin]"), "a player joining mid-visit gets his entry");
            double[] at = g.timAt();
            // Horizontal distance from 0.5, 0.5, where Steve stands, so Tim must land between 3.5
            // and 8.8 blocks away.
            double d = Math.hypot(at[0] - 0.5, at[2] - 0.5);
            assertTrue(d >= 3.5 && d <= 8.8, "Tim " + d + " blocks away");
            String dismiss = g.type("/tim dismiss");
            assertTrue(dismiss.contains("Tim left.") && dismiss.contains("Tim left the game") && dismiss.contains("tab: - Tim")
                    && dismiss.contains("Alex: tab: - Tim"), dismiss);
            // leave answers like dismiss: "Tim isn't here." with no visit running, "Tim left."
            // during one.
            assertTrue(g.type("/tim leave").contains("Tim isn't here."));
            assertTrue(g.type("/tim summon").contains("Tim is visiting Steve."));
            assertTrue(g.type("/tim leave").contains("Tim left."));
        }
    }

    @Test
    void aWonRollLandsTimAfterTheWaitAndTheCooldownOutlivesARestart() throws Exception {
        // 0.01 minutes is 0.6 s, or 12 ticks, so the wait of 400 ticks covers the delay; the
        // pattern accepts any two-decimal roll against 1.00.
        config("{\"chancePerDay\": 1, \"maxDelayMinutes\": 0.01}");
        try (Game g = new Game(dir)) {
            assertTrue(g.type("/tim roll").matches("(?s)Rolled 0\\.\\d\\d against 1\\.00: Tim turns up in about 1 min\\.\\s*"));
            String landed = g.type("wait 400");
            assertTrue(landed.contains("Tim joined the game") && landed.contains("<Tim> Found you."), landed);
            assertTrue(g.type("/tim dismiss").contains("Tim left."));
        }
        // The cooldown is saved under world/data; the next game loads it, so no visit lands during
        // 600 ticks although chancePerDay is still 1.
        assertTrue(Files.exists(dir.resolve("world/data/tim.dat")));
        try (Game g = new Game(dir)) {
            assertFalse(g.type("wait 600").contains("Tim joined the game"), "no visit lands while the cooldown runs");
        }
        config("{\"chancePerDay\": 0}");
        try (Game g = new Game(dir)) {
            assertTrue(g.type("/tim roll").contains("no visit today."));
        }
    }

    @Test
    void visitLengthIsShownSetSavedAndBounded() throws Exception {
        try (Game g = new Game(dir)) {
            assertTrue(g.type("/tim visit").contains("Tim's visits last 40 min."));
            assertTrue(g.type("/tim visit 12.5").contains("Tim's visits now last 12.5 min."));
            assertTrue(Files.readString(dir.resolve("config/tim.json")).contains("\"visitMinutes\": 12.5"));
            // The argument's lower bound is 0.5, and the reply is the console's standard
            // double-range error.
            assertTrue(g.type("/tim visit 0.1").contains("Double must not be less than 0.5, found 0.1"));
            g.type("/tim summon");
            // A new length also applies to the visit already running.
            assertTrue(g.type("/tim visit 10").contains("This one has 10 min left."));
        }
        try (Game g = new Game(dir)) {
            assertTrue(g.type("/tim visit").contains("Tim's visits last 10 min."));
        }
    }

    @Test
    void settingsFileIsWrittenWithDefaultsUpgradedAndLeftAloneWhenUnreadable() throws Exception {
        try (Game g = new Game(dir)) {
            assertTrue(Files.readString(dir.resolve("config/tim.json")).contains("\"bombChanceOnChaseOff\": 0.333"));
        }
        // A file holding only visitMinutes 10 still answers with 40 minutes, so the lone value is
        // not taken as it stands.
        config("{\"visitMinutes\": 10}");
        try (Game g = new Game(dir)) {
            assertTrue(g.type("/tim visit").contains("Tim's visits last 40 min."));
        }
        // An unparseable file gives the defaults and is left untouched, as the final assertion
        // checks.
        config("{ not json");
        try (Game g = new Game(dir)) {
            assertTrue(g.type("/tim visit").contains("Tim's visits last 40 min."));
        }
        assertEquals("{ not json", Files.readString(dir.resolve("config/tim.json")));
    }
}
