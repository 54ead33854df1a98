/*
 * Offers completions for /mivato. The first word completes to the five subcommand names. The
 * second word, after edit or delete, completes to the stored recipe ids in sorted order.
 * Candidates that do not start with the last word typed are dropped.
 */
package com.mivato.commands;

import com.mivato.plugin.MivaToPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Completes the subcommand, then after edit or delete the recipe id, to those starting with what
 * is typed.
 */
public class MivaToTabCompleter implements TabCompleter {
    private static final List<String> SUBCOMMANDS = Arrays.asList("create", "edit", "delete", "list", "reload");

    private final MivaToPlugin plugin;

    public MivaToTabCompleter(MivaToPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> candidates = new ArrayList<>();
        if (args.length == 1) {
            candidates.addAll(SUBCOMMANDS);
        } else if (args.length == 2 && (args[0].equals("edit") || args[0].equals("delete"))) {
            // The TreeSet sorts the ids, so gem comes before tree whatever order the manager's map
            // keeps.
            candidates.addAll(new TreeSet<>(plugin.getRecipeManager().getAllRecipes().keySet()));
        }
        // The last word is the one being typed. An empty last word, as after "edit ", keeps every
        // candidate. Any other position starts with an empty list and stays empty.
        candidates.removeIf(candidate -> !candidate.startsWith(args[args.length - 1]));
        return candidates;
    }
}
