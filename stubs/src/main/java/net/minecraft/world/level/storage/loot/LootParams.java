package net.minecraft.world.level.storage.loot;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

import org.jspecify.annotations.Nullable;

/** Stand-in for Minecraft's loot parameters: loot tables are not rebuilt, so none of them is read. */
public class LootParams {
    public static class Builder {
        public Builder(ServerLevel level) {
        }

        public <T> Builder withParameter(LootContextParams<T> param, T value) {
            return this;
        }

        public <T> Builder withOptionalParameter(LootContextParams<T> param, @Nullable T value) {
            return this;
        }
    }
}
