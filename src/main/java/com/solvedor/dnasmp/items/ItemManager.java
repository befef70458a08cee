/*
 * Builds the plugin's special items and recognises them again later. Each create method sets a
 * name, lore and a string entry under its own key in the item's persistent data. The key is
 * namespaced by the plugin. The static checks ignore name and lore and test only for that key, so
 * an item is recognised by its stored data. DNA tools and samples store the DnaType constant name,
 * which getToolTypes and getSampleType turn back into enum values.
 */
package com.solvedor.dnasmp.items;

import com.solvedor.dnasmp.DnaSmp;
import com.solvedor.dnasmp.dna.DnaType;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemManager {

    private final DnaSmp plugin;

    /**
     * The value stored under this key is the DnaType constant name, for example "INFERNAL".
     */
    public static final String DNA_TOOL_KEY = "dna_tool_type";

    public ItemManager(DnaSmp plugin) {
        this.plugin = plugin;
    }

    /**
     * Only the six types with a case get an item; any other type leaves item null, and null is
     * returned, so callers must handle a null result.
     */
    public ItemStack createDnaTool(DnaType type) {
        ItemStack item = null;
        ItemMeta meta = null;
        List<String> lore = new ArrayList<>();

        switch (type) {
            case DRAGONBORN:
                item = new ItemStack(Material.NETHERITE_SWORD);
                meta = item.getItemMeta();
                meta.setDisplayName(ChatColor.DARK_PURPLE + "Dragon's Breath Blade");
                lore.add(ChatColor.GRAY + "A sword forged from the end.");
                lore.add(ChatColor.GOLD + "Right-Click: " + ChatColor.LIGHT_PURPLE + "Shoot Dragon Fireball");
                break;

            case INFERNAL:
                item = new ItemStack(Material.NETHERITE_PICKAXE);
                meta = item.getItemMeta();
                meta.setDisplayName(ChatColor.RED + "Lava Sweeper");
                lore.add(ChatColor.GRAY + "A pickaxe hot to the touch.");
                lore.add(ChatColor.GOLD + "Passive: " + ChatColor.YELLOW + "Auto-Smelt Ores");
                lore.add(ChatColor.GOLD + "Right-Click: " + ChatColor.RED + "Shoot wave of fire");
                break;

            case ATLANTIAN:
                item = new ItemStack(Material.TRIDENT);
                meta = item.getItemMeta();
                meta.setDisplayName(ChatColor.AQUA + "Tidecaller Trident");
                lore.add(ChatColor.GRAY + "A trident infused with the ocean's power.");
                lore.add(ChatColor.GOLD + "Hit Entity: " + ChatColor.AQUA + "Summon Lightning & Regen");
                break;

            case VAMPIRIC:
                item = new ItemStack(Material.NETHERITE_HOE);
                meta = item.getItemMeta();
                meta.setDisplayName(ChatColor.DARK_RED + "Blood Scythe");
                lore.add(ChatColor.GRAY + "A scythe thirsting for blood.");
                lore.add(ChatColor.GOLD + "Right-Click (Target): " + ChatColor.RED + "Drain Health");
                break;

            case ARACHNID:
                item = new ItemStack(Material.IRON_SWORD);
                meta = item.getItemMeta();
                meta.setDisplayName(ChatColor.DARK_GREEN + "Venomous Fang");
                lore.add(ChatColor.GRAY + "A dagger dripping with venom.");
                lore.add(ChatColor.GOLD + "On Hit: " + ChatColor.DARK_GREEN + "Apply Slowness & Wither");
                break;

            case ANCIENT:
                item = new ItemStack(Material.MACE);
                meta = item.getItemMeta();
                meta.setDisplayName(ChatColor.GOLD + "" + ChatColor.BOLD + "Ancient Relic");
                lore.add(ChatColor.GRAY + "A weapon from a forgotten era.");
                lore.add(ChatColor.GOLD + "Passive: " + ChatColor.YELLOW + "Massive Damage & Flight");
                break;

            default:
                break;
        }

        // This guard is what lets an unmatched type fall through to a null return instead of
        // failing on a null meta.
        if (item != null && meta != null) {
            meta.setLore(lore);
            // Add Persistent Data
            org.bukkit.NamespacedKey key = new org.bukkit.NamespacedKey(plugin, DNA_TOOL_KEY);
            meta.getPersistentDataContainer().set(key,
                    org.bukkit.persistence.PersistentDataType.STRING, type.name());

            item.setItemMeta(meta);
        }

        return item;
    }

    /**
     * Only the key's presence is tested; the stored type name is not checked against DnaType here.
     */
    public static boolean isDnaTool(ItemStack item, DnaSmp plugin) {
        if (item == null || !item.hasItemMeta())
            return false;
        org.bukkit.NamespacedKey key = new org.bukkit.NamespacedKey(plugin, DNA_TOOL_KEY);
        return item.getItemMeta().getPersistentDataContainer().has(key,
                org.bukkit.persistence.PersistentDataType.STRING);
    }

    /**
     * Reads the stored value as a comma-separated list of DnaType names and returns the ones that
     * parse. createDnaTool writes a single name, so "ATLANTIAN" gives {ATLANTIAN}, while
     * "INFERNAL,FOO" gives {INFERNAL} because unknown names are skipped. An item that is not a DNA
     * tool gives an empty set, never null.
     */
    public static java.util.Set<DnaType> getToolTypes(ItemStack item, DnaSmp plugin) {
        java.util.Set<DnaType> types = new java.util.HashSet<>();
        if (!isDnaTool(item, plugin))
            return types;

        org.bukkit.NamespacedKey key = new org.bukkit.NamespacedKey(plugin, DNA_TOOL_KEY);
        String typeStr = item.getItemMeta().getPersistentDataContainer().get(key,
                org.bukkit.persistence.PersistentDataType.STRING);

        if (typeStr != null) {
            for (String t : typeStr.split(",")) {
                try {
                    // valueOf is case-sensitive and does not trim, so a value such as "INFERNAL,
                    // ATLANTIAN" would yield only INFERNAL.
                    types.add(DnaType.valueOf(t));
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        return types;
    }

    /**
     * The display name and lore come from the type's prefix and name. The "dna_sample_type" key
     * holds the enum constant name that getSampleType reads back.
     */
    public ItemStack createDnaSample(DnaType type) {
        ItemStack item = new ItemStack(Material.POTION);
        ItemMeta meta = item.getItemMeta();

        meta.setDisplayName(type.getPrefix() + " DNA Sample");
        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + "A pure sample of " + type.getName() + " DNA.");
        lore.add(ChatColor.GOLD + "Right-Click " + ChatColor.YELLOW + "to absorb its power!");
        meta.setLore(lore);

        // Add Persistent Data
        org.bukkit.NamespacedKey key = new org.bukkit.NamespacedKey(plugin, "dna_sample_type");
        meta.getPersistentDataContainer().set(key,
                org.bukkit.persistence.PersistentDataType.STRING, type.name());

        item.setItemMeta(meta);
        return item;
    }

    /**
     * Returns null when the item has no meta, has no sample key, or stores a name that is no
     * longer a DnaType constant.
     */
    public static DnaType getSampleType(ItemStack item, DnaSmp plugin) {
        if (item == null || !item.hasItemMeta())
            return null;
        org.bukkit.NamespacedKey key = new org.bukkit.NamespacedKey(plugin, "dna_sample_type");
        if (!item.getItemMeta().getPersistentDataContainer().has(key,
                org.bukkit.persistence.PersistentDataType.STRING))
            return null;

        // The has() check above means typeStr is present here. valueOf(null) would throw
        // NullPointerException, which the catch below does not handle.
        String typeStr = item.getItemMeta().getPersistentDataContainer().get(key,
                org.bukkit.persistence.PersistentDataType.STRING);
        try {
            return DnaType.valueOf(typeStr);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public ItemStack createReviveBeacon() {
        ItemStack item = new ItemStack(Material.BEACON);
        ItemMeta meta = item.getItemMeta();

        meta.setDisplayName(ChatColor.LIGHT_PURPLE + "" + ChatColor.BOLD + "Revive Beacon");
        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + "A beacon of hope.");
        lore.add(ChatColor.GOLD + "Place " + ChatColor.YELLOW + "to revive a fallen player.");
        meta.setLore(lore);

        // The value "true" is written, but isReviveBeacon tests only whether the key exists.
        // UnbanGUI calls isReviveBeacon before allowing a revive.
        org.bukkit.NamespacedKey key = new org.bukkit.NamespacedKey(plugin, "revive_beacon");
        meta.getPersistentDataContainer().set(key,
                org.bukkit.persistence.PersistentDataType.STRING, "true");

        item.setItemMeta(meta);
        return item;
    }

    /**
     * Any string stored under "revive_beacon" counts, whatever its value.
     */
    public static boolean isReviveBeacon(ItemStack item, DnaSmp plugin) {
        if (item == null || !item.hasItemMeta())
            return false;
        org.bukkit.NamespacedKey key = new org.bukkit.NamespacedKey(plugin, "revive_beacon");
        return item.getItemMeta().getPersistentDataContainer().has(key,
                org.bukkit.persistence.PersistentDataType.STRING);
    }

    public ItemStack createDnaSyringe() {
        ItemStack item = new ItemStack(Material.GLASS_BOTTLE);
        ItemMeta meta = item.getItemMeta();

        meta.setDisplayName(ChatColor.GREEN + "" + ChatColor.BOLD + "DNA Extraction Syringe");
        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + "A high-tech syringe for stealing DNA.");
        lore.add(ChatColor.GOLD + "Sneak + Right-Click " + ChatColor.YELLOW + "a player to steal a drop!");
        meta.setLore(lore);

        // The syringe uses the same presence-only marker pattern as the beacon, under its own
        // "dna_syringe" key.
        org.bukkit.NamespacedKey key = new org.bukkit.NamespacedKey(plugin, "dna_syringe");
        meta.getPersistentDataContainer().set(key,
                org.bukkit.persistence.PersistentDataType.STRING, "true");

        item.setItemMeta(meta);
        return item;
    }

    /**
     * True only for items that carry the "dna_syringe" key; a plain glass bottle has no such entry
     * and is rejected.
     */
    public static boolean isDnaSyringe(ItemStack item, DnaSmp plugin) {
        if (item == null || !item.hasItemMeta())
            return false;
        org.bukkit.NamespacedKey key = new org.bukkit.NamespacedKey(plugin, "dna_syringe");
        return item.getItemMeta().getPersistentDataContainer().has(key,
                org.bukkit.persistence.PersistentDataType.STRING);
    }

    public ItemStack createMeteoriteCore() {
        ItemStack item = new ItemStack(Material.NETHER_STAR);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(
                ChatColor.AQUA + "" + ChatColor.BOLD + "DNA Meteorite Core");
        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + "A strange glowing rock from space.");
        lore.add(ChatColor.GOLD + "Right-Click " + ChatColor.YELLOW
                + "to mutate your DNA!");
        meta.setLore(lore);

        // The "meteorite_core" key is what separates this item from an ordinary nether star.
        org.bukkit.NamespacedKey key = new org.bukkit.NamespacedKey(plugin, "meteorite_core");
        meta.getPersistentDataContainer().set(key,
                org.bukkit.persistence.PersistentDataType.STRING, "true");

        item.setItemMeta(meta);
        return item;
    }

    /**
     * Like the other marker checks, this returns false for null items and for items without meta.
     */
    public static boolean isMeteoriteCore(ItemStack item, DnaSmp plugin) {
        if (item == null || !item.hasItemMeta())
            return false;
        org.bukkit.NamespacedKey key = new org.bukkit.NamespacedKey(plugin, "meteorite_core");
        return item.getItemMeta().getPersistentDataContainer().has(key,
                org.bukkit.persistence.PersistentDataType.STRING);
    }
}
