/*
 * At runtime the packet class implements this interface, so casting a packet to it exposes a
 * setter for entries.
 */
package com.bravinor.tim.mixin;

import java.util.List;

import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Makes {@link ClientboundPlayerInfoUpdatePacket}'s private, final {@code entries} list replaceable.
 */
@Mixin(ClientboundPlayerInfoUpdatePacket.class)
public interface PlayerInfoPacketAccessor {

    @Mutable
    @Accessor("entries")
    void tim$setEntries(List<ClientboundPlayerInfoUpdatePacket.Entry> entries);
}
