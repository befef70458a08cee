/*
 * Keeps each player's primary DNA type, level and absorbed DNA types in memory, keyed by UUID, and
 * mirrors them to dna.yml in the data folder. The constructor loads the file once. Each mutating
 * method updates the maps and then writes the whole file at once, so changes survive restarts
 * without a separate save step. hasPower combines the primary type with the absorbed set; levels
 * default to 3 and setLevel clamps them to 0..3.
 */
package com.solvedor.dnasmp.dna;

import com.solvedor.dnasmp.DnaSmp;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class DnaManager {

    private final DnaSmp plugin;
    /**
     * A UUID's presence here is what hasDna tests, and hasPower returns false for any player
     * missing from it.
     */
    private final Map<UUID, DnaType> playerDnaMap = new HashMap<>();
    private final Map<UUID, Integer> playerLevelMap = new HashMap<>();
    /**
     * Extra types a player holds besides the primary one; a player's set is created on their first
     * absorb.
     */
    private final Map<UUID, java.util.Set<DnaType>> absorbedDnas = new HashMap<>();
    private File file;
    private FileConfiguration config;

    public DnaManager(DnaSmp plugin) {
        this.plugin = plugin;
        loadData();
    }

    private void loadData() {
        file = new File(plugin.getDataFolder(), "dna.yml");

        // A missing file is created empty so later saves have a target. If creation fails, the
        // trace is printed and loading goes on with an empty configuration.
        if (!file.exists()) {
            plugin.getDataFolder().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        config = YamlConfiguration.loadConfiguration(file);

        // Each key under players is a UUID string. A key that is not a valid UUID, or that holds
        // an unknown type name, is logged and skipped.
        if (config.contains("players")) {
            for (String uuidStr : config.getConfigurationSection("players").getKeys(false)) {
                try {
                    UUID uuid = UUID.fromString(uuidStr);
                    // setLevel can write a level with no type, for a player who has no DNA yet, so
                    // only that level is loaded.
                    if (!config.contains("players." + uuidStr + ".type")) {
                        playerLevelMap.put(uuid, config.getInt("players." + uuidStr + ".level", 3));
                        continue;
                    }
                    DnaType type = DnaType.valueOf(config.getString("players." + uuidStr + ".type"));
                    int level = config.getInt("players." + uuidStr + ".level", 3);
                    playerDnaMap.put(uuid, type);
                    playerLevelMap.put(uuid, level);
                    // Type and level are already stored by this point, so an unknown name in the
                    // absorbed list drops only this player's absorbed set, through the catch
                    // below.
                    if (config.contains("players." + uuidStr + ".absorbed")) {
                        java.util.List<String> absorbedList = config.getStringList("players." + uuidStr + ".absorbed");
                        java.util.Set<DnaType> set = absorbedList.stream().map(DnaType::valueOf).collect(java.util.stream.Collectors.toSet());
                        absorbedDnas.put(uuid, set);
                    }
                } catch (IllegalArgumentException e) {
                    plugin.getLogger().warning("Invalid UUID or DNA Type found in dna.yml: " + uuidStr);
                }
            }
        }
    }

    public void setDna(Player player, DnaType type) {
        playerDnaMap.put(player.getUniqueId(), type);
        // A first-time player starts at level 3; an existing level is kept when the type changes.
        playerLevelMap.putIfAbsent(player.getUniqueId(), 3);
        savePlayer(player);
    }

    public void absorbDna(Player player, DnaType type) {
        // Absorbing the same type twice leaves the set unchanged.
        absorbedDnas.putIfAbsent(player.getUniqueId(), new java.util.HashSet<>());
        absorbedDnas.get(player.getUniqueId()).add(type);
        savePlayer(player);
    }

    public DnaType getDna(Player player) {
        return playerDnaMap.get(player.getUniqueId());
    }

    public boolean hasDna(Player player) {
        return playerDnaMap.containsKey(player.getUniqueId());
    }

    /**
     * Absorbed types count only for a player who also has a primary type. Example: primary
     * INFERNAL with ATLANTIAN absorbed gives true for INFERNAL and ATLANTIAN and false for
     * ANCIENT.
     */
    public boolean hasPower(Player player, DnaType type) {
        if (!hasDna(player)) return false;
        if (getDna(player) == type) return true;
        java.util.Set<DnaType> absorbed = absorbedDnas.get(player.getUniqueId());
        return absorbed != null && absorbed.contains(type);
    }

    public int getLevel(Player player) {
        // A player with no stored level reads as 3, the same default used on load and save.
        return playerLevelMap.getOrDefault(player.getUniqueId(), 3);
    }

    public void setLevel(Player player, int level) {
        setLevel(player.getUniqueId(), level);
        savePlayer(player);
    }

    public void setLevel(UUID uuid, int level) {
        // Clamps to 0..3, so 5 is stored as 3 and -2 as 0. Only the level key is written, so this
        // overload works from a UUID alone and leaves type and absorbed data untouched.
        playerLevelMap.put(uuid, Math.max(0, Math.min(3, level)));
        config.set("players." + uuid.toString() + ".level", playerLevelMap.get(uuid));
        saveData();
    }

    private void savePlayer(Player player) {
        UUID uuid = player.getUniqueId();
        // The type is stored by its enum constant name, which is what loadData passes back to
        // DnaType.valueOf.
        config.set("players." + uuid.toString() + ".type", playerDnaMap.get(uuid).name());
        config.set("players." + uuid.toString() + ".level", playerLevelMap.getOrDefault(uuid, 3));
        // Absorbed types are written only for a player who has a set; a player without one gets no
        // absorbed key.
        if (absorbedDnas.containsKey(uuid)) {
            java.util.List<String> absorbedStr = absorbedDnas.get(uuid).stream()
                    .map(Enum::name)
                    .collect(java.util.stream.Collectors.toList());
            config.set("players." + uuid.toString() + ".absorbed", absorbedStr);
        }
        saveData();
    }

    private void saveData() {
        try {
            // Writes the whole configuration, all players included, on each call. A failed write
            // is printed, and the in-memory maps stay as they are.
            config.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
