/*
 * Runs the plugin's lifecycle: on enable it writes the default config, picks a version adapter,
 * loads and registers recipes through RecipeManager and binds the mivato command, and on disable
 * it saves recipes. The adapter must be set before loadRecipes runs, since recipe parsing and
 * registration call getVersionAdapter().
 */
package com.mivato.plugin;

import com.mivato.commands.MivaToCommand;
import com.mivato.commands.MivaToTabCompleter;
import com.mivato.recipe.RecipeManager;
import com.mivato.version.VersionAdapter;
import com.mivato.version.VersionAdapterFactory;

import org.bukkit.plugin.java.JavaPlugin;

public class MivaToPlugin extends JavaPlugin {

    private static MivaToPlugin instance;
    private RecipeManager recipeManager;
    private VersionAdapter versionAdapter;

    @Override
    public void onEnable() {
        instance = this;
        
        saveDefaultConfig();
        
        versionAdapter = VersionAdapterFactory.createAdapter();
        
        getLogger().info("Detected Minecraft version: " + versionAdapter.getVersionString());
        
        recipeManager = new RecipeManager(this);
        recipeManager.loadRecipes();

        getCommand("mivato").setExecutor(new MivaToCommand(this));
        getCommand("mivato").setTabCompleter(new MivaToTabCompleter(this));

        getLogger().info("MivaTo has been enabled!");
    }

    @Override
    public void onDisable() {
        // Null when onEnable stopped before creating the manager, so shutdown does not fail on it.
        if (recipeManager != null) {
            recipeManager.saveRecipes();
        }
        
        getLogger().info("MivaTo has been disabled!");
    }

    public static MivaToPlugin getInstance() {
        return instance;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public VersionAdapter getVersionAdapter() {
        return versionAdapter;
    }

    public String getMessage(String key) {
        String prefix = getConfig().getString("messages.prefix", "&6&l[MivaTo] &r");
        // A missing key falls back to the key itself, e.g. "reloaded" yields the prefix followed
        // by "reloaded".
        String message = getConfig().getString("messages." + key, key);
        return colorize(prefix + message);
    }

    public String colorize(String text) {
        // Replaces every ampersand, so "&6" becomes the section-sign color code "§6".
        return text.replace("&", "§");
    }
}
