/*
 * Calls TimSounds.nextMicLine through 200 rounds of MIC.length picks. Each round must contain
 * every line, and no round may open with the line that closed the one before.
 */
package com.bravinor.tim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;

import org.junit.jupiter.api.Test;

class TimSoundsTest {
    @Test
    void everyMicLinePlaysOnceBeforeAnyRepeatsAndNoRoundOpensWithTheLastLine() {
        // A fixed seed makes the sequence, and any failure, repeatable.
        RandomSource random = RandomSource.create(67);
        SoundEvent last = null;
        for (int round = 0; round < 200; round++) {
            Set<SoundEvent> seen = new HashSet<>();
            for (int i = 0; i < TimSounds.MIC.length; i++) {
                SoundEvent line = TimSounds.nextMicLine(random);
                if (i == 0) assertNotSame(last, line, "round " + round + " opened with the line that closed the last one");
                seen.add(line);
                last = line;
            }
            assertEquals(Set.of(TimSounds.MIC), seen, "round " + round);
        }
    }
}
