/*
 * Holds one custom recipe in memory: an id fixed at construction, a type, ingredients by grid
 * position, a result and a permission. The nested RecipeResult fixes material and amount when it
 * is built, and keeps every other result field null until a setter is called. Everything but the
 * id and the result's material and amount can change after construction. getIngredients hands out
 * the live map.
 */
package com.mivato.recipe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

/**
 * A recipe as the plug-in stores it: its type, the ingredient at each crafting grid position 1-9,
 * the result and an optional permission.
 */
public class CustomRecipe {
    private final String id;
    /**
     * A new recipe counts as shaped until setType is called.
     */
    private RecipeType type = RecipeType.SHAPED;
    /**
     * Setting a position again replaces its material, and positions never set are simply absent.
     * Nothing here limits keys to 1-9.
     */
    private final Map<Integer, Material> ingredients = new HashMap<>();
    /**
     * Null until setResult is called.
     */
    private RecipeResult result;
    /**
     * Null means the recipe has no permission.
     */
    private String permission;

    public CustomRecipe(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public RecipeType getType() {
        return type;
    }

    public void setType(RecipeType type) {
        this.type = type;
    }

    /**
     * Returns the map itself rather than a copy, so changes made through it change this recipe.
     */
    public Map<Integer, Material> getIngredients() {
        return ingredients;
    }

    public void setIngredient(int position, Material material) {
        ingredients.put(position, material);
    }

    public RecipeResult getResult() {
        return result;
    }

    public void setResult(RecipeResult result) {
        this.result = result;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    /**
     * The crafted item: material and amount, and optionally a name, lore, enchantments, flags and
     * custom model data (null when unset).
     */
    public static class RecipeResult {
        /**
         * Material and amount are final, so a different amount needs a new RecipeResult. No range
         * check is made on the amount here.
         */
        private final Material material;
        private final int amount;
        private String name;
        private List<String> lore;
        private Map<Enchantment, Integer> enchantments;
        private List<ItemFlag> flags;
        /**
         * An Integer rather than an int, so that null can mean no custom model data.
         */
        private Integer customModelData;

        public RecipeResult(Material material, int amount) {
            this.material = material;
            this.amount = amount;
        }

        public Material getMaterial() {
            return material;
        }

        public int getAmount() {
            return amount;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getLore() {
            return lore;
        }

        public void setLore(List<String> lore) {
            this.lore = lore;
        }

        public Map<Enchantment, Integer> getEnchantments() {
            return enchantments;
        }

        public void setEnchantments(Map<Enchantment, Integer> enchantments) {
            this.enchantments = enchantments;
        }

        public List<ItemFlag> getFlags() {
            return flags;
        }

        public void setFlags(List<ItemFlag> flags) {
            this.flags = flags;
        }

        public Integer getCustomModelData() {
            return customModelData;
        }

        public void setCustomModelData(Integer customModelData) {
            this.customModelData = customModelData;
        }
    }
}
