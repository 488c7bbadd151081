// Stand-in for Minecraft's EntityDataSerializers: the kinds of synced values the mod uses.
package net.minecraft.network.syncher;

import java.util.Optional;

import net.minecraft.world.level.block.state.BlockState;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Byte> BYTE = new EntityDataSerializer<>("byte");
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>("int");
    public static final EntityDataSerializer<String> STRING = new EntityDataSerializer<>("string");
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>("boolean");
    public static final EntityDataSerializer<Optional<BlockState>> OPTIONAL_BLOCK_STATE = new EntityDataSerializer<>("optional_block_state");

    private EntityDataSerializers() {
    }
}
