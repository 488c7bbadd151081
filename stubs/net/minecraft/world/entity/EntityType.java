// Stand-in for Minecraft's EntityType: an entity kind, its size and how to make one.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.decoration.painting.Painting;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class EntityType<T extends Entity> {
    /**
     * Minecraft's player type can't be serialized, puts the eyes at 1.62, and its create gives
     * null; here it saves, the eyes sit at 0.85 × 1.8 = 1.53, and create throws on the null
     * factory.
     */
    public static final EntityType<Player> PLAYER = vanilla("player", null, 0.6F, 1.8F);
    public static final EntityType<ItemEntity> ITEM = vanilla("item", ItemEntity::new, 0.25F, 0.25F);
    public static final EntityType<Painting> PAINTING = vanilla("painting", Painting::new, 0.5F, 0.5F);
    public static final EntityType<Arrow> ARROW = vanilla("arrow", Arrow::new, 0.5F, 0.5F);
    public static final EntityType<FishingHook> FISHING_BOBBER = vanilla("fishing_bobber", FishingHook::new, 0.25F, 0.25F);
    public static final EntityType<Creeper> CREEPER = vanilla("creeper", Creeper::new, 0.6F, 1.7F);
    public static final EntityType<EnderDragon> ENDER_DRAGON = vanilla("ender_dragon", EnderDragon::new, 16.0F, 8.0F);
    public static final EntityType<EndCrystal> END_CRYSTAL = vanilla("end_crystal", EndCrystal::new, 2.0F, 2.0F);
    private final Factory<T> factory;
    private final float width, height, eyeHeight;
    private final boolean canSave;
    private final ResourceKey<EntityType<?>> key;

    EntityType(Factory<T> factory, float width, float height, float eyeHeight, boolean canSave, ResourceKey<EntityType<?>> key) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
        this.canSave = canSave;
        this.key = key;
    }

    private static <T extends Entity> EntityType<T> vanilla(String name, Factory<T> factory, float w, float h) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.parse(name));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, Builder.of(factory, MobCategory.MISC).sized(w, h).build(key));
    }

    public interface Factory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public T create(Level level, EntitySpawnReason reason) {
        return factory.create(this, level);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getEyeHeight() {
        return eyeHeight;
    }

    public boolean canSerialize() {
        return canSave;
    }

    public ResourceKey<EntityType<?>> key() {
        return key;
    }

    public AABB getSpawnAABB(double x, double y, double z) {
        float w = width / 2;
        return new AABB(x - w, y, z - w, x + w, y + height, z + w);
    }

    public static class Builder<T extends Entity> {
        private final Factory<T> factory;
        private float width = 0.6F, height = 1.8F, eyeHeight = -1;
        private boolean canSave = true;

        private Builder(Factory<T> factory) {
            this.factory = factory;
        }

        public static <T extends Entity> Builder<T> of(Factory<T> factory, MobCategory category) {
            // The category is dropped here; Minecraft keeps it on the type.
            return new Builder<>(factory);
        }

        public Builder<T> sized(float w, float h) {
            width = w;
            height = h;
            return this;
        }

        public Builder<T> eyeHeight(float e) {
            eyeHeight = e;
            return this;
        }

        public Builder<T> noSave() {
            canSave = false;
            return this;
        }

        /**
         * This and the next three setters record nothing here; Minecraft keeps tracking range,
         * update interval, fire immunity and loot table on the type.
         */
        public Builder<T> clientTrackingRange(int chunks) {
            return this;
        }

        public Builder<T> updateInterval(int ticks) {
            return this;
        }

        public Builder<T> fireImmune() {
            return this;
        }

        public Builder<T> noLootTable() {
            return this;
        }

        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            return new EntityType<>(factory, width, height, eyeHeight < 0 ? height * 0.85F : eyeHeight, canSave, key);
        }
    }
}
