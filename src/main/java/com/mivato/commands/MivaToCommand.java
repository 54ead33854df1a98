/*
 * Handles /mivato for players. list opens the recipe list menu, and reload rereads the config and
 * then the recipes. create opens an empty recipe creator, edit opens the creator on a stored
 * recipe, and delete removes a stored recipe through the recipe manager. Each answer is a config
 * message picked by key, and reply fills in %recipe%.
 */
package com.mivato.commands;

import com.mivato.gui.RecipeCreatorGUI;
import com.mivato.gui.RecipeListGUI;
import com.mivato.plugin.MivaToPlugin;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /mivato create|edit|delete <name>, list and reload. Every answer is a config message, with
 * %recipe% replaced by the name.
 */
public class MivaToCommand implements CommandExecutor {
    private final MivaToPlugin plugin;

    public MivaToCommand(MivaToPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(plugin.getMessage("player-only"));
            return true;
        }
        Player player = (Player) sender;
        // With no arguments the subcommand is empty, so it matches none of the names and ends at
        // the usage reply.
        String subcommand = args.length > 0 ? args[0] : "";

        if (subcommand.equals("list")) {
            new RecipeListGUI(plugin, player).open();
        } else if (subcommand.equals("reload")) {
            plugin.reloadConfig();
            plugin.getRecipeManager().loadRecipes();
            reply(player, "reloaded", "");
        } else if (args.length < 2) {
            reply(player, "usage", "");
        } else if (subcommand.equals("create")) {
            new RecipeCreatorGUI(plugin, player, args[1]).open();
        } else if (!subcommand.equals("edit") && !subcommand.equals("delete")) {
            reply(player, "usage", "");
        } else if (plugin.getRecipeManager().getRecipe(args[1]) == null) {
            reply(player, "recipe-not-found", args[1]);
        } else if (subcommand.equals("edit")) {
            new RecipeCreatorGUI(plugin, player, args[1], true).open();
        } else {
            plugin.getRecipeManager().removeRecipe(args[1]);
            reply(player, "recipe-deleted", args[1]);
        }
        // Returning true every time means the server never adds the usage line from plugin.yml,
        // which it does when a command returns false.
        return true;
    }

    /**
     * With an empty recipe name, messages without %recipe% come out unchanged, and any that have
     * it simply lose the placeholder.
     */
    private void reply(Player player, String key, String recipe) {
        player.sendMessage(plugin.getMessage(key).replace("%recipe%", recipe));
    }
}
