package com.bravinor.tim;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;

/**
 * Tim's sound events, registered as variable-range events.
 */
public final class TimSounds {
	/** Tim taking damage. */
	public static final SoundEvent HURT = register("entity.tim.hurt");

	/** Tim getting away. */
	public static final SoundEvent GETAWAY = register("entity.tim.getaway");
	public static final SoundEvent HECKLE = register("entity.tim.heckle");
	/** Tim being found. */
	public static final SoundEvent FOUND = register("entity.tim.found");
	/** Lit fuse. */
	public static final SoundEvent BOMB_FUSE = register("entity.tim.troll_bomb.fuse");
	/** The bomb's blast, kept as a holder for the explosion's sound. */
	public static final Holder<SoundEvent> BOMB_EXPLODE = registerForHolder("entity.tim.troll_bomb.explode");

	/** Microphone talking lines. */
	public static final SoundEvent[] MIC = new SoundEvent[6];

	// Registers the numbered microphone lines.
	static {
		for (int i = 0; i < MIC.length; i++) {
			// Line names are 1-based and zero-padded, so i = 0 registers "item.tim.microphone.01"
			// and i = 5 registers "item.tim.microphone.06".
			MIC[i] = register(String.format("item.tim.microphone.%02d", i + 1));
		}
	}
	private static final List<Integer> MIC_BAG = new ArrayList<>();
	private static int lastMic = -1;

	private TimSounds() {
	}

	public static void init() {
	}

	private static Holder<SoundEvent> registerForHolder(String name) {
		Identifier id = Tim.id(name);
		return Registry.registerForHolder(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
	}

	private static SoundEvent register(String name) {
		Identifier id = Tim.id(name);
		return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
	}

	/**
	 * Bag-shuffles the microphone lines: every line plays once before any repeats, and a
	 * fresh bag never starts with the line that was played last.
	 * @param random rng source to use
	 * @return the new line to use
	 */
	public static SoundEvent nextMicLine(RandomSource random) {
		if (MIC_BAG.isEmpty()) {
			for (int i = 0; i < MIC.length; i++) MIC_BAG.add(i);
			for (int i = MIC_BAG.size() - 1; i > 0; i--) {   // Fisher–Yates
				Collections.swap(MIC_BAG, i, random.nextInt(i + 1));
			}
			// Lines are drawn from the end, so this slot plays first.
			int last = MIC_BAG.size() - 1;

			// If the last line played would open the new bag, move it to the front so it plays
			// last. With one line this swap does nothing and it repeats.
			if (MIC_BAG.get(last) == lastMic) {
				Collections.swap(MIC_BAG, 0, last);
			}
		}
		// Remembered so the next refill can avoid it.
		lastMic = MIC_BAG.remove(MIC_BAG.size() - 1);

		return MIC[lastMic];
	}

}
