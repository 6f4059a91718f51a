/*
 * Mod entry point that only logs a greeting; its logger, named by MOD_ID, is also used by the
 * mixin.
 */
package net.cyrirex;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Urp implements ModInitializer {

	public final static String MOD_ID = "ubiquitous-resource-packs";

	public final static Logger log = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		log.info("Hello from Ubiquitous Resource Packs");
	}
}
