/*
 * Lets a player build or edit a named custom recipe in a 54-slot chest menu, with a 3x3 ingredient
 * grid, a result slot and buttons for the recipe type, save and cancel. The constructor draws the
 * border and buttons, loads the stored recipe into the grid and result slot when editing, and then
 * registers the instance as an event listener. Clicks on buttons are cancelled and handled, while
 * clicks on the grid, the result slot or the player's own inventory pass through so items can be
 * placed. Saving turns grid slots back into positions 1-9 and stores the recipe through the
 * plugin's recipe manager. Closing the menu unregisters the listener and hands back the items the
 * player put in.
 */
package com.mivato.gui;

import com.mivato.plugin.MivaToPlugin;
import com.mivato.recipe.CustomRecipe;
import com.mivato.recipe.RecipeType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class RecipeCreatorGUI implements InventoryHolder, Listener {
    private final MivaToPlugin plugin;
    private final Player player;
    private final String recipeName;
    private final Inventory inventory;
    private final boolean isEdit;

    private RecipeType recipeType;
    // GUI slot -> crafting grid position (1-9)
    private final Map<Integer, Integer> craftingSlots;
    // GUI slot -> item this menu loaded there itself; only other items go back to the player.
    private final Map<Integer, ItemStack> loadedItems;
    /**
     * Fixed slots in a 9-wide, 6-row chest: 24 is row 2, column 6 (24 / 9 = 2, 24 % 9 = 6), just
     * right of the grid. Slot 8 is the top-right corner, 45 is the bottom-left and 49 is the
     * bottom-middle.
     */
    private final int resultSlot = 24;
    private final int toggleSlot = 8;
    private final int saveSlot = 49;
    private final int cancelSlot = 45;

    public RecipeCreatorGUI(MivaToPlugin plugin, Player player, String recipeName) {
        // Delegates with isEdit false, so no stored recipe is loaded.
        this(plugin, player, recipeName, false);
    }

    public RecipeCreatorGUI(MivaToPlugin plugin, Player player, String recipeName, boolean isEdit) {
        this.plugin = plugin;
        this.player = player;
        this.recipeName = recipeName;
        this.isEdit = isEdit;
        // Default type, which loadExistingRecipe overwrites when a stored recipe is found.
        this.recipeType = RecipeType.SHAPED;

        this.inventory = Bukkit.createInventory(this, 54,
            plugin.colorize(plugin.getConfig().getString("gui.title")));

        this.craftingSlots = new HashMap<>();
        this.loadedItems = new HashMap<>();
        // Grid rows start at slots 10, 19 and 28 and are three columns wide, so slot 20 is
        // position 5, the center.
        craftingSlots.put(10, 1);
        craftingSlots.put(11, 2);
        craftingSlots.put(12, 3);
        craftingSlots.put(19, 4);
        craftingSlots.put(20, 5);
        craftingSlots.put(21, 6);
        craftingSlots.put(28, 7);
        craftingSlots.put(29, 8);
        craftingSlots.put(30, 9);

        setupGUI();
        if (isEdit) {
            loadExistingRecipe();
        }

        // The listener is registered per instance and is removed again in onInventoryClose.
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    private void setupGUI() {
        // Every slot that is not a grid slot, the result slot or a button gets the same pane: 54 -
        // 13 = 41 panes.
        ItemStack border = createItem(Material.GRAY_STAINED_GLASS_PANE, " ");

        for (int i = 0; i < 54; i++) {
            if (!craftingSlots.containsKey(i) && i != resultSlot && i != toggleSlot && i != saveSlot && i != cancelSlot) {
                inventory.setItem(i, border);
            }
        }

        updateToggleButton();

        String saveButtonText = isEdit ? "&e&lUPDATE RECIPE" : "&a&lSAVE RECIPE";
        String saveButtonLore = isEdit ? "&7Click to update this recipe" : "&7Click to save this recipe";
        inventory.setItem(saveSlot, createItem(Material.EMERALD, saveButtonText, saveButtonLore));
        inventory.setItem(cancelSlot, createItem(Material.BARRIER, "&c&lCANCEL", "&7Click to cancel"));
    }

    /**
     * If no recipe exists under the name, this returns and leaves an empty grid with the SHAPED
     * default. Otherwise it looks up the GUI slot for each stored position, for example position 5
     * gives slot 20. Positions outside 1-9 find no slot and are skipped.
     */
    private void loadExistingRecipe() {
        CustomRecipe existingRecipe = plugin.getRecipeManager().getRecipe(recipeName);
        if (existingRecipe == null) {
            return;
        }

        recipeType = existingRecipe.getType();
        // Redraws the toggle button, which setupGUI drew for the default type.
        updateToggleButton();

        for (Map.Entry<Integer, Material> entry : existingRecipe.getIngredients().entrySet()) {
            for (Map.Entry<Integer, Integer> slotEntry : craftingSlots.entrySet()) {
                if (slotEntry.getValue().equals(entry.getKey())) {
                    // Recording the loaded stack lets onInventoryClose tell it apart from items
                    // the player added.
                    loadedItems.put(slotEntry.getKey(), new ItemStack(entry.getValue()));
                    inventory.setItem(slotEntry.getKey(), loadedItems.get(slotEntry.getKey()));
                    break;
                }
            }
        }

        // Rebuilds the result stack from the stored fields. Null fields leave the matching meta
        // unset.
        CustomRecipe.RecipeResult result = existingRecipe.getResult();
        ItemStack resultItem = new ItemStack(result.getMaterial(), result.getAmount());
        ItemMeta meta = resultItem.getItemMeta();
        if (meta != null) {
            if (result.getName() != null) meta.setDisplayName(result.getName());
            if (result.getLore() != null) meta.setLore(result.getLore());
            if (result.getFlags() != null) {
                for (ItemFlag flag : result.getFlags()) {
                    meta.addItemFlags(flag);
                }
            }
            if (result.getCustomModelData() != null) {
                try {
                    // If this throws, it is ignored and the item keeps no model data.
                    meta.setCustomModelData(result.getCustomModelData());
                } catch (Exception ignored) {}
            }
            resultItem.setItemMeta(meta);
        }
        if (result.getEnchantments() != null) {
            for (Map.Entry<Enchantment, Integer> entry : result.getEnchantments().entrySet()) {
                // The unsafe variant skips the level and item-type limits of the normal enchant
                // call.
                resultItem.addUnsafeEnchantment(entry.getKey(), entry.getValue());
            }
        }
        loadedItems.put(resultSlot, resultItem);
        inventory.setItem(resultSlot, resultItem);
    }

    private void updateToggleButton() {
        // A crafting table stands for shaped and a chest for shapeless. The lore names the type a
        // click switches to.
        Material material = recipeType == RecipeType.SHAPED ? Material.CRAFTING_TABLE : Material.CHEST;
        String name = recipeType == RecipeType.SHAPED ? "&e&lSHAPED" : "&e&lSHAPELESS";
        String lore = recipeType == RecipeType.SHAPED ? "&7Click to switch to shapeless" : "&7Click to switch to shaped";
        inventory.setItem(toggleSlot, createItem(material, name, lore));
    }

    /**
     * Only the first lore string is used. Any further varargs are ignored.
     */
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
        // Bukkit delivers every click on the server to this listener, so only clicks in this
        // menu's inventory go on.
        if (!event.getInventory().equals(inventory)) return;

        Player clicker = (Player) event.getWhoClicked();
        // Raw slots 0-53 are this chest and 54 and above are the player's own inventory.
        int slot = event.getRawSlot();

        if (slot == toggleSlot) {
            event.setCancelled(true);
            // Only the type field and the button change. The grid is left as it is, so switching
            // keeps the placed ingredients.
            recipeType = recipeType == RecipeType.SHAPED ? RecipeType.SHAPELESS : RecipeType.SHAPED;
            updateToggleButton();
            return;
        }

        if (slot == saveSlot) {
            event.setCancelled(true);
            saveRecipe();
            return;
        }

        if (slot == cancelSlot) {
            event.setCancelled(true);
            clicker.closeInventory();
            return;
        }

        // These clicks are not cancelled, so the player can move items in the grid, the result
        // slot and their own inventory. Any other top slot, such as a border pane, falls through
        // to the cancel below.
        if (craftingSlots.containsKey(slot) || slot == resultSlot || slot >= 54) {
            return;
        }

        event.setCancelled(true);
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (event.getInventory().equals(inventory)) {
            // Removing the instance from both handler lists stops it from getting events after
            // this menu is gone.
            InventoryClickEvent.getHandlerList().unregister(this);
            InventoryCloseEvent.getHandlerList().unregister(this);

            // Items the player put in the grid or result slot go back to them, or drop at their
            // feet when their inventory is full, since this inventory is discarded.
            for (int slot = 0; slot < inventory.getSize(); slot++) {
                ItemStack item = inventory.getItem(slot);
                // For a slot this menu never loaded, loadedItems gives null and equals(null) is
                // false, so the item is returned. For example, when editing with stone loaded at
                // slot 20, an unchanged stone there is not returned, but iron the player added at
                // slot 21 is.
                if ((craftingSlots.containsKey(slot) || slot == resultSlot) && item != null
                        && item.getType() != Material.AIR && !item.equals(loadedItems.get(slot))) {
                    // addItem returns the stacks that did not fit, and each of them is dropped at
                    // the player's location.
                    for (ItemStack left : player.getInventory().addItem(item).values()) {
                        player.getWorld().dropItem(player.getLocation(), left);
                    }
                }
            }
        }
    }

    private void saveRecipe() {
        // The checks run in order: there must be a result item, and when creating, the name must
        // not already be in use.
        ItemStack resultItem = inventory.getItem(resultSlot);
        if (resultItem == null || resultItem.getType() == Material.AIR) {
            player.sendMessage(plugin.getMessage("invalid-output"));
            return;
        }

        if (!isEdit && plugin.getRecipeManager().getRecipe(recipeName) != null) {
            player.sendMessage(plugin.getMessage("recipe-exists").replace("%recipe%", recipeName));
            return;
        }

        if (isEdit) {
            // The old recipe is removed before the rebuilt one is added under the same name. If
            // the result slot is empty, the check above returns first, so the old recipe is kept.
            plugin.getRecipeManager().removeRecipe(recipeName);
        }

        CustomRecipe recipe = new CustomRecipe(recipeName);
        recipe.setType(recipeType);
        // Only the material of each grid item is stored. Its amount and meta are dropped, and
        // empty slots are left out.
        for (Map.Entry<Integer, Integer> entry : craftingSlots.entrySet()) {
            ItemStack item = inventory.getItem(entry.getKey());
            if (item != null && item.getType() != Material.AIR) {
                recipe.setIngredient(entry.getValue(), item.getType());
            }
        }
        // The result keeps its amount, name, lore, enchantments, flags and custom model data.
        CustomRecipe.RecipeResult result = new CustomRecipe.RecipeResult(resultItem.getType(), resultItem.getAmount());

        if (resultItem.hasItemMeta()) {
            ItemMeta meta = resultItem.getItemMeta();
            if (meta.hasDisplayName()) {
                result.setName(meta.getDisplayName());
            }
            if (meta.hasLore()) {
                result.setLore(meta.getLore());
            }
            if (!resultItem.getEnchantments().isEmpty()) {
                result.setEnchantments(new HashMap<>(resultItem.getEnchantments()));
            }
            // Flags are set whenever meta exists, even when the list is empty.
            result.setFlags(Arrays.asList(meta.getItemFlags().toArray(new ItemFlag[0])));
            try {
                if (meta.hasCustomModelData()) {
                    result.setCustomModelData(meta.getCustomModelData());
                }
            } catch (Exception ignored) {}
        }
        recipe.setResult(result);

        // For a recipe named "sword" this gives "mivato.use.sword".
        recipe.setPermission("mivato.use." + recipeName);

        plugin.getRecipeManager().addRecipe(recipe);

        String messageKey = isEdit ? "recipe-edited" : "recipe-created";
        player.sendMessage(plugin.getMessage(messageKey).replace("%recipe%", recipeName));
        // Closing fires onInventoryClose, so the items the player placed, including the result
        // item, are handed back after saving.
        player.closeInventory();
    }

    @Override
    public Inventory getInventory() {
        // The same inventory was created with this instance as its holder.
        return inventory;
    }
}
