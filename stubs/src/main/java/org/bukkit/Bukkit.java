// Stand-in for the Bukkit API's server facade: it keeps the server's recipes and plug-in manager.
package org.bukkit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.Keyed;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    private static final List<Recipe> recipes = new ArrayList<>();
    private static final PluginManager pluginManager = new PluginManager();

    private Bukkit() {
    }

    public static String getBukkitVersion() {
        return "1.0-stand-in";
    }

    /** Refuses, returning false, a recipe whose key is already registered. */
    public static boolean addRecipe(Recipe recipe) {
        NamespacedKey key = ((Keyed) recipe).getKey();
        for (Recipe registered : recipes) {
            if (key != null && key.equals(((Keyed) registered).getKey())) {
                return false;
            }
        }
        return recipes.add(recipe);
    }

    /** Its remove() takes the recipe off the server. */
    public static Iterator<Recipe> recipeIterator() {
        return recipes.iterator();
    }

    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Inventory(size, title);
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    /** For the console: a fresh server starts with no recipes. */
    public static void reset() {
        recipes.clear();
    }
}
