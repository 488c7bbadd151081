/*
 * Plays Tim's behaviours, items and renderers in a separate game process, typing console lines
 * through Game. It matches Tim's chat lines, prefixed "<Tim> ", the status dump and frame
 * printouts. withTim writes the settings with chancePerDay 0 and summons Tim, so those tests start
 * with a visit running; the item tests start a bare Game instead. Many outcomes are random, so
 * tests repeat a wait or action until the expected line appears. A cap on the repeats lets a
 * failing test end rather than hang.
 */
package com.bravinor.tim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Tim's behaviours, the items and the renderers (jobs 4, 8, 10 to 13, 15 to 20), played at the console. */
class JobsTest {
    /**
     * Fresh for each test, so settings and saves from one test never reach another.
     */
    @TempDir
    Path dir;

    /** A game where no visit is rolled on its own, with these extra settings, and Tim summoned. */
    private Game withTim(String settings) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // settings is pasted raw inside the braces, so it must be empty or begin with a comma, as
        // in ", \"blockMoveChance\": 1".
        Files.writeString(dir.resolve("config/tim.json"), "{\"chancePerDay\": 0" + settings + "}");
        Game g = new Game(dir);
        g.type("/tim summon");
        return g;
    }

    /**
     * Tim's heckles are drawn at random from TimLines pools, so any line of the pool counts.
     */
    private static boolean saysOne(String out, String[] pool) {
        return Arrays.stream(pool).anyMatch(l -> out.contains("<Tim> " + l));
    }

    private static double health(String status) {
        // Takes the first "health N" figure in the text; a missing one fails the test with the
        // whole status shown.
        Matcher m = Pattern.compile("health ([\\d.]+)").matcher(status);
        assertTrue(m.find(), status);
        return Double.parseDouble(m.group(1));
    }

    @Test
    void followsFindsChattersAndSpreadsBadLuck() throws Exception {
        try (Game g = withTim("")) {
            // The greeting comes within a second of summoning; "unluck" in status is the bad luck
            // he spreads.
            assertTrue(g.type("wait 20").contains("<Tim> Found you."));
            assertTrue(g.type("status").contains("unluck"));
            String later = g.type("wait 1500");
            // Stripping the greeting leaves only what he said while following for 75 s.
            assertTrue(later.replace("<Tim> Found you.", "").contains("<Tim> "), "he talks while he follows: " + later);
        }
    }

    @Test
    void followsIntoAnotherDimensionAfterFiveSeconds() throws Exception {
        try (Game g = withTim("")) {
            g.type("wait 20");
            g.type("tp end");
            // Three seconds after Steve leaves, Tim is still absent. After three more he has
            // followed with a catch-up line.
            g.type("wait 60");
            assertEquals(null, g.timAt(), "he gives Steve five seconds first");
            String caught = g.type("wait 60");
            assertTrue(g.timAt() != null && saysOne(caught, TimLines.CATCH_UP), caught);
        }
    }

    @Test
    void countedHitsChaseHimOffAndArrowsMissAfterwards() throws Exception {
        try (Game g = withTim(", \"bombChanceOnChaseOff\": 0")) { // a bomb he sets down may stop the arrow
            g.type("wait 20");
            String hits = g.repeat("hit", 80, out -> out.contains("Okay, OKAY."));
            // If back-to-back hits have not chased him off, hits spaced 12 ticks apart are added,
            // up to 80 more.
            for (int i = 0; i < 80 && !hits.contains("Okay, OKAY."); i++) hits += g.type("wait 12") + g.type("hit");
            assertTrue(hits.contains("Okay, OKAY."), hits);
            assertTrue(saysOne(hits, TimLines.HIT), hits);
            String shots = "";
            for (int i = 0; i < 5 && !shots.contains("<Tim> Missed me."); i++) { // he may jump aside as he flees
                double[] at = g.timAt();
                // For example, Tim 10 blocks away gives 100 / 300, or about 0.33 blocks of extra
                // aim height.
                double drop = (Math.pow(at[0] - 0.5, 2) + Math.pow(at[2] - 0.5, 2)) / 300; // aim over the arrow's fall
                g.type("look " + at[0] + " " + (at[1] + 0.7 + drop) + " " + at[2]);
                shots += g.type("shoot") + g.type("wait 10");
            }
            assertTrue(shots.contains("<Tim> Missed me."), shots);
            // Once chased off, he leaves within 20 s.
            assertTrue((shots + g.type("wait 400")).contains("Tim left the game"));
        }
    }

    @Test
    void aWeakSwingRightAfterAFullOneOnlyTickles() throws Exception {
        try (Game g = withTim("")) {
            g.type("wait 20");
            g.type("hit");
            // Struck straight after a full swing, this hit has little charge, so it must draw a
            // tickle line and no hurt line.
            String weak = g.type("hit");
            assertTrue(saysOne(weak, TimLines.TICKLE), weak);
            assertFalse(saysOne(weak, TimLines.HIT), weak);
        }
    }

    @Test
    void killOrVoidDamageSendsHimAway() throws Exception {
        try (Game g = withTim("")) {
            g.type("wait 20");
            assertTrue(g.type("kill tim").contains("Tim left the game"));
            g.type("tp end");
            // Over the void at 400, 400 in the End, void damage sends him away within 15 s, as
            // kill does.
            g.type("tp 400 64 400"); // off the island, over the void
            g.type("/tim summon");
            assertTrue(g.type("wait 300").contains("Tim left the game"));
        }
    }

    @Test
    void hecklesACreeperAFallADeathAndAJunkCatch() throws Exception {
        try (Game g = withTim("")) {
            g.type("wait 20");
            assertTrue(saysOne(g.type("damage creeper 2"), TimLines.CREEPER));
            // Waits of 620 ticks, 31 s, let the gap between his lines pass before the next heckle
            // is tried.
            g.type("wait 620");
            assertTrue(saysOne(g.type("damage fall 3"), TimLines.FELL));
            g.type("wait 620");
            // Catches are random, so it fishes up to 40 times until a junk line comes.
            assertTrue(saysOne(g.repeat("fish", 40, out -> saysOne(out, TimLines.JUNK)), TimLines.JUNK));
            // Two seconds of waiting are read as well, so a line said after the death is caught.
            String death = g.type("die") + g.type("wait 40");
            assertTrue(saysOne(death, TimLines.DEATH), death);
        }
    }

    @Test
    void yoinksADroppedItemAndTossesItBackWhenHit() throws Exception {
        try (Game g = withTim("")) {
            g.type("give minecraft:bread");
            g.type("drop");
            // Up to 20 s for him to grab the dropped bread.
            String grab = g.repeat("wait 20", 20, out -> out.contains("<Tim> YOINK!"));
            assertTrue(grab.contains("<Tim> YOINK!"), grab);
            String hits = "";
            // A hit followed by 12 ticks of waiting, up to 40 times, until he tosses the bread
            // back.
            for (int i = 0; i < 40 && !hits.contains("Oops. Hold this."); i++) hits += g.type("hit") + g.type("wait 12");
            assertTrue(hits.contains("<Tim> Oops. Hold this."), hits);
        }
    }

    /** Brings the bomb and sets it; answers where it lies. */
    private static double[] setBomb(Game g) throws Exception {
        assertTrue(g.type("/tim bomb").contains("Tim's off to set down a troll bomb."));
        // Up to 120 waits of 5 ticks, 30 s, for him to carry the bomb over and set it down; one
        // more second lets it settle before its position is read.
        assertTrue(g.repeat("wait 5", 120, out -> out.contains("<Tim> Don't mind me.")).contains("<Tim> Don't mind me."));
        g.type("wait 20");
        double[] at = g.at("tim:troll_bomb");
        assertNotNull(at);
        return at;
    }

    @Test
    void theBombBlowsUpHurtingSteveByItsRuleAndBreakingBlocksIntoDrops() throws Exception {
        try (Game g = withTim("")) {
            g.type("wait 20");
            double[] b = setBomb(g);
            assertTrue(g.type("wait 60").contains("<Tim> OMEGALUL"));
            String status = g.type("status");
            // Damage falls off as 6 − 2d, so a bomb 1.5 blocks from Steve leaves 20 − 3 = 17
            // health, and one 3 or more blocks away leaves all 20.
            double d = Math.sqrt(Math.pow(b[0] - 0.5, 2) + Math.pow(b[1] + 0.25 - 64, 2) + Math.pow(b[2] - 0.5, 2));
            assertEquals(20 - Math.max(0, 6 - 2 * d), health(status), 0.25, status);
            assertTrue(status.contains("1 minecraft:stone"), "silk-touch drop of the ground under it: " + status);
        }
    }

    @Test
    void withoutMobGriefingTheBombBreaksNothingAndAHitMovesIt() throws Exception {
        try (Game g = withTim("")) {
            g.type("gamerule mobGriefing false");
            g.type("wait 20");
            double[] b = setBomb(g);
            g.type("hit bomb");
            g.type("wait 10");
            String moved = g.type("status");
            // Locale.ROOT keeps the decimal point the status text uses; the bomb must no longer be
            // at its old position to one decimal.
            assertFalse(moved.contains(String.format(java.util.Locale.ROOT, "tim:troll_bomb: at %.1f %.1f %.1f", b[0], b[1], b[2])), moved);
            g.type("wait 60");
            // With griefing off, no broken stone turns up as a drop.
            assertFalse(g.type("status").contains("minecraft:stone"));
        }
    }

    @Test
    void theMicPlaysALineThenCoolsDownForSevenSeconds() throws Exception {
        try (Game g = new Game(dir)) {
            g.type("give tim:microphone");
            String first = g.type("use");
            // The first use must play one of the six numbered mic sounds and raise the
            // instrument_play game event.
            assertTrue(first.matches("(?s).*sound: tim:item\\.tim\\.microphone\\.0[1-6].*event: instrument_play.*"), first);
            // Empty output: a second use straight away does nothing.
            assertEquals("", g.type("use"));
            // 140 ticks is the seven seconds, after which the mic plays again.
            g.type("wait 140");
            assertTrue(g.type("use").contains("sound: tim:item.tim.microphone.0"));
        }
    }

    @Test
    void crocsSpeedUpAndBlockCactusDamage() throws Exception {
        try (Game g = new Game(dir)) {
            g.type("damage cactus 2");
            // Without crocs, 2 cactus damage leaves 18 of 20 health.
            assertEquals(18, health(g.type("status")), 0.01);
            g.type("wear tim:crocs");
            g.type("damage cactus 2");
            g.type("damage sweet_berry_bush 2");
            String status = g.type("status");
            assertEquals(18, health(status), 0.01);
            // 0.110 is the player's base speed of 0.1 plus 10%.
            assertTrue(status.contains("speed 0.110") && status.contains("feet 1 tim:crocs"), status);
            g.type("wear tim:cool_glasses");
            assertTrue(g.type("status").contains("head 1 tim:cool_glasses"));
        }
    }

    @Test
    void theThreeItemsEndTheToolsTabWithTheirNamesAndLore() throws Exception {
        try (Game g = new Game(dir)) {
            // creative prints the tab one entry per line, and the last three must be the mod's
            // items in this order.
            String[] tab = g.type("creative").trim().split("\n");
            assertTrue(tab.length > 3);
            assertTrue(tab[tab.length - 3].startsWith("Cool Glasses - Worn on the head"), tab[tab.length - 3]);
            assertTrue(tab[tab.length - 2].startsWith("Crocs - +10% speed"), tab[tab.length - 2]);
            assertTrue(tab[tab.length - 1].startsWith("Microphone - Plays Tim's lines"), tab[tab.length - 1]);
        }
    }

    @Test
    void aPlacedBlockIsCarriedOffAndSetDownElsewhere() throws Exception {
        // With a chance of 1, every block Steve places can be picked to move.
        try (Game g = withTim(", \"blockMoveChance\": 1")) {
            g.type("wait 420");
            g.type("place 2 64 0");
            String moved = g.repeat("wait 50", 20, out -> out.contains("<Tim> Looks better here."));
            assertTrue(moved.contains("<Tim> Looks better here."), moved);
            g.type("break 2 64 0");
            g.type("wait 20");
            // Had the block stayed, breaking it would have left a cobblestone drop in status.
            assertFalse(g.type("status").contains("minecraft:cobblestone"), "the block is gone from where Steve put it");
        }
    }

    @Test
    void aPosterVisitHangsATimPosterOnAWallNearSteve() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // blockMoveChance 0 keeps the wall blocks where they are placed.
        Files.writeString(dir.resolve("config/tim.json"), "{\"chancePerDay\": 0, \"posterChancePerVisit\": 1, \"blockMoveChance\": 0}");
        try (Game g = new Game(dir)) {
            g.type("/tim summon");
            assertTrue(g.type("wait 20").contains("<Tim> Found you."));
            // A wall 7 wide and 3 high at x 3, z −3 to 3, y 64 to 66, for the painting to hang on.
            for (int z = -3; z <= 3; z++) for (int y = 64; y <= 66; y++) g.type("place 3 " + y + " " + z);
            // Up to 40 waits of 50 s each; on failure the message shows everything the game
            // printed.
            String hung = g.repeat("wait 1000", 40, out -> out.contains("<Tim> 67!"));
            assertTrue(hung.contains("<Tim> 67!"), g.all.toString());
            assertTrue(g.type("status").contains("minecraft:painting: at "));
        }
    }

    @Test
    void aFrameDrawsTimWithHisGearHisLineWithin64BlocksAndBlinks() throws Exception {
        try (Game g = withTim("")) {
            g.type("wait 20");
            String frames = g.type("frame");
            Matcher gear = Pattern.compile("gear (\\d)").matcher(g.type("status"));
            assertTrue(gear.find() && frames.contains("tim:tim: tag \"Found you.\""), frames);
            // Each gear bit must match whether its part shows in the frame: 1 glasses, 2 crocs, 4
            // mic; for example, gear 5 means glasses and mic but no crocs.
            int bits = Integer.parseInt(gear.group(1));
            assertEquals((bits & 1) != 0, frames.contains(" glasses"), frames);
            assertEquals((bits & 2) != 0, frames.contains(" croc"), frames);
            assertEquals((bits & 4) != 0, frames.contains(" mic"), frames);
            g.type("tp 100 64 0");
            // Tim stays within 8.8 blocks of the origin, so at x 100 he is beyond 64 blocks and no
            // line tag is drawn.
            assertFalse(g.type("frame").contains("tag"), "no line beyond 64 blocks");
            g.type("tp 0.5 64 0.5");
            // The blink texture shows only briefly, so a frame is taken every 2 ticks, up to 50
            // times, until both textures have appeared.
            for (int i = 0; i < 50 && !(frames.contains("tim.png") && frames.contains("tim_blink.png")); i++) frames += g.type("wait 2") + g.type("frame");
            assertTrue(frames.contains("tim:tim: model TimModel tim:textures/entity/tim.png: leg_r")
                    && frames.contains("tim:tim: model TimModel tim:textures/entity/tim_blink.png: leg_r"), frames);
        }
    }

    @Test
    void aFrameDrawsTheBombHeldThenBurningDownSwellingAndFlashingAtTheEnd() throws Exception {
        try (Game g = withTim("")) {
            g.type("wait 20");
            g.type("/tim bomb");
            g.repeat("wait 5", 120, out -> out.contains("<Tim> Don't mind me."));
            // Every part of the bomb model, at normal scale with no overlay, as drawn before the
            // fuse has burned.
            String all = "body fuse0 fuse1 fuse2 fuse3 fuse4, scale 1.00, overlay none";
            String held = g.type("frame");
            assertTrue(held.contains("tim:tim: model TrollBombModel tim:textures/entity/troll_bomb.png: " + all), held);
            // The fuse sound marks the bomb as set down and lit.
            g.repeat("wait 1", 20, out -> out.contains("sound: tim:entity.tim.troll_bomb.fuse"));
            String frame = g.type("frame");
            assertTrue(frame.contains("tim:troll_bomb: model TrollBombModel tim:textures/entity/troll_bomb.png: " + all), frame);
            String late = "";
            // Each pass both replaces frame and appends it to late, so the loop stops once the
            // bomb is no longer drawn.
            for (int i = 0; i < 60 && frame.contains("tim:troll_bomb"); i++) late += frame = g.type("wait 1") + g.type("frame");
            // Near the end only fuse0 is left, the scale has grown past 1.00, and the overlay is
            // at u 15, v 10.
            assertTrue(Pattern.compile("troll_bomb: model .*: body fuse0, scale 1\\.(?!00)\\d\\d, overlay u 15 v 10").matcher(late).find(), late);
        }
    }
}
