/*
 * Adapts material parsing and recipe building to servers that have NamespacedKey, as chosen by
 * VersionAdapterFactory. Parsing matches the legacy adapter: exact name, then MaterialMapper, then
 * STONE. Recipes are built through the keyed ShapedRecipe and ShapelessRecipe constructors found
 * by reflection, with the caller's key passed through unchanged.
 */
package com.mivato.version;

import com.mivato.utils.MaterialMapper;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;

public class ModernVersionAdapter implements VersionAdapter {
    @Override
    public String getVersionString() {
        // Unlike the legacy adapter, no suffix is appended.
        return Bukkit.getBukkitVersion();
    }
    
    @Override
    public Material parseMaterial(String materialName) {
        // First try the exact name
        Material material = Material.getMaterial(materialName);
        if (material == null) {
            // Try mapped names
            material = MaterialMapper.getMappedMaterial(materialName);
        }
        return material != null ? material : Material.STONE;
    }
    
    @Override
    public String serializeMaterial(Material material) {
        return material.name();
    }
    
    @Override
    public Recipe createShapedRecipe(Object key, ItemStack result, String[] shape, Material[] ingredients) {
        try {
            Class<?> namespacedKeyClass = Class.forName("org.bukkit.NamespacedKey");
            // The key must already be a NamespacedKey, such as one from RecipeKeyHelper.createKey.
            // A plain string makes newInstance fail, and the catch below rethrows it as a
            // RuntimeException.
            ShapedRecipe recipe = ShapedRecipe.class.getConstructor(namespacedKeyClass, ItemStack.class).newInstance(key, result);
            recipe.shape(shape[0], shape[1], shape[2]);
            
            // Same digit scheme as the legacy adapter: ingredients[i] fills shape character '1'+i,
            // and at most nine ingredients fit.
            char[] keys = {'1', '2', '3', '4', '5', '6', '7', '8', '9'};
            for (int i = 0; i < ingredients.length; i++) {
                if (ingredients[i] != null && ingredients[i] != Material.AIR) {
                    recipe.setIngredient(keys[i], ingredients[i]);
                }
            }
            
            return recipe;
        } catch (Exception e) {
            throw new RuntimeException("Failed to create shaped recipe: " + e.getMessage());
        }
    }
    
    @Override
    public Recipe createShapelessRecipe(Object key, ItemStack result, Material[] ingredients) {
        try {
            Class<?> namespacedKeyClass = Class.forName("org.bukkit.NamespacedKey");
            // AIR and null entries are skipped below, so an all-empty array gives a recipe with no
            // ingredients.
            ShapelessRecipe recipe = ShapelessRecipe.class.getConstructor(namespacedKeyClass, ItemStack.class).newInstance(key, result);
            
            for (Material ingredient : ingredients) {
                if (ingredient != null && ingredient != Material.AIR) {
                    recipe.addIngredient(ingredient);
                }
            }
            
            return recipe;
        } catch (Exception e) {
            throw new RuntimeException("Failed to create shapeless recipe: " + e.getMessage());
        }
    }
    
    @Override
    public boolean isLegacyVersion() {
        return false;
    }
}
