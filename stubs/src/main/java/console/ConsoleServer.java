// Stand-in for a server: loads one plug-in jar as a server does and lets one operator player, at the
// console, type commands and click in the open menu.
package console;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Keyed;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer {
    private static final String HELP = "Console commands: /<command> [args], tab /<command> [args], recipes,"
        + " inv, click <slot> [right], put <slot> <MATERIAL> [amount] [name...], close, stop";

    private final File workDir;
    private final ConsolePlayer player = new ConsolePlayer();
    private JavaPlugin plugin;

    /** A fresh server whose plug-ins keep their data under workDir/plugins. */
    public ConsoleServer(File workDir) {
        this.workDir = workDir;
        Bukkit.reset();
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.out.println("Usage: java -jar bukkit-stub-1.0.jar <plug-in jar>");
            System.exit(2);
        }
        ConsoleServer server = new ConsoleServer(new File("."));
        server.load(new File(args[0]));
        System.out.println(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && server.handle(line)) {
            // each line is handled in the loop's condition
        }
        server.stop();
    }

    /** Reads the jar's plugin.yml, loads its main class in a class loader of its own and enables it. */
    public JavaPlugin load(File pluginFile) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {pluginFile.toURI().toURL()}, getClass().getClassLoader());
        URL descriptionFile = loader.findResource("plugin.yml");
        if (descriptionFile == null) {
            throw new IllegalArgumentException(pluginFile + " has no plugin.yml");
        }
        Map<?, ?> description;
        try (InputStream in = descriptionFile.openStream()) {
            description = new Yaml().load(in);
        }
        String name = String.valueOf(description.get("name"));
        plugin = (JavaPlugin) loader.loadClass(String.valueOf(description.get("main"))).getDeclaredConstructor().newInstance();
        plugin.init(description, new File(workDir, "plugins/" + name));
        System.out.println("Enabling " + name + " v" + description.get("version"));
        try {
            plugin.onEnable();
        } catch (RuntimeException e) {
            System.out.println("Error enabling " + name + ": " + e);
        }
        return plugin;
    }

    /** Runs one console line; false once the line is "stop". */
    public boolean handle(String line) {
        String[] words = line.split(" ");
        try {
            switch (words[0]) {
                case "stop":
                    return false;
                case "tab":
                    tab(line.substring(line.indexOf('/') + 1));
                    break;
                case "recipes":
                    printRecipes();
                    break;
                case "inv":
                    player.printMenu();
                    break;
                case "click":
                    player.click(Integer.parseInt(words[1]), words.length > 2 && words[2].equals("right"));
                    break;
                case "put":
                    Material material = Material.getMaterial(words[2]);
                    if (material == null) {
                        System.out.println("Unknown material: " + words[2]);
                        break;
                    }
                    ItemStack item = new ItemStack(material, words.length > 3 ? Integer.parseInt(words[3]) : 1);
                    if (words.length > 4) {
                        ItemMeta meta = item.getItemMeta();
                        meta.setDisplayName(String.join(" ", Arrays.copyOfRange(words, 4, words.length)));
                        item.setItemMeta(meta);
                    }
                    player.put(Integer.parseInt(words[1]), item);
                    break;
                case "close":
                    player.closeInventory();
                    break;
                default:
                    if (line.startsWith("/")) {
                        command(line.substring(1).split(" "));
                    } else if (!line.isEmpty()) {
                        System.out.println(HELP);
                    }
            }
        } catch (RuntimeException e) {
            System.out.println("Error: " + e);
        }
        return true;
    }

    /** The player leaves, closing any menu, and the plug-in is disabled. */
    public void stop() {
        player.closeInventory();
        plugin.onDisable();
    }

    private void command(String[] words) {
        PluginCommand command = plugin.getCommand(words[0]);
        if (command == null) {
            System.out.println("Unknown command: /" + words[0]);
            return;
        }
        command.execute(player, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private void tab(String text) {
        String[] words = text.split(" ", -1);
        PluginCommand command = plugin.getCommand(words[0]);
        System.out.println(command == null ? "[]"
            : command.tabComplete(player, words[0], Arrays.copyOfRange(words, 1, words.length)).toString());
    }

    private void printRecipes() {
        Iterator<Recipe> recipes = Bukkit.recipeIterator();
        if (!recipes.hasNext()) {
            System.out.println("No recipes are registered.");
        }
        while (recipes.hasNext()) {
            Recipe recipe = recipes.next();
            String line = ((Keyed) recipe).getKey() + " ";
            if (recipe instanceof ShapedRecipe) {
                ShapedRecipe shaped = (ShapedRecipe) recipe;
                line += "shaped " + Arrays.toString(shaped.getShape()) + " " + shaped.getIngredientMap();
            } else {
                line += "shapeless " + ((ShapelessRecipe) recipe).getIngredientList();
            }
            System.out.println(line + " -> " + describe(recipe.getResult()));
        }
    }

    private static String describe(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        return item.getType() + " x" + item.getAmount()
            + (meta.hasDisplayName() ? " \"" + meta.getDisplayName() + "\"" : "")
            + (meta.hasLore() ? " " + meta.getLore() : "");
    }

    /** The one online player, an operator; what it is sent is printed. */
    private static class ConsolePlayer implements Player {
        private final Inventory items = new Inventory(36, "Inventory");
        private final Location location = new Location(0, 64, 0);
        private Inventory open;

        @Override
        public Inventory getInventory() {
            return items;
        }

        @Override
        public Location getLocation() {
            return location;
        }

        /**
         * In this stub a player's world only prints what is dropped and where, so drops show in
         * the log. On a real server, dropping spawns an item in the world.
         */
        @Override
        public World getWorld() {
            return (at, item) -> System.out.println("Dropped at " + at + ": " + describe(item));
        }

        /**
         * In this stub messages are printed to standard output, not sent to a client as chat,
         * which is how the tests read them.
         */
        @Override
        public void sendMessage(String message) {
            System.out.println(message);
        }

        @Override
        public void openInventory(Inventory inventory) {
            closeInventory();
            open = inventory;
            System.out.println("Menu opened: " + inventory.getTitle());
        }

        @Override
        public void closeInventory() {
            if (open == null) {
                return;
            }
            Inventory closing = open;
            open = null;
            Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(closing));
            System.out.println("Menu closed: " + closing.getTitle());
        }

        /** The open menu's items, then the player's own. */
        void printMenu() {
            if (open == null) {
                System.out.println("No menu is open.");
            } else {
                System.out.println("Menu: " + open.getTitle());
                printItems(open, "");
            }
            System.out.println("Your inventory:");
            printItems(items, "  ");
        }

        private static void printItems(Inventory inventory, String indent) {
            for (int slot = 0; slot < inventory.getSize(); slot++) {
                if (inventory.getItem(slot) != null) {
                    System.out.println(indent + slot + ": " + describe(inventory.getItem(slot)));
                }
            }
        }

        /** A left or right click on a raw slot; true when no listener cancelled it. */
        boolean click(int slot, boolean right) {
            if (open == null) {
                System.out.println("No menu is open.");
                return false;
            }
            InventoryClickEvent event = new InventoryClickEvent(this, open, slot, right);
            Bukkit.getPluginManager().callEvent(event);
            System.out.println("Click on slot " + slot + (event.isCancelled() ? ": cancelled" : ": not cancelled"));
            return !event.isCancelled();
        }

        /** A click on the slot; only when it is not cancelled does the item land there. */
        void put(int slot, ItemStack item) {
            Inventory clicked = open;
            // A real click moves the cursor item into the slot. In this stub the item appears from
            // nothing, and the player's inventory is not touched.
            if (click(slot, false) && slot < clicked.getSize()) {
                clicked.setItem(slot, item);
            }
        }
    }
}
