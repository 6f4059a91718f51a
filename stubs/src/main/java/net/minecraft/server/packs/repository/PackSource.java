package net.minecraft.server.packs.repository;

import java.util.function.UnaryOperator;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's pack source: how the packs it finds are titled. */
public interface PackSource {
    PackSource DEFAULT = create(UnaryOperator.identity(), true);

    Component decorate(Component name);

    static PackSource create(UnaryOperator<Component> decorator, boolean shouldAddAutomatically) {
        return decorator::apply;
    }
}
