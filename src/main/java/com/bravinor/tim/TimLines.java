/*
 * Holds Tim's speech as fixed string pools and single lines. Lines are chosen with whatever
 * RandomSource the caller passes in. pick draws uniformly from any pool. chatter and question each
 * return a "Have you played ...?" line when nextInt(3) is 0, and a pool line otherwise. Game names
 * come from nextGame. It deals indices of GAMES from a shuffled bag kept in static fields, so the
 * bag is shared by every caller for as long as the class is loaded.
 */
package com.bravinor.tim;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.util.RandomSource;

/** Tim's speech lines, by situation. */
public final class TimLines {
   /**
    * The pool chatter uses when Tim is not walking.
    */
   public static final String[] IDLE = {
         "Boring...",
         "I'll just hang out and wait here."
   };

   /** Games Tim asks about in "Have you played ...?". */
    public static final String[] GAMES = {
            "The Binding of Isaac", "Enter the Gungeon", "Hades", "Hades 2", "Risk of Rain 2",
            "Gunfire Reborn", "Griftlands", "Darkest Dungeon", "Hollow Knight", "Flinthook",
            "Atomicrops", "Cuphead", "Stardew Valley", "Oxygen Not Included", "Balatro",
            "The Legend of Zelda: Twilight Princess", "Minecraft", "Subnautica", "Helldivers 2", "Outer Wilds",
            "Supraworld", "Mewgenics", "Pathogenic", "Berry Bury Berry",
    };

   /**
    * The pool chatter uses when Tim is walking. It shares "Boring..." with IDLE.
    */
   public static final String[] WALK = {
         "I saw it. You didn't.",
         "Okay, overachiever.",
         "Boring..."
   };

   public static final String[] HECKLE = {
         "I can't believe you missed that.",
         "BLIND!",
         "POGGERS"
   };
   public static final String[] DODGE = {
         "Too slow.",
         "Missed me.",
         "Nope."
   };
   public static final String[] DEATH = {
         "Dead Stream",
         "OMEGALUL",
         "Skill issue.",
         "It's so over.",
         "Get good.",
         "Chat says you're trash.",
         "Who's up for round two!",
         "I'm not saying I could do better. But I could."
   };

   public static final String[] DRAGON = {
         "Chat says you're trash.",
         "Get good.",
         "Skill issue."
   };

   public static final String[] MINING = { "Bomb goes here, actually.", "Dig faster.", "You're digging the wrong way.", "Find anything good? No?" };

   public static final String[] BUILDING = { "I would've done it the other way.", "See, I told you it was dumb. I knew it from the start.", "Is that on purpose?", "Chat says it's ugly." };

   public static final String[] FIGHTING = { "Hit it harder.", "My grandma hits harder.", "I'm not helping, by the way." };

   public static final String[] FISHING = { "Catch anything yet?", "Fishing. Riveting content.", "Reel it in. Now. NOW." };

   public static final String[] EATING = { "That's my favorite flavor!", "Yummy! Can I have some?", "Sharing is caring." };
   public static final String[] HURTING = { "You look terrible.", "One more hit. Just saying.", "It's so over." };
    public static final String[] HUNGRY = {"When's lunch?", "You're too skinny. Have you eaten?"};
    public static final String[] SWIMMING = {"Water's cold, huh?", "Can you even swim?"};

    public static final String[] RIDING = {"Can I drive?", "Nice ride. Mine now?"};
    public static final String[] SNEAKING = {"Why are you sneaking? I can see you."};

    public static final String[] DARK = {"Lights out.", "Chat blew the fuse."};
    public static final String[] NETHER = {"It's so hot here.", "I hate this place."};
    public static final String[] UNARMED = {"Where's your sword?", "Punching things? Bold."};

    public static final String[] QUESTIONS = {
       "What are we doing?", "Are we there yet?", "Is this the whole stream?", "Did you hear my dirty joke?", "Don't forget to like and subscribe.", "AI Tim can never replace me!", "I miss Marlow", "The Gizmonaut is the best Brindle fan IMO."
    };

    public static final String[] FELL = { "I can't believe you missed that.", "BLIND!", "Skill issue." };
    public static final String[] CREEPER = { "OMEGALUL", "Oops.", "L + ratio." };
    public static final String[] LOW_HEALTH = { "It's so over.", "You're so dumb!" };
    public static final String[] SLEEPING = { "Boring...", "Dead Stream" };

    public static final String[] JUNK = { "Trash item.", "This item again!?" };

    public static final String[] TICKLE = { "My grandma hits harder.", "That tickles.", "Was that a hit?" };
   public static final String[] HIT = { "Ugh. Seriously?", "Rude.", "Hey!" };

   public static final String[] CATCH_UP = {
      "You thought you lost me, didn't you?", "Miss me?", "Nice try."
   };
   /**
    * Fixed single lines, used as they are instead of being drawn through pick. POSTER and
    * SIXTY_SEVEN hold the same text.
    */
   public static final String   FOUND   = "Found you.";
   public static final String   MOVED   = "Looks better here.";
   public static final String   POSTER  = "67!";
   public static final String   YOINK   = "YOINK!";
   public static final String   KEPT    = "Mine now.";
   public static final String   DROPPED = "Oops. Hold this.";
   public static final String   FLEE    = "Okay, OKAY.";
   public static final String   BOMB_SET = "Don't mind me.";
   public static final String   BOMB_BOOM = "OMEGALUL";
   public static final String   ARROW   = "Missed me.";
   public static final String   MOUNT   = "Chat, we're FLYING.";
   public static final String   CRYSTAL = "Hey! She needed that.";
   public static final String   DRAGON_MISSED   = "BLIND!";
   public static final String   DRAGON_HIT      = "Too easy.";
   public static final String   DRAGON_PILLAR   = "Boring...";
   public static final String   DRAGON_HEALS    = "We're so back.";
   public static final String   DRAGON_VOID     = "OMEGALUL";
   public static final String GG      = "GG";
   public static final String SIXTY_SEVEN = "67!";

   private TimLines() {
   }

   // Shuffled bag of GAMES indices, so no game repeats until every one has come up.
   private static final List<Integer> GAME_BAG = new ArrayList<>();
   /**
    * -1 means no game has been drawn yet. Bag entries are never negative, so the first refill
    * never triggers the repeat swap.
    */
   private static int lastGame = -1;

   /**
    * The pool must not be empty. nextInt(pool.length) then gives an index from 0 to length − 1,
    * each equally likely.
    */
   public static String pick(String[] pool, RandomSource random) {
      return pool[random.nextInt(pool.length)];
   }

   /** Idle/walk chatter, with a "Have you played ...?" a third of the time. */
   public static String chatter(boolean walking, RandomSource random) {
      // nextInt(3) returns 0, 1 or 2, so the game question comes up one time in three.
      if (random.nextInt(3) == 0) {
         return "Have you played " + nextGame(random) + "?";
      }

      // The other two times, the walking flag picks between WALK and IDLE.
      return pick(walking ? WALK : IDLE, random);
   }

    /**
     * Small talk: a question, with a "Have you played ...?" a third of the time.
     */
    public static String question(RandomSource random) {
        // Uses the same one-in-three split as chatter, but falls back to QUESTIONS instead.
        if (random.nextInt(3) == 0) {
            return "Have you played " + nextGame(random) + "?";
        }

        return pick(QUESTIONS, random);
    }

    /**
     * The next game from the bag, refilling and reshuffling it when empty.
     */
    public static String nextGame(RandomSource random) {
        // The bag holds only indices not yet drawn in this round. Once it is empty, a full new
        // round is dealt.
        if (GAME_BAG.isEmpty()) {
            // Refills the bag with indices 0 to GAMES.length − 1, which is 0 to 23 for the 24
            // games.
            for (int i = 0; i < GAMES.length; i++) {
                GAME_BAG.add(i);
            }
            // shuffle (Fisher-Yates)
            for (int i = GAME_BAG.size() - 1; i > 0; i--) {
                // Each position i swaps with a uniformly chosen j from 0 to i. This gives every
                // ordering of the bag the same chance.
                Collections.swap(GAME_BAG, i, random.nextInt(i + 1));
            }
            // don't start the new bag with the game that ended the last one
            int last = GAME_BAG.size() - 1;
            // Draws come off the end, so the last slot is the next game dealt. If that slot
            // repeats the previous round's final game, it swaps to the front and comes up last.
            // For example, with lastGame 7 and 7 at the end, 7 moves to index 0 and is the 24th
            // game dealt. The Integer unboxes, so this compares values, not references. last > 0
            // skips a one-game bag, where no other order exists.
            if (last > 0 && GAME_BAG.get(last) == lastGame) {
                Collections.swap(GAME_BAG, 0, last);
            }
        }
        // size() − 1 is an int, so List.remove(int) removes by position and returns that index.
        // The index is kept in lastGame for the next refill's check.
        lastGame = GAME_BAG.remove(GAME_BAG.size() - 1);
        return GAMES[lastGame];
    }
}
