/*
 * Starts the server on hand-written files with bad or missing fields, then reads the log warnings,
 * the registered recipes and the file saved on stop. A bad type or amount falls back to a default,
 * and bad ingredients are dropped or replaced while the rest of the recipe loads. An entry without
 * a usable result is skipped but kept in the file. A file that does not parse is never rewritten.
 */
package com.mivato;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;

/** The rules by which RecipeManager reads recipes.json, seen through the server and the rewritten file. */
class RecipeFileRulesTest extends ConsoleFixture {

    @Test
    void badFieldsFallBackAndTheRestOfTheRecipeLoads() throws Exception {
        // odd has a bad type, positions 0, 10 and x, AIR at 2, an unknown name at 3 and an amount
        // of 0. plain has no type and a non-numeric amount.
        String log = start("{"
            + "'odd': {'type': 'ROUND', 'ingredients': {'0': 'STICK', '10': 'STICK', 'x': 'STICK', '2': 'AIR', '3': 'NO_SUCH_THING', '9': 'DIAMOND'},"
            + " 'result': {'material': 'DIAMOND', 'amount': 0, 'lore': [], 'enchantments': {'SHARPNESS': 0, 'NOPE': 2, 'UNBREAKING': 'x'},"
            + " 'flags': ['NOPE'], 'customModelData': 7}, 'permission': '  '},"
            + "'plain': {'ingredients': {'1': 'STICK'}, 'result': {'material': 'STICK', 'amount': 'many'}}}");
        assertTrue(log.contains("Recipe odd has invalid type, defaulting to SHAPED"), log);
        assertTrue(log.contains("Failed to parse ingredient for recipe odd"), log);
        assertTrue(log.contains("Recipe plain missing type") && log.contains("Recipe plain has invalid amount"), log);
        String registered = run("recipes");
        // Only positions 3 and 9 survive. The out-of-range and non-numeric positions and the AIR
        // entry are dropped, the unknown name becomes STONE, and amount 0 becomes 1.
        assertTrue(registered.contains("mivato:custom_odd shaped [123, 456, 789] {3=STONE, 9=DIAMOND} -> DIAMOND x1"), registered);
        // A missing type gives SHAPED, and a non-numeric amount gives 1.
        assertTrue(registered.contains("mivato:custom_plain shaped [123, 456, 789] {1=STICK} -> STICK x1"), registered);

        stop();
        JsonObject odd = JsonParser.parseString(recipes()).getAsJsonObject().getAsJsonObject("odd");
        // A permission made only of spaces counts as none and is not saved.
        assertFalse(odd.has("permission"));
        assertEquals("{\"3\":\"STONE\",\"9\":\"DIAMOND\"}", odd.get("ingredients").toString());
        // Empty lore, enchantments that are unknown, non-numeric or at level 0, and the unknown
        // flag are all dropped. Only the custom model data is left beside material and amount.
        assertEquals("{\"material\":\"DIAMOND\",\"amount\":1,\"customModelData\":7}", odd.get("result").toString());
    }

    @Test
    void entriesWithoutAUsableResultAreSkipped() throws Exception {
        String log = start("{'noMaterial': {'result': {'amount': 1}}, 'air': {'result': {'material': 'AIR'}},"
            + " 'notAnObject': 5, 'good': {'result': {'material': 'STONE'}}}");
        for (String id : new String[] {"noMaterial", "air", "notAnObject"}) {
            assertTrue(log.contains("Failed to load recipe " + id), log);
        }
        assertTrue(log.contains("Loaded 1 custom recipes."), log);
        stop();
        JsonObject saved = JsonParser.parseString(recipes()).getAsJsonObject();
        // All four entries are saved, and the three that failed keep the form they were written
        // in.
        assertEquals(4, saved.size(), saved.toString());
        assertEquals("5", saved.get("notAnObject").toString());
    }

    @Test
    void aFileThatCannotBeReadIsNotOverwritten() throws Exception {
        // Two commas in a row make the file invalid JSON.
        start("{'sword': {'type': 'SHAPED',, }");
        assertTrue(stop().contains("Recipes not saved: recipes.json could not be read."));
        // The file must still hold exactly the text written, with ' already turned into ".
        assertEquals("{\"sword\": {\"type\": \"SHAPED\",, }", recipes());
    }
}
