package com.mivato.version;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;

/**
 * Version-specific material and recipe handling. The modern adapter needs a NamespacedKey as the
 * recipe key, while the legacy one ignores it. Shaped recipes take three shape rows and at most
 * nine ingredients.
 */
public interface VersionAdapter {
    /**
     * Returns the version string for display purposes
     */
    String getVersionString();
    
    /**
     * Parses a material name with version-specific logic
     */
    Material parseMaterial(String materialName);
    
    /**
     * Serializes a material for storage
     */
    String serializeMaterial(Material material);
    
    /**
     * Creates a shaped recipe with version-specific key handling
     */
    Recipe createShapedRecipe(Object key, ItemStack result, String[] shape, Material[] ingredients);
    
    /**
     * Creates a shapeless recipe with version-specific key handling
     */
    Recipe createShapelessRecipe(Object key, ItemStack result, Material[] ingredients);
    
    /**
     * Returns whether this adapter is for legacy versions
     */
    boolean isLegacyVersion();
}
