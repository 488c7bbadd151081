/*
 * Makes the microphone a held item that works like a horn. A use starts a 40-tick hold with the
 * horn-tooting pose. On the server only, it plays the line TimSounds.nextMicLine picks and emits
 * an instrument-play game event. The cooldown and the use stat are applied on both sides.
 */
package com.bravinor.tim;

import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;

/**
 * The mic: using it plays the next mic line loudly at the player, horn-style, with an instrument game event
 * and a cooldown.
 */
public class MicrophoneItem extends Item {
   /**
    * Ticks before the mic works again: 140 at 20 ticks a second is 7 seconds.
    */
   private static final int COOLDOWN = 140;
   /**
    * Hold length in ticks, which is 2 seconds.
    */
   private static final int HOLD = 40;
   /**
    * Volumes above 1 are heard over a wider range rather than louder up close.
    */
   private static final float VOLUME = 4f;

   public MicrophoneItem(Item.Properties properties) {
      super(properties);
   }

   @Override
   public InteractionResult use(Level level, Player player, InteractionHand hand) {
      ItemStack stack = player.getItemInHand(hand);
      player.startUsingItem(hand);
      // A null player argument sends the sound to every nearby listener, the user included.
      if (!level.isClientSide()) {
         level.playSound(null, player, TimSounds.nextMicLine(level.getRandom()), SoundSource.PLAYERS, VOLUME, 1f);
         level.gameEvent(GameEvent.INSTRUMENT_PLAY, player.position(), GameEvent.Context.of(player));
      }
      // This sits outside the server check, so the client greys out the item too.
      player.getCooldowns().addCooldown(stack, COOLDOWN);
      player.awardStat(Stats.ITEM_USED.get(this));
      return InteractionResult.CONSUME;
   }

   @Override
   public int getUseDuration(ItemStack stack, LivingEntity user) {
      return HOLD;
   }

   @Override
   public ItemUseAnimation getUseAnimation(ItemStack stack) {
      return ItemUseAnimation.TOOT_HORN;
   }
}
