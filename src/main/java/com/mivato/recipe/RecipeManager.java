/*
 * Keeps custom crafting recipes in three places: recipes.json in the plugin's data folder, a map
 * keyed by recipe id, and the server's recipe list. loadRecipes parses each file entry into a
 * CustomRecipe and registers it under the key "custom_" plus its id, using the version adapter to
 * parse materials and build recipes; entries that fail are held back as raw JSON. addRecipe and
 * removeRecipe change the map and the server, then rewrite the whole file through saveRecipes,
 * which merges the held-back entries with the serialized map entries. serializeRecipe and
 * deserializeRecipe use the same field names, so a saved recipe reads back the same way.
 */
package com.mivato.recipe;

import com.mivato.plugin.MivaToPlugin;
import com.mivato.utils.RecipeKeyHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.meta.ItemMeta;

public class RecipeManager {

    private final MivaToPlugin plugin;
    /**
     * Recipes that parsed, keyed by the same id that is the JSON key and part of the server key.
     */
    private final Map<String, CustomRecipe> recipes;
    // File entries that failed to load, kept as written so that saving does not erase them.
    private final Map<String, JsonElement> unloadedEntries;
    private final File recipesFile;
    private final Gson gson;
    // True while recipes.json could not be read, so saving does not overwrite the recipes it holds.
    private boolean unreadable;

    public RecipeManager(MivaToPlugin plugin) {
        this.plugin = plugin;
        this.recipes = new HashMap<>();
        this.unloadedEntries = new HashMap<>();
        this.recipesFile = new File(plugin.getDataFolder(), "recipes.json");
        // Pretty printing writes the file indented, one field per line.
        this.gson = new GsonBuilder().setPrettyPrinting().create();
    }

    public void loadRecipes() {
        // Clears only the in-memory map; recipes already registered with the server are not
        // removed here, but those still in the file are replaced when registered again.
        recipes.clear();
        unloadedEntries.clear();
        
        // On first run the file is created and saveRecipes, with both maps just cleared, writes an
        // empty object into it; if that save is skipped, an empty file reads as null and is
        // treated as no recipes below.
        if (!recipesFile.exists()) {
            plugin.getDataFolder().mkdirs();
            try {
                recipesFile.createNewFile();
                saveRecipes();
            } catch (IOException e) {
                plugin.getLogger().severe("Failed to create recipes.json: " + e.getMessage());
                return;
            }
        }

        // Set before parsing and cleared only after the file parsed, so a read or syntax error
        // leaves saving disabled until a later load succeeds.
        unreadable = true;
        try (Reader reader = new FileReader(recipesFile)) {
            JsonObject json = gson.fromJson(reader, JsonObject.class);
            unreadable = false;
            if (json == null) {
                json = new JsonObject();
            }

            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                try {
                    // getAsJsonObject throws for a value that is not an object, e.g. a bare
                    // string, and that entry then falls into the catch like any other bad recipe.
                    CustomRecipe recipe = deserializeRecipe(entry.getKey(), entry.getValue().getAsJsonObject());
                    recipes.put(entry.getKey(), recipe);
                    // registerRecipe catches its own errors, so a recipe the server rejects still
                    // stays in the map and is saved normally.
                    registerRecipe(recipe);
                } catch (Exception e) {
                    unloadedEntries.put(entry.getKey(), entry.getValue());
                    plugin.getLogger().warning("Failed to load recipe " + entry.getKey() + ": " + e.getMessage());
                }
            }

            plugin.getLogger().info("Loaded " + recipes.size() + " custom recipes.");
        } catch (IOException e) {
            plugin.getLogger().severe("Failed to load recipes: " + e.getMessage());
        }
    }

    /**
     * Rewrites the whole file from the map; entries that failed to load are written back as they
     * were read. Nothing is written while the file could not be read.
     */
    public void saveRecipes() {
        if (unreadable) {
            plugin.getLogger().severe("Recipes not saved: recipes.json could not be read.");
            return;
        }
        JsonObject json = new JsonObject();
        
        // Held-back entries go in first so that a map entry with the same id, added second,
        // replaces it in the JSON object.
        for (Map.Entry<String, JsonElement> entry : unloadedEntries.entrySet()) {
            json.add(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, CustomRecipe> entry : recipes.entrySet()) {
            json.add(entry.getKey(), serializeRecipe(entry.getValue()));
        }

        // The whole file is replaced each time; FileWriter here and FileReader in loadRecipes both
        // use the platform's default charset.
        try (Writer writer = new FileWriter(recipesFile)) {
            gson.toJson(json, writer);
        } catch (IOException e) {
            plugin.getLogger().severe("Failed to save recipes: " + e.getMessage());
        }
    }

    public void addRecipe(CustomRecipe recipe) {
        // An existing recipe with the same id is replaced, in the map and, through registerRecipe,
        // on the server.
        recipes.put(recipe.getId(), recipe);
        // Dropping the raw entry keeps it from reappearing in the file if this recipe is later
        // removed.
        unloadedEntries.remove(recipe.getId());
        registerRecipe(recipe);
        saveRecipes();
    }

    public void removeRecipe(String id) {
        // Only the map is changed here; an id that exists solely among the held-back entries stays
        // in the file after saving.
        recipes.remove(id);
        unregisterRecipe(id);
        saveRecipes();
    }

    public CustomRecipe getRecipe(String id) {
        return recipes.get(id);
    }

    public Map<String, CustomRecipe> getAllRecipes() {
        // A shallow copy: callers can add or remove keys without touching the manager, but the
        // CustomRecipe objects are shared.
        return new HashMap<>(recipes);
    }

    private void registerRecipe(CustomRecipe recipe) {
        try {
            // unregisterRecipe builds its key with the same "custom_" prefix, so for id "gem" both
            // produce "custom_gem" and match.
            Object key = RecipeKeyHelper.createKey(plugin, "custom_" + recipe.getId());
            ItemStack result = createResultItem(recipe.getResult());

            Material[] ingredients = new Material[9];
            // Slots 1 to 9 map to array indexes 0 to 8, and a missing slot becomes AIR; e.g. a
            // recipe with only slot 5 set gives index 4 that material and AIR everywhere else.
            for (int i = 0; i < 9; i++) {
                ingredients[i] = recipe.getIngredients().getOrDefault(i + 1, Material.AIR);
            }

            Recipe bukkitRecipe;
            if (recipe.getType() == RecipeType.SHAPED) {
                // Each digit stands for the ingredient in that slot.
                String[] shape = new String[]{"123", "456", "789"};
                // Rows read left to right, top to bottom, so slot 1 is the top-left cell and slot
                // 9 the bottom-right.
                bukkitRecipe = plugin.getVersionAdapter().createShapedRecipe(
                    key, result, shape, ingredients
                );
            } else {
                bukkitRecipe = plugin.getVersionAdapter().createShapelessRecipe(
                    key, result, ingredients
                );
            }

            // A recipe the server already holds under this key, e.g. from before a reload, is
            // replaced rather than kept.
            unregisterRecipe(recipe.getId());
            Bukkit.addRecipe(bukkitRecipe);
        } catch (Exception e) {
            plugin.getLogger().warning("Failed to register recipe " + recipe.getId() + ": " + e.getMessage());
        }
    }

    private void unregisterRecipe(String id) {
        // When isModernVersion() is false nothing is taken off the server, so a removed or
        // re-added recipe stays there as first registered.
        if (!RecipeKeyHelper.isModernVersion()) {
            return;
        }

        try {
            Object key = RecipeKeyHelper.createKey(plugin, "custom_" + id);
            
            // Removing through the iterator itself is what takes the recipe out of the server's
            // list while it is being walked.
            Iterator<Recipe> iterator = Bukkit.recipeIterator();
            while (iterator.hasNext()) {
                Recipe recipe = iterator.next();
                try {
                    // Keyed is looked up by name so this class loads on servers without it; if it
                    // is absent the loop ends at the first recipe.
                    Class<?> keyedClass = Class.forName("org.bukkit.inventory.Keyed");
                    if (keyedClass.isInstance(recipe)) {
                        Method getKeyMethod = keyedClass.getMethod("getKey");
                        Object recipeKey = getKeyMethod.invoke(recipe);
                        // Matches by key equality, so only recipes built with this plugin's key
                        // for the same id are removed.
                        if (recipeKey != null && recipeKey.equals(key)) {
                            iterator.remove();
                            // Only the first recipe found with this key is removed.
                            break;
                        }
                    }
                } catch (ClassNotFoundException e) {
                    break;
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            plugin.getLogger().warning("Failed to unregister recipe " + id + ": " + e.getMessage());
        }
    }

    private ItemStack createResultItem(CustomRecipe.RecipeResult result) {
        ItemStack item = new ItemStack(result.getMaterial(), result.getAmount());
        // getItemMeta gives a copy that has to be written back with setItemMeta; when it is null,
        // name, lore, flags and model data are skipped.
        ItemMeta meta = item.getItemMeta();

        if (meta != null) {
            if (result.getName() != null) {
                // Names and lore go through colorize, so "&cFire" is stored on the item as
                // "§cFire".
                meta.setDisplayName(plugin.colorize(result.getName()));
            }

            if (result.getLore() != null) {
                List<String> coloredLore = new ArrayList<>();
                for (String line : result.getLore()) {
                    coloredLore.add(plugin.colorize(line));
                }
                meta.setLore(coloredLore);
            }

            if (result.getFlags() != null) {
                for (ItemFlag flag : result.getFlags()) {
                    meta.addItemFlags(flag);
                }
            }

            if (result.getCustomModelData() != null) {
                // An exception from setCustomModelData is swallowed, so the item is still built
                // without model data.
                try {
                    meta.setCustomModelData(result.getCustomModelData());
                } catch (Exception e) {
                }
            }

            item.setItemMeta(meta);
        }

        // Enchantments go on the item after the meta is written back; addUnsafeEnchantment skips
        // Bukkit's level and item-type checks, so e.g. level 10 is accepted.
        if (result.getEnchantments() != null) {
            for (Map.Entry<Enchantment, Integer> entry : result.getEnchantments().entrySet()) {
                item.addUnsafeEnchantment(entry.getKey(), entry.getValue());
            }
        }

        return item;
    }

    private JsonObject serializeRecipe(CustomRecipe recipe) {
        JsonObject json = new JsonObject();
        // Enum names are written as they are and read back with valueOf, e.g. "SHAPELESS".
        json.addProperty("type", recipe.getType().name());

        JsonObject ingredients = new JsonObject();
        // Slot numbers become string keys, e.g. slot 5 is stored as "5", because JSON object keys
        // are strings.
        for (Map.Entry<Integer, Material> entry : recipe.getIngredients().entrySet()) {
            ingredients.addProperty(String.valueOf(entry.getKey()), entry.getValue().name());
        }
        json.add("ingredients", ingredients);

        JsonObject result = new JsonObject();
        CustomRecipe.RecipeResult recipeResult = recipe.getResult();
        result.addProperty("material", recipeResult.getMaterial().name());
        result.addProperty("amount", recipeResult.getAmount());

        if (recipeResult.getName() != null) {
            result.addProperty("name", recipeResult.getName());
        }

        // Lore is written whenever it is non-null, even when empty, while empty enchantments and
        // flags are left out.
        if (recipeResult.getLore() != null) {
            JsonArray lore = new JsonArray();
            for (String line : recipeResult.getLore()) {
                lore.add(line);
            }
            result.add("lore", lore);
        }

        if (recipeResult.getEnchantments() != null && !recipeResult.getEnchantments().isEmpty()) {
            JsonObject enchants = new JsonObject();
            for (Map.Entry<Enchantment, Integer> entry : recipeResult.getEnchantments().entrySet()) {
                // getName here pairs with Enchantment.getByName in deserializeRecipe.
                enchants.addProperty(entry.getKey().getName(), entry.getValue());
            }
            result.add("enchantments", enchants);
        }

        if (recipeResult.getFlags() != null && !recipeResult.getFlags().isEmpty()) {
            JsonArray flags = new JsonArray();
            for (ItemFlag flag : recipeResult.getFlags()) {
                flags.add(flag.name());
            }
            result.add("flags", flags);
        }

        if (recipeResult.getCustomModelData() != null) {
            result.addProperty("customModelData", recipeResult.getCustomModelData());
        }

        json.add("result", result);

        if (recipe.getPermission() != null) {
            json.addProperty("permission", recipe.getPermission());
        }

        return json;
    }

    private CustomRecipe deserializeRecipe(String id, JsonObject json) {
        // Any exception thrown from here makes loadRecipes hold the entry back as raw JSON instead
        // of loading it.
        if (json == null) {
            throw new IllegalArgumentException("Recipe JSON cannot be null for " + id);
        }

        CustomRecipe recipe = new CustomRecipe(id);

        // An unknown type and a missing or null one both fall back to SHAPED with a warning, e.g.
        // "CURVED" or no key at all.
        if (json.has("type") && !json.get("type").isJsonNull()) {
            try {
                recipe.setType(RecipeType.valueOf(json.get("type").getAsString()));
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Recipe " + id + " has invalid type, defaulting to SHAPED");
                recipe.setType(RecipeType.SHAPED);
            }
        } else {
            plugin.getLogger().warning("Recipe " + id + " missing type, defaulting to SHAPED");
            recipe.setType(RecipeType.SHAPED);
        }

        if (json.has("ingredients") && !json.get("ingredients").isJsonNull()) {
            // getAsJsonObject throws if ingredients is not an object, and that error escapes this
            // block, so the whole recipe is held back.
            JsonObject ingredients = json.getAsJsonObject("ingredients");
            for (Map.Entry<String, JsonElement> entry : ingredients.entrySet()) {
                try {
                    // A non-numeric key such as "a" logs a warning; a number out of range such as
                    // "10" is skipped silently.
                    int slot = Integer.parseInt(entry.getKey());
                    if (slot < 1 || slot > 9) {
                        continue;
                    }
                    Material material = plugin.getVersionAdapter().parseMaterial(entry.getValue().getAsString());
                    // null and AIR are not stored, so that slot stays empty and registers as AIR.
                    if (material != null && material != Material.AIR) {
                        recipe.setIngredient(slot, material);
                    }
                } catch (Exception e) {
                    plugin.getLogger().warning("Failed to parse ingredient for recipe " + id + ": " + e.getMessage());
                }
            }
        }

        // Unlike the optional fields, a missing result or result material rejects the whole
        // recipe.
        if (!json.has("result") || json.get("result").isJsonNull()) {
            throw new IllegalArgumentException("Recipe " + id + " missing result item");
        }
        
        JsonObject resultJson = json.getAsJsonObject("result");
        
        if (!resultJson.has("material") || resultJson.get("material").isJsonNull()) {
            throw new IllegalArgumentException("Recipe " + id + " result missing material");
        }
        
        Material material = plugin.getVersionAdapter().parseMaterial(resultJson.get("material").getAsString());
        if (material == null || material == Material.AIR) {
            throw new IllegalArgumentException("Recipe " + id + " has invalid result material");
        }

        // Defaults to 1, then is clamped to 1..64: -3 becomes 1 and 100 becomes 64; a non-number
        // such as "lots" logs a warning and keeps 1.
        int amount = 1;
        if (resultJson.has("amount") && !resultJson.get("amount").isJsonNull()) {
            try {
                amount = resultJson.get("amount").getAsInt();
                if (amount <= 0) amount = 1;
                if (amount > 64) amount = 64;
            } catch (Exception e) {
                plugin.getLogger().warning("Recipe " + id + " has invalid amount, defaulting to 1");
            }
        }
        
        CustomRecipe.RecipeResult result = new CustomRecipe.RecipeResult(material, amount);

        if (resultJson.has("name") && !resultJson.get("name").isJsonNull()) {
            result.setName(resultJson.get("name").getAsString());
        }

        if (resultJson.has("lore") && !resultJson.get("lore").isJsonNull()) {
            try {
                List<String> lore = new ArrayList<>();
                for (JsonElement element : resultJson.getAsJsonArray("lore")) {
                    // Null lines are dropped, and an empty or all-null array leaves the lore
                    // unset.
                    if (element != null && !element.isJsonNull()) {
                        lore.add(element.getAsString());
                    }
                }
                if (!lore.isEmpty()) {
                    result.setLore(lore);
                }
            } catch (Exception e) {
                plugin.getLogger().warning("Failed to parse lore for recipe " + id + ": " + e.getMessage());
            }
        }

        if (resultJson.has("enchantments") && !resultJson.get("enchantments").isJsonNull()) {
            try {
                Map<Enchantment, Integer> enchants = new HashMap<>();
                JsonObject enchantsJson = resultJson.getAsJsonObject("enchantments");
                for (Map.Entry<String, JsonElement> entry : enchantsJson.entrySet()) {
                    // Unknown names, null values, non-integer levels and levels of 0 or below,
                    // e.g. -2, are dropped without a warning.
                    Enchantment enchant = Enchantment.getByName(entry.getKey());
                    if (enchant != null && !entry.getValue().isJsonNull()) {
                        try {
                            int level = entry.getValue().getAsInt();
                            if (level > 0) {
                                enchants.put(enchant, level);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                if (!enchants.isEmpty()) {
                    result.setEnchantments(enchants);
                }
            } catch (Exception e) {
                plugin.getLogger().warning("Failed to parse enchantments for recipe " + id + ": " + e.getMessage());
            }
        }

        if (resultJson.has("flags") && !resultJson.get("flags").isJsonNull()) {
            try {
                List<ItemFlag> flags = new ArrayList<>();
                for (JsonElement element : resultJson.getAsJsonArray("flags")) {
                    if (element != null && !element.isJsonNull()) {
                        try {
                            // Unknown flag names are skipped silently while the valid ones are
                            // kept.
                            flags.add(ItemFlag.valueOf(element.getAsString()));
                        } catch (Exception e) {
                        }
                    }
                }
                if (!flags.isEmpty()) {
                    result.setFlags(flags);
                }
            } catch (Exception e) {
                plugin.getLogger().warning("Failed to parse flags for recipe " + id + ": " + e.getMessage());
            }
        }

        if (resultJson.has("customModelData") && !resultJson.get("customModelData").isJsonNull()) {
            try {
                result.setCustomModelData(resultJson.get("customModelData").getAsInt());
            } catch (Exception e) {
                plugin.getLogger().warning("Failed to parse customModelData for recipe " + id + ": " + e.getMessage());
            }
        }

        recipe.setResult(result);

        if (json.has("permission") && !json.get("permission").isJsonNull()) {
            // A blank value such as "  " is treated as no permission.
            String perm = json.get("permission").getAsString();
            if (perm != null && !perm.trim().isEmpty()) {
                recipe.setPermission(perm);
            }
        }

        return recipe;
    }
}
