/*
 * Generates the en_us language entry for the pack source label when data generation runs.
 */
package net.cyrirex;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricPackOutput;
import net.fabricmc.fabric.api.datagen.v1.provider.FabricLanguageProvider;
import net.minecraft.core.HolderLookup;

import org.jspecify.annotations.NonNull;

public class EnglishLangProvider extends FabricLanguageProvider {

	protected EnglishLangProvider(FabricPackOutput packOutput, CompletableFuture<HolderLookup.Provider> registryLookup) {
		super(packOutput, "en_us", registryLookup);
	}

	@Override
	public void generateTranslations(HolderLookup.@NonNull Provider provider, TranslationBuilder translationBuilder) {
		// MinecraftMixin's pack source translates this key to label its packs, so both places must
		// use the same key.
		translationBuilder.add("pack.source.urp", "URP");
	}

}
