/*
 * Tests the resource-pack mod through the client's entry points: the start-up log, the packs
 * listed from a folder in the user's home, and the generated language file. user.home is pointed
 * at one temp directory for the whole class. logOf captures what is written to System.err while a
 * runnable runs, and the assertions search that text.
 */
package net.cyrirex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class UrpTest {
	@TempDir
	static Path home;

	/** Minecraft finds the user's packs folder here once it loads. */
	@BeforeAll
	static void setHome() {
		System.setProperty("user.home", home.toString());
	}

	static String logOf(Runnable run) {
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Autoflush makes each write reach the buffer, and the finally block restores System.err
		// even if the runnable throws.
		System.setErr(new PrintStream(log, true));
		try {
			run.run();
		} finally {
			System.setErr(err);
		}
		return log.toString();
	}

	@Test
	void startLogsHello() {
		assertTrue(logOf(() -> Main.main(new String[0])).contains("Hello from Ubiquitous Resource Packs"));
	}

	@Test
	void packsOfTheUserFolderAndItsFoldersShowTheLabel() throws IOException {
		Path packs = home.resolve("Minecraft Resource Packs");
		// The folder does not exist yet, so the client logs that it could not check it.
		assertTrue(logOf(Minecraft::new).contains("Failed to check directory " + packs));

		Files.createDirectories(packs.resolve("Nested"));
		Files.createDirectories(packs.resolve("Pack/sub"));
		// a.zip sits at the top, c.zip inside a plain folder, and Pack is a pack folder because of
		// pack.mcmeta, so b.zip inside it is not listed; c.zip's id has no Nested prefix.
		for (String file : new String[] {"a.zip", "Nested/c.zip", "Pack/pack.mcmeta", "Pack/sub/b.zip"}) Files.createFile(packs.resolve(file));
		assertEquals("[file/Pack: [AQUA] Pack (URP), file/a.zip: [AQUA] a.zip (URP), file/c.zip: [AQUA] c.zip (URP)]",
				new Minecraft().getResourcePackRepository().getAvailablePacks().stream().map(pack -> pack.id() + ": " + pack.title()).toList().toString());
	}

	@Test
	void datagenWritesTheShippedLanguageFile(@TempDir Path out) throws IOException {
		FabricDataGenerator.main(new String[] {out.toString()});
		String lang = Files.readString(out.resolve("assets/ubiquitous-resource-packs/lang/en_us.json"));
		assertTrue(lang.contains("\"pack.source.urp\": \"URP\""), lang);
		// The output must equal the checked-in generated file, so that file has to be regenerated
		// whenever the language entries change.
		assertEquals(Files.readString(Path.of("src/main/generated/assets/ubiquitous-resource-packs/lang/en_us.json")), lang);
	}
}
