package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;

/**
 * Stand-in for Minecraft's text: literal or translated, with a colour. Translations come from
 * assets/<namespace>/lang/en_us.json of minecraft and of every mod on the class path.
 */
public class Component {
    private static final Map<String, String> LANGUAGE = new HashMap<>();

    static {
        Stream.concat(Stream.of("minecraft"), FabricLoader.MODS.stream().map(mod -> mod.get("id").getAsString()))
                .flatMap(namespace -> FabricLoader.readAll("assets/" + namespace + "/lang/en_us.json").stream())
                .forEach(lang -> lang.entrySet().forEach(e -> LANGUAGE.put(e.getKey(), e.getValue().getAsString())));
    }

    private final String text;
    private final Object[] args;
    private ChatFormatting style;

    private Component(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, null);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args);
    }

    public Component withStyle(ChatFormatting style) {
        this.style = style;
        return this;
    }

    public String getString() {
        if (args == null) return text;
        // Uses String.format here; Minecraft fills only %s and %n$s slots and shows a bad pattern
        // as plain text.
        return String.format(LANGUAGE.getOrDefault(text, text), Arrays.stream(args).map(arg -> arg instanceof Component c ? c.getString() : arg).toArray());
    }

    /** The text, after its colour in brackets if it has one. */
    @Override
    public String toString() {
        return (style == null ? "" : "[" + style + "] ") + getString();
    }
}
