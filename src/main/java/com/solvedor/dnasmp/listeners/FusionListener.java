/*
 * Builds an anvil result that merges two DNA tools into one tool carrying all of their types. When
 * both input slots hold DNA tools and the union of their types adds something to at least one of
 * them, the result is a copy of the first item. That copy gets a new name, lore listing each type,
 * and a persistent-data string of comma-separated enum names under ItemManager's tool key. The
 * repair cost is fixed at 30 levels, and every other case leaves the event's result unchanged.
 */
package com.solvedor.dnasmp.listeners;

import com.solvedor.dnasmp.DnaSmp;
import com.solvedor.dnasmp.dna.DnaType;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class FusionListener implements Listener {
    private final DnaSmp plugin;

    public FusionListener(DnaSmp plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPrepareAnvil(org.bukkit.event.inventory.PrepareAnvilEvent event) {
        // Fusion is on unless the config key is explicitly false.
        if (!plugin.getConfig().getBoolean("phase5.fusion.enabled", true))
            return;

        org.bukkit.inventory.ItemStack item1 = event.getInventory().getItem(0);
        org.bukkit.inventory.ItemStack item2 = event.getInventory().getItem(1);

        if (item1 == null || item2 == null)
            return;

        if (!com.solvedor.dnasmp.items.ItemManager.isDnaTool(item1, plugin)
                || !com.solvedor.dnasmp.items.ItemManager.isDnaTool(item2, plugin))
            return;

        // Get types
        java.util.Set<DnaType> types1 = com.solvedor.dnasmp.items.ItemManager.getToolTypes(item1, plugin);
        java.util.Set<DnaType> types2 = com.solvedor.dnasmp.items.ItemManager.getToolTypes(item2, plugin);

        // Combine
        java.util.Set<DnaType> combined = new java.util.HashSet<>(types1);
        combined.addAll(types2);

        // Skip if fusing adds no type to either item
        if (combined.size() == types1.size() && combined.size() == types2.size())
            return;

        // Cloning slot 0 keeps the first item's material and other metadata. Only the name, the
        // lore and the type string are replaced.
        org.bukkit.inventory.ItemStack result = item1.clone();
        org.bukkit.inventory.meta.ItemMeta meta = result.getItemMeta();
        if (meta == null)
            return;

        meta.setDisplayName(org.bukkit.ChatColor.LIGHT_PURPLE + "" + org.bukkit.ChatColor.BOLD + "Fused DNA Weapon");

        java.util.List<String> lore = new java.util.ArrayList<>();
        lore.add(org.bukkit.ChatColor.GRAY + "A weapon infused with multiple DNAs.");

        // A HashSet has no fixed iteration order, so the order of the lore lines and stored names
        // can vary. The comma is skipped after the last entry, turning {A, B} into "A,B".
        int i = 0;
        StringBuilder types = new StringBuilder();
        for (DnaType type : combined) {
            lore.add(org.bukkit.ChatColor.GOLD + "- " + type.getName() + " Power");
            types.append(type.name());
            if (i < combined.size() - 1)
                types.append(",");
            i++;
        }

        meta.setLore(lore);

        // Save fused types
        org.bukkit.NamespacedKey key = new org.bukkit.NamespacedKey(plugin, com.solvedor.dnasmp.items.ItemManager.DNA_TOOL_KEY);
        // Writing under ItemManager's DNA_TOOL_KEY replaces any existing value, so the result
        // carries every combined type in one string.
        meta.getPersistentDataContainer().set(key, org.bukkit.persistence.PersistentDataType.STRING, types.toString());

        result.setItemMeta(meta);
        event.setResult(result);
        event.getInventory().setRepairCost(30); // Fixed fusion cost
    }
}
