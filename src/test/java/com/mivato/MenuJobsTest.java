/*
 * Drives the recipe creator and recipe list menus as the console player, by clicks and item puts,
 * and checks the messages, the registered recipes and the saved recipes.json. The slots used show
 * the creator layout the tests expect. Grid rows start at slots 10, 19 and 28, and the result goes
 * in 24. Slot 8 toggles the type, 45 cancels and 49 saves.
 */
package com.mivato;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MenuJobsTest extends ConsoleFixture {
    /**
     * Diamonds at grid positions 1 and 4 above a stick at 7, with a permission set.
     */
    private static final String SWORD = "{'sword': {'type': 'SHAPED', 'ingredients': {'1': 'DIAMOND', '4': 'DIAMOND', '7': 'STICK'},"
        + " 'result': {'material': 'DIAMOND_SWORD', 'amount': 1}, 'permission': 'mivato.use.sword'}}";

    @Test
    void createSavesTheGridAsARecipe() throws Exception {
        start(null);
        // Slots 10, 19 and 28 become positions 1, 4 and 7, and slot 24 holds the result. Clicking
        // 49 saves the recipe and closes the menu.
        String out = run("/mivato create sword", "put 10 DIAMOND", "put 19 DIAMOND", "put 28 STICK",
            "put 24 DIAMOND_SWORD 1 &bBlade", "click 49");
        assertTrue(out.contains("Recipe sword created.") && out.contains("Menu closed"), out);
        assertTrue(run("recipes").contains(
            "mivato:custom_sword shaped [123, 456, 789] {1=DIAMOND, 4=DIAMOND, 7=STICK} -> DIAMOND_SWORD x1 \"§bBlade\""));
        // The creator is expected to give a new recipe the permission mivato.use.<name>, checked
        // here in the saved file.
        assertTrue(recipes().contains("\"permission\": \"mivato.use.sword\""), recipes());
    }

    @Test
    void editReplacesTheStoredRecipe() throws Exception {
        start(SWORD);
        String menu = run("/mivato edit sword", "inv");
        assertTrue(menu.contains("8: CRAFTING_TABLE") && menu.contains("10: DIAMOND x1") && menu.contains("24: DIAMOND_SWORD x1"), menu);
        // Clicking slot 8 switches the type to shapeless. Shapeless ingredients are listed in grid
        // order, so the iron ingot in slot 11 (position 2) sits between the two diamonds.
        assertTrue(run("click 8", "put 11 IRON_INGOT", "click 49").contains("Recipe sword updated."));
        String registered = run("recipes");
        assertTrue(registered.contains("mivato:custom_sword shapeless [DIAMOND, IRON_INGOT, DIAMOND, STICK]"), registered);
        // Counting the pieces left by split checks that the old sword was replaced, not registered
        // beside the new one.
        assertEquals(1, registered.split("custom_sword").length - 1, registered);
        assertTrue(recipes().contains("SHAPELESS") && recipes().contains("IRON_INGOT"));
        String inventory = run("inv");
        // After saving, only the iron ingot put in by the test ends up in the player's inventory.
        // The items the editor loaded from the recipe are not handed out.
        assertTrue(inventory.endsWith("Your inventory:\n  0: IRON_INGOT x1\n"), inventory);
    }

    @Test
    void listLeftClickOpensTheEditor() throws Exception {
        start(SWORD);
        String list = run("/mivato list", "inv");
        // Each list entry is the recipe's result item, named by the id in yellow bold, with the
        // type and ingredient count in its lore.
        assertTrue(list.contains("0: DIAMOND_SWORD x1 \"§e§lsword\" [§7Type: §fSHAPED, §7Ingredients: §f3"), list);
        String edit = run("click 0", "inv");
        assertTrue(edit.contains("Menu opened: §8Recipe Creator") && edit.contains("28: STICK"), edit);
        assertTrue(run("click 49").contains("Recipe sword updated."));
    }

    @Test
    void listRightClickDeletes() throws Exception {
        start(SWORD);
        // A right click on an entry deletes at once, and the file is rewritten as an empty object.
        assertTrue(run("/mivato list", "click 0 right").contains("Recipe sword deleted."));
        assertTrue(run("recipes").contains("No recipes are registered."));
        assertEquals("{}", recipes());
    }

    @Test
    void creatorRefusesWhatItCannotSave() throws Exception {
        start(SWORD);
        // Saving without a result item is refused, and nothing is written.
        String empty = run("/mivato create axe", "put 10 STICK", "click 49");
        assertTrue(empty.contains("Put the result item in the result slot first."), empty);
        assertFalse(recipes().contains("axe"));

        String border = run("put 1 STICK", "inv");
        // Border slots cancel every click, so the stick never lands in slot 1 and the glass pane
        // stays.
        assertTrue(border.contains("Click on slot 1: cancelled") && border.contains("1: GRAY_STAINED_GLASS_PANE"), border);

        String cancel = run("put 24 STICK", "click 45", "inv");
        assertTrue(cancel.contains("Menu closed") && cancel.contains("No menu is open."), cancel);
        // Cancelling gives back both sticks, the one in the grid and the one in the result slot.
        assertTrue(cancel.endsWith("  0: STICK x1\n  1: STICK x1\n"), cancel);
        assertFalse(recipes().contains("axe"));

        String exists = run("/mivato create sword", "put 24 STICK", "click 49");
        // create on an existing name is refused only at save time, and the stored sword stays as
        // it was.
        assertTrue(exists.contains("A recipe named sword already exists."), exists);
        assertTrue(run("recipes").contains("-> DIAMOND_SWORD x1"));
    }
}
