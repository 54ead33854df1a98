/*
 * Shows the stored recipes as icons in a 54-slot chest, each icon giving the result material, type
 * and ingredient count, with a close button at slot 49. recipeIds keeps the names in slot order,
 * so a click on slot n refers to recipeIds.get(n). A left-click opens the editor for that recipe
 * and a right-click deletes it, and both close the menu. The listener is registered in the
 * constructor and removed when the menu closes.
 */
package com.mivato.gui;

import com.mivato.plugin.MivaToPlugin;
import com.mivato.recipe.CustomRecipe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class RecipeListGUI implements InventoryHolder, Listener {
    private final MivaToPlugin plugin;
    private final Player player;
    private final Inventory inventory;
    /**
     * A snapshot of the recipe names taken when the menu is built, in the key order of the
     * manager's map. Later changes to the recipes are not reflected.
     */
    private final List<String> recipeIds;

    public RecipeListGUI(MivaToPlugin plugin, Player player) {
        this.plugin = plugin;
        this.player = player;

        this.inventory = Bukkit.createInventory(this, 54, 
            plugin.colorize(plugin.getConfig().getString("gui.list-title")));

        this.recipeIds = new ArrayList<>();

        setupGUI();
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    /**
     * At most 45 recipes are shown, in slots 0-44. Slots 45-53 stay empty except for the close
     * button.
     */
    private void setupGUI() {
        Map<String, CustomRecipe> recipes = plugin.getRecipeManager().getAllRecipes();
        int slot = 0;
        recipeIds.clear();
        recipeIds.addAll(recipes.keySet());

        for (String recipeId : recipeIds) {
            if (slot >= 45) break;

            CustomRecipe recipe = recipes.get(recipeId);
            // The icon uses only the result's material, with an amount of 1.
            ItemStack displayItem = new ItemStack(recipe.getResult().getMaterial());
            ItemMeta meta = displayItem.getItemMeta();

            if (meta != null) {
                meta.setDisplayName(plugin.colorize("&e&l" + recipeId));
                List<String> lore = new ArrayList<>();
                lore.add(plugin.colorize("&7Type: &f" + recipe.getType().name()));
                lore.add(plugin.colorize("&7Ingredients: &f" + recipe.getIngredients().size()));
                lore.add("");
                lore.add(plugin.colorize("&aLeft-click to edit"));
                lore.add(plugin.colorize("&cRight-click to delete"));
                meta.setLore(lore);
                displayItem.setItemMeta(meta);
            }

            inventory.setItem(slot++, displayItem);
        }

        inventory.setItem(49, createItem(Material.BARRIER, "&c&lCLOSE", "&7Click to close"));
    }

    private ItemStack createItem(Material material, String name, String... lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(plugin.colorize(name));
            if (lore.length > 0) {
                meta.setLore(Arrays.asList(plugin.colorize(lore[0])));
            }
            item.setItemMeta(meta);
        }
        return item;
    }

    public void open() {
        player.openInventory(inventory);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;
        if (!event.getInventory().equals(inventory)) return;

        // Cancelling every click in this view, including clicks in the player's own inventory,
        // keeps the icons from being taken.
        event.setCancelled(true);
        Player clicker = (Player) event.getWhoClicked();
        int slot = event.getRawSlot();

        if (slot == 49) {
            clicker.closeInventory();
            return;
        }

        // only the first 45 slots show recipes
        if (slot >= 0 && slot < Math.min(recipeIds.size(), 45)) {
            // With 3 recipes, slots 0-2 are valid and a click on slot 5 does nothing.
            String recipeId = recipeIds.get(slot);

            if (event.isLeftClick()) {
                // Closing first fires onInventoryClose, which unregisters this menu before the
                // editor registers itself.
                clicker.closeInventory();
                new RecipeCreatorGUI(plugin, clicker, recipeId, true).open();
            } else if (event.isRightClick()) {
                // The recipe is deleted at once, without a confirmation step.
                plugin.getRecipeManager().removeRecipe(recipeId);
                clicker.sendMessage(plugin.getMessage("recipe-deleted").replace("%recipe%", recipeId));
                clicker.closeInventory();
            }
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (event.getInventory().equals(inventory)) {
            // Unregistering from both handler lists stops this instance from getting events after
            // its menu is closed.
            InventoryClickEvent.getHandlerList().unregister(this);
            InventoryCloseEvent.getHandlerList().unregister(this);
        }
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
