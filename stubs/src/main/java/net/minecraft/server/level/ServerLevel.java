package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/** Stand-in for Minecraft's server level: a level with its key, game time and attachments. */
public class ServerLevel extends Level {
    private final ResourceKey<Level> dimension;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    private long gameTime;

    public ServerLevel(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void tickTime() {
        gameTime++;
    }

    /** No sound device here: nothing is heard. */
    public void playSound(@Nullable Entity player, BlockPos pos, SoundEvent sound, SoundSource source) {
    }

    @SuppressWarnings("unchecked")
    public <A> A getAttachedOrElse(AttachmentType<A> type, A defaultValue) {
        return (A) attachments.getOrDefault(type, defaultValue);
    }

    @SuppressWarnings("unchecked")
    public <A> A setAttached(AttachmentType<A> type, A value) {
        return (A) attachments.put(type, value);
    }
}
