package com.bravinor.tim;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Tim's dragon ride (job 14), played in the End at the console. */
class DragonTest {
    @TempDir
    Path dir;

    /** A game where no visit is rolled on its own. */
    private Game game() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/tim.json"), "{\"chancePerDay\": 0}");
        return new Game(dir);
    }

    /** Steve in the End, where the dragon has come and Tim has boarded it; the line gap after boarding has passed. */
    private Game aboard() throws Exception {
        Game g = game();
        g.type("tp end");
        g.type("dragon");
        assertTrue(g.type("wait 20").contains("<Tim> Chat, we're FLYING."));
        g.type("wait 200");
        return g;
    }

    private static double[] dragonAt(Game g) throws Exception {
        double[] at = g.at("minecraft:ender_dragon");
        assertNotNull(at);
        return at;
    }

    @Test
    void boardsOnlyWithAPlayerNear() throws Exception {
        try (Game g = game()) {
            g.type("tp end");
            g.type("dragon");
            g.type("tp overworld");
            assertFalse(g.type("wait 60").contains("FLYING"));
            g.type("tp end");
            assertTrue(g.type("wait 20").contains("<Tim> Chat, we're FLYING."));
            double[] d = dragonAt(g);
            double[] t = g.timAt();
            assertTrue(Math.abs(t[0] - d[0]) < 4 && Math.abs(t[2] - d[2]) < 4 && t[1] > d[1], "he sits on its back");
        }
    }

    @Test
    void mocksTheFightFromItsBack() throws Exception {
        try (Game g = aboard()) {
            assertTrue(g.type("crystal").contains("<Tim> Hey! She needed that."));
            g.type("wait 200");
            assertTrue(g.type("damage dragon 2").contains("<Tim> Too easy."));
            g.type("wait 200");
            g.type("tp 38.5 64 25.5"); // beside the second pillar, under its crystal (the first one's is gone)
            String pillar = g.type("place 38 64 25") + g.type("place 38 65 25");
            assertFalse(pillar.contains("Boring..."), "two blocks are no pillar yet");
            // From the third block on, until his ride chatter's line gap lets it out.
            for (int y = 66; y < 80 && !pillar.contains("Boring..."); y++) pillar += g.type("place 38 " + y + " 25") + g.type("wait 20");
            assertTrue(pillar.contains("<Tim> Boring..."), pillar);
        }
    }

    @Test
    void aNearMissArrowIsMocked() throws Exception {
        try (Game g = aboard()) {
            g.type("tp 0.5 64 6.5");
            double[] a = dragonAt(g);
            g.type("wait 1");
            double[] b = dragonAt(g);
            // Aim 4 blocks ahead of its box, which is 16 wide, where it will be when the arrow, slowed by drag and falling, gets there.
            double dist = Math.sqrt(Math.pow(b[0] - 0.5, 2) + Math.pow(b[1] - 65.5, 2) + Math.pow(b[2] - 6.5, 2));
            double ticks = dist / 2.6;
            double[] v = {b[0] - a[0], b[2] - a[2]};
            double speed = Math.hypot(v[0], v[1]);
            double ahead = ticks * speed + 8 / Math.max(Math.abs(v[0]), Math.abs(v[1])) * speed + 4;
            g.type("look " + (b[0] + v[0] / speed * ahead) + " " + (b[1] + 4 + 0.025 * ticks * ticks) + " " + (b[2] + v[1] / speed * ahead));
            String shot = g.type("shoot") + g.repeat("wait 5", 10, out -> out.contains("BLIND!"));
            assertTrue(shot.contains("<Tim> BLIND!"), shot);
        }
    }

    @Test
    void whenItDiesHeFallsDropsHisGearAndJumpsIntoTheOpenedPortal() throws Exception {
        try (Game g = aboard()) {
            g.type("kill dragon");
            String fall = g.type("wait 190");
            assertTrue(fall.contains("<Tim> GG"), fall);
            assertFalse(fall.contains("Tim left the game"), "the portal is still shut");
            String status = g.type("status");
            for (String gear : new String[] {"tim:cool_glasses", "tim:crocs", "tim:microphone"}) {
                assertTrue(status.contains("1 " + gear + ", age -32768"), status);
            }
            // He gives up after a minute; through the portal he is gone well before.
            assertTrue(g.repeat("wait 20", 25, out -> out.contains("Tim left the game")).contains("Tim left the game"));
        }
    }

    @Test
    void dismissedFromTheDragonHeDoesNotBoardItAgain() throws Exception {
        try (Game g = aboard()) {
            assertTrue(g.type("/tim dismiss").contains("Tim left the game"));
            assertFalse(g.type("wait 100").contains("FLYING"));
        }
    }
}
