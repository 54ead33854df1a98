/*
 * Runs the built plug-in in the console server through ConsoleFixture and checks the /mivato
 * command, its tab completion, and the loading and saving of recipes.json. The tests read the
 * printed log, the server's registered recipes and the rewritten file. Each test starts a fresh
 * server, sometimes from a hand-written recipes file, and then types console lines.
 */
package com.mivato;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

class CommandJobsTest extends ConsoleFixture {
    /**
     * Three entries. tree uses the legacy names LOG and WOOL:14, which the tests expect to be
     * registered as OAK_LOG and RED_WOOL. gem asks for 100 items and carries a name, lore, an
     * enchantment and a flag. broken has no result, so it fails to load but must survive in the
     * saved file.
     */
    private static final String HAND_WRITTEN = "{"
        + "'tree': {'type': 'SHAPED', 'ingredients': {'1': 'LOG', '5': 'WOOL:14'}, 'result': {'material': 'OAK_PLANKS', 'amount': 4}},"
        + "'gem': {'type': 'SHAPELESS', 'ingredients': {'1': 'DIAMOND'}, 'result': {'material': 'DIAMOND', 'amount': 100,"
        + " 'name': '&bGem', 'lore': ['&7Shiny'], 'enchantments': {'SHARPNESS': 2}, 'flags': ['HIDE_ENCHANTS']}},"
        + "'broken': {'type': 'SHAPED', 'ingredients': {'1': 'STICK'}}}";

    @Test
    void startingWithNoDataFolderWritesConfigAndEmptyRecipes() throws Exception {
        // With null no file is written first, so the plug-in starts with no data folder and must
        // create config.yml and an empty recipes object.
        String log = start(null);
        assertTrue(log.contains("Detected Minecraft version: " + Bukkit.getBukkitVersion()), log);
        assertTrue(log.contains("Loaded 0 custom recipes.") && log.contains("MivaTo has been enabled!"), log);
        assertTrue(Files.exists(dir.resolve("plugins/MivaTo/config.yml")));
        assertEquals("{}", recipes());
    }

    @Test
    void handWrittenRecipesLoadAndStopKeepsTheBrokenOne() throws Exception {
        String log = start(HAND_WRITTEN);
        assertTrue(log.contains("Failed to load recipe broken") && log.contains("Loaded 2 custom recipes."), log);
        String registered = run("recipes");
        // Shaped recipes are registered with the fixed shape 123/456/789, keyed by grid position.
        assertTrue(registered.contains("mivato:custom_tree shaped [123, 456, 789] {1=OAK_LOG, 5=RED_WOOL} -> OAK_PLANKS x4"), registered);
        // The & colour codes come out as § codes, and the 100 items asked for are registered, and
        // later saved, as 64.
        assertTrue(registered.contains("mivato:custom_gem shapeless [DIAMOND] -> DIAMOND x64 \"§bGem\" [§7Shiny]"), registered);
        // Stopping disables the plug-in, which writes recipes.json back. The broken entry must
        // still be there as written, although it was never loaded.
        stop();
        String saved = recipes();
        assertTrue(saved.contains("\"broken\": {\n    \"type\": \"SHAPED\""), saved);
        assertTrue(saved.contains("\"SHARPNESS\": 2") && saved.contains("\"HIDE_ENCHANTS\"") && saved.contains("\"amount\": 64"), saved);
    }

    @Test
    void deleteTakesTheRecipeOffTheServerAndOutOfTheFile() throws Exception {
        start(HAND_WRITTEN);
        // Deleting must both take the recipe off the server and drop it from the file, while
        // leaving the broken entry in place.
        assertTrue(run("/mivato delete tree").contains("Recipe tree deleted."));
        assertFalse(run("recipes").contains("custom_tree"));
        assertFalse(recipes().contains("tree"));
        assertTrue(recipes().contains("broken"));
        // A name that does not exist gets the not-found message with %recipe% filled in.
        assertTrue(run("/mivato delete nope").contains("No recipe named nope."));
    }

    @Test
    void usageAnswersNoOrUnknownSubcommand() throws Exception {
        start(null);
        assertTrue(run("/mivato").contains("Usage: /mivato"));
        // A subcommand with a name but an unknown word gets usage, the same as a missing name.
        assertTrue(run("/mivato rename a").contains("Usage: /mivato"));
    }

    @Test
    void reloadLoadsAHandEditedFile() throws Exception {
        start("{'rod': {'type': 'SHAPELESS', 'ingredients': {'1': 'STICK'}, 'result': {'material': 'STICK'}}}");
        // The file changes on disk after start, so only reload can bring in the DIAMOND result.
        // The exact match below also shows the old STICK version is gone rather than registered
        // twice.
        writeRecipes("{'rod': {'type': 'SHAPELESS', 'ingredients': {'1': 'STICK'}, 'result': {'material': 'DIAMOND'}}}");
        assertTrue(run("/mivato reload").contains("reloaded"));
        String registered = run("recipes");
        assertEquals("mivato:custom_rod shapeless [STICK] -> DIAMOND x1\n", registered);
    }

    @Test
    void tabCompletesSubcommandsThenRecipeIds() throws Exception {
        start(HAND_WRITTEN);
        assertEquals("[edit]", run("tab /mivato e").trim());
        // The trailing space makes an empty last word, so every id is offered, sorted.
        assertEquals("[gem, tree]", run("tab /mivato edit ").trim());
        assertEquals("[tree]", run("tab /mivato delete t").trim());
        // list takes no recipe id, so nothing is completed after it.
        assertEquals("[]", run("tab /mivato list ").trim());
    }

    @Test
    void onlyAPlayerMayUseTheCommand() throws Exception {
        start(null);
        List<String> sent = new ArrayList<>();
        // The sender here only collects messages and is not a Player, so the plug-in must refuse
        // with exactly one message.
        plugin.getCommand("mivato").execute(sent::add, "mivato", new String[] {"list"});
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).contains("Only a player"));
    }
}
