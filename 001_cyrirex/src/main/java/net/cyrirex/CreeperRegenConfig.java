/*
 * Holds the regeneration settings, which the mod entry point loads as a TOML file; each public
 * field with its default becomes one entry, documented by its @Comment text.
 */
package net.cyrirex;

import folk.sisby.kaleido.api.WrappedConfig;
import folk.sisby.kaleido.lib.quiltconfig.api.annotations.Comment;
import folk.sisby.kaleido.lib.quiltconfig.api.values.ValueList;

import java.util.List;

public class CreeperRegenConfig extends WrappedConfig {
    /**
     * The tick handler runs a step when the overworld game time is a multiple of this value, so
     * with 10 each pending explosion restores one position, or a combined pair, every 10 ticks.
     */
    @Comment("How many ticks between block placements (per-explosion)")
    public int replacement_speed_ticks = 10;
    @Comment("How many ticks before explosions start regenerating")
    public int start_delay_ticks = 80;
    @Comment("Whether blocks will be filled in randomly within each Y height. If false, blocks will be replaced line-by-line.")
    public boolean random_fill = true;
    @Comment("If false, gravity blocks will not fall around explosions to make the result cleaner")
    public boolean falling_sand = false;
    @Comment("Chests and other block entities will regenerate with their contents inside. If disabled, items will drop like normal.")
    public boolean preserve_block_entity_contents = true;
    @Comment("Entities whose explosions can be regenerated")
    public List<String> allowed_entities = ValueList.create("", "minecraft:creeper", "minecraft:wither_skull", "minecraft:fireball");
    /**
     * At startup each entry is parsed as an identifier; unparseable or unregistered ones are
     * logged and skipped, and air is always added.
     */
    @Comment("Blocks that will not regenerate")
    public List<String> block_blacklist = ValueList.create("", "minecraft:tnt", "minecraft:nether_portal", "minecraft:end_portal", "minecraft:end_portal_frame", "minecraft:bedrock");
}
