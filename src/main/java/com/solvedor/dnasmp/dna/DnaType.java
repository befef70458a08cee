/*
 * Lists the DNA types, each with a display name used in command replies and a coloured chat prefix
 * shown to a player whose DNA is set. dna.yml stores the constant names, so renaming a constant
 * makes saved entries for it fail to load.
 */
package com.solvedor.dnasmp.dna;

import org.bukkit.ChatColor;

public enum DnaType {
    DRAGONBORN("Dragonborn", "§5[Dragonborn]"),
    INFERNAL("Infernal", "§c[Infernal]"),
    ATLANTIAN("Atlantian", ChatColor.AQUA + "🌊"),
    VAMPIRIC("Vampiric", ChatColor.DARK_RED + "🦇"),
    ARACHNID("Arachnid", ChatColor.DARK_GREEN + "🕷"),
    ANCIENT("Ancient", ChatColor.GOLD + "❂");

    private final String name;
    private final String prefix;

    DnaType(String name, String prefix) {
        this.name = name;
        this.prefix = prefix;
    }

    public String getName() {
        return name;
    }

    public String getPrefix() {
        return prefix;
    }
}
