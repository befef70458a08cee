/*
 * Handles /dnasmp for holders of dnasmp.admin. The first argument picks a subcommand: open the
 * admin GUI, reload the config, set a player's DNA through DnaManager, give a DNA tool to a
 * player, or give the sender a meteorite core. Every path returns true, so the server never prints
 * the command's registered usage, and bad input gets the plugin's own messages instead.
 */
package com.solvedor.dnasmp.commands;

import com.solvedor.dnasmp.DnaSmp;
import com.solvedor.dnasmp.dna.DnaType;
import com.solvedor.dnasmp.items.ItemManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class DnaCommand implements CommandExecutor {

    private final DnaSmp plugin;

    public DnaCommand(DnaSmp plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Checked before any argument, so every subcommand, reload included, needs the admin
        // permission.
        if (!sender.hasPermission("dnasmp.admin")) {
            sender.sendMessage(ChatColor.RED + "You don't have permission to use this command.");
            return true;
        }

        if (args.length == 0) {
            sender.sendMessage(ChatColor.YELLOW + "Usage: /dnasmp <set|givetool|admin|reload>");
            return true;
        }

        // Subcommand names match case-insensitively, so ADMIN and admin both open the GUI.
        if (args[0].equalsIgnoreCase("admin")) {
            if (sender instanceof Player p) {
                // A new AdminGUI is built for each open. Only a player can view it, so the console
                // gets a message instead.
                new com.solvedor.dnasmp.gui.AdminGUI(plugin).openGUI(p);
            } else {
                sender.sendMessage("Only players can open the GUI.");
            }
            return true;
        }

        if (args[0].equalsIgnoreCase("reload")) {
            plugin.reloadConfig();
            sender.sendMessage(ChatColor.GREEN + "DnaSmp Config reloaded successfully!");
            return true;
        }

        if (args[0].equalsIgnoreCase("set")) {
            if (args.length < 3) {
                sender.sendMessage(ChatColor.RED + "Usage: /dnasmp set <player> <dna>");
                return true;
            }

            // Bukkit.getPlayer resolves only online players, so an offline name ends here with
            // Player not found.
            Player target = Bukkit.getPlayer(args[1]);
            if (target == null) {
                sender.sendMessage(ChatColor.RED + "Player not found.");
                return true;
            }

            try {
                // The DNA name is upper-cased before lookup, so vampiric resolves to VAMPIRIC, and
                // an unknown name throws IllegalArgumentException, which is reported below. setDna
                // also gives level 3 to a player who had no level yet.
                DnaType type = DnaType.valueOf(args[2].toUpperCase());
                plugin.getDnaManager().setDna(target, type);
                sender.sendMessage(ChatColor.GREEN + "Set DNA of " + target.getName() + " to " + type.getName());
                target.sendMessage(ChatColor.GOLD + "Your DNA has been altered to: " + type.getPrefix());
            } catch (IllegalArgumentException e) {
                sender.sendMessage(ChatColor.RED + "Invalid DNA type. Valid types: DRAGONBORN, INFERNAL, ATLANTIAN, VAMPIRIC, ARACHNID");
            }

        } else if (args[0].equalsIgnoreCase("givetool")) {
            if (args.length < 3) {
                sender.sendMessage(ChatColor.RED + "Usage: /dnasmp givetool <player> <dna>");
                return true;
            }

            Player target = Bukkit.getPlayer(args[1]);
            if (target == null) {
                sender.sendMessage(ChatColor.RED + "Player not found.");
                return true;
            }

            try {
                DnaType type = DnaType.valueOf(args[2].toUpperCase());
                ItemManager itemManager = new ItemManager(plugin);
                // The tool comes from ItemManager for the chosen type; the target's own DNA is not
                // checked, so any type's tool can be given to anyone.
                org.bukkit.inventory.ItemStack tool = itemManager.createDnaTool(type);
                target.getInventory().addItem(tool);
                sender.sendMessage(ChatColor.GREEN + "Gave " + type.getName() + " tool to " + target.getName());
            } catch (IllegalArgumentException e) {
                sender.sendMessage(ChatColor.RED + "Invalid DNA type.");
            }
        } else if (args[0].equalsIgnoreCase("meteorite")) {
            // The core goes to the sender, not to a named player, so this branch reads no further
            // arguments.
            if (sender instanceof Player p) {
                ItemManager itemManager = new ItemManager(plugin);
                p.getInventory().addItem(itemManager.createMeteoriteCore());
                p.sendMessage(ChatColor.GREEN + "You received a DNA Meteorite Core!");
            } else {
                sender.sendMessage("Only players can receive meteorites.");
            }
        } else {
            sender.sendMessage(ChatColor.YELLOW + "Usage: /dnasmp <set|givetool|admin|reload|meteorite>");
        }
        return true;
    }
}
