/*
 * Adapts material parsing and recipe building to servers without NamespacedKey, which
 * VersionAdapterFactory picks when that class fails to load. Names resolve exactly first, then
 * through MaterialMapper. Recipes come from the unkeyed ShapedRecipe and ShapelessRecipe
 * constructors, so the key argument is not used.
 */
package com.mivato.version;

import com.mivato.utils.MaterialMapper;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;

public class LegacyVersionAdapter implements VersionAdapter {
    @Override
    public String getVersionString() {
        return Bukkit.getBukkitVersion() + " (Legacy)";
    }
    
    @Override
    public Material parseMaterial(String materialName) {
        // First try the exact name
        Material material = Material.getMaterial(materialName);
        if (material == null) {
            // Try legacy mappings
            material = MaterialMapper.getMappedMaterial(materialName);
        }
        // Unknown names never yield null; they fall back to STONE, so a misspelled name gives
        // stone rather than an error.
        return material != null ? material : Material.STONE;
    }
    
    @Override
    public String serializeMaterial(Material material) {
        return material.name();
    }
    
    @Override
    public Recipe createShapedRecipe(Object key, ItemStack result, String[] shape, Material[] ingredients) {
        ShapedRecipe recipe = new ShapedRecipe(result);
        // Only the first three shape rows are read, so shape needs at least three entries.
        recipe.shape(shape[0], shape[1], shape[2]);
        
        // Ingredient i binds to character '1'+i, so ingredients[4] binds to '5'. The shape strings
        // must use these digits, and ingredients may hold at most nine entries.
        char[] keys = {'1', '2', '3', '4', '5', '6', '7', '8', '9'};
        for (int i = 0; i < ingredients.length; i++) {
            if (ingredients[i] != null && ingredients[i] != Material.AIR) {
                recipe.setIngredient(keys[i], ingredients[i]);
            }
        }
        
        return recipe;
    }
    
    @Override
    public Recipe createShapelessRecipe(Object key, ItemStack result, Material[] ingredients) {
        ShapelessRecipe recipe = new ShapelessRecipe(result);
        for (Material ingredient : ingredients) {
            if (ingredient != null && ingredient != Material.AIR) {
                recipe.addIngredient(ingredient);
            }
        }
        return recipe;
    }
    
    @Override
    public boolean isLegacyVersion() {
        return true;
    }
}
