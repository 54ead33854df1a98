/*
 * Tests LegacyVersionAdapter directly, with no server. It checks how a material name becomes a
 * Material and how shaped and shapeless recipes are built from a nine-cell grid. The grid mixes
 * null and AIR cells with real items, so both kinds of empty cell are shown to be skipped.
 */
package com.mivato.version;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.junit.jupiter.api.Test;

class LegacyVersionAdapterTest {
    private final LegacyVersionAdapter adapter = new LegacyVersionAdapter();
    /**
     * Cells 1, 5 and 9 hold items, cell 3 is AIR, and the rest are null.
     */
    private final Material[] grid = {Material.DIAMOND, null, Material.AIR, null, Material.STICK, null, null, null, Material.IRON_INGOT};

    @Test
    void parseMaterialTriesTheNameThenTheMapperThenStone() {
        assertEquals(Material.DIAMOND, adapter.parseMaterial("DIAMOND"));
        assertEquals(Material.OAK_LOG, adapter.parseMaterial("LOG"));
        assertEquals(Material.RED_WOOL, adapter.parseMaterial("WOOL:14"));
        // Lower case matches neither by name nor through the mapper, so it falls to STONE.
        assertEquals(Material.STONE, adapter.parseMaterial("wool:14"));
    }

    @Test
    void shapedRecipeKeysEachIngredientByItsSlotAndSkipsEmptyOnes() {
        ShapedRecipe recipe = (ShapedRecipe) adapter.createShapedRecipe("ignored", new ItemStack(Material.DIAMOND_SWORD),
            new String[] {"123", "456", "789"}, grid);
        // The id passed in is ignored, so the recipe gets no key.
        assertNull(recipe.getKey());
        assertArrayEquals(new String[] {"123", "456", "789"}, recipe.getShape());
        // Each filled cell is keyed by the character of its position, 1 to 9, matching the shape
        // rows.
        assertEquals(Map.of('1', Material.DIAMOND, '5', Material.STICK, '9', Material.IRON_INGOT), recipe.getIngredientMap());
    }

    @Test
    void shapelessRecipeSkipsEmptyIngredients() {
        ShapelessRecipe recipe = (ShapelessRecipe) adapter.createShapelessRecipe("ignored", new ItemStack(Material.STICK), grid);
        assertEquals(List.of(Material.DIAMOND, Material.STICK, Material.IRON_INGOT), recipe.getIngredientList());
    }
}
