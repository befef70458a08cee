package com.solvedor.dnasmp;

import com.solvedor.dnasmp.dna.DnaType;
import com.solvedor.dnasmp.items.ItemManager;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.bukkit.BanList;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in server in a temporary folder and loads DnaSmp from its plugin.yml, as a
 * server does. Players stand at the spawn (0.5, 64, 0.5) looking along +z.
 */
abstract class PluginTest {

    @TempDir
    File folder;
    Server server;
    DnaSmp plugin;
    ItemManager items;

    @BeforeEach
    void start() throws Exception {
        // The admin's bStats setting: tests send no metrics.
        File metrics = new File(folder, "plugins/bStats/config.yml");
        metrics.getParentFile().mkdirs();
        Files.writeString(metrics.toPath(), "enabled: false\n");

        server = new Server(folder, new PrintStream(OutputStream.nullOutputStream()));
        plugin = (DnaSmp) server.getPluginManager().load(getClass().getClassLoader());
        server.getPluginManager().enablePlugin(plugin);
        items = new ItemManager(plugin);
    }

    /** Stops the server and starts a new one in the same folder. */
    void restart() throws Exception {
        server.shutdown();
        start();
    }

    /** Joins a player; with a type, gives them that DNA at the level. */
    Player player(String name, DnaType type, int level) {
        Player player = server.join(name);
        if (type != null) {
            plugin.getDnaManager().setDna(player, type);
            plugin.getDnaManager().setLevel(player, level);
        }
        return player;
    }

    Player at(Player player, double x, double z, float yaw) {
        player.teleport(new Location(server.getWorld(), x, 64, z, yaw, 0));
        return player;
    }

    <T extends Event> T call(T event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    /** Right-clicks the air with the item in the main hand. */
    PlayerInteractEvent rightClick(Player player, ItemStack item) {
        player.getInventory().setItemInMainHand(item);
        return call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, item));
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    BanList bans() {
        return server.getBanList(BanList.Type.NAME);
    }

    /** A crafting grid, row by row: a Material is one of it, null is empty. */
    static ItemStack[] grid(Object... cells) {
        return Arrays.stream(cells).map(cell -> cell instanceof Material m ? new ItemStack(m) : (ItemStack) cell)
                .toArray(ItemStack[]::new);
    }

    /** The Revive Beacon's shape with the sample in its D slot. */
    static ItemStack[] beaconGrid(ItemStack sample) {
        return grid(Material.NETHERITE_BLOCK, sample, Material.NETHERITE_BLOCK,
                Material.IRON_BLOCK, Material.GOLD_BLOCK, Material.IRON_BLOCK, null, Material.REDSTONE_BLOCK, null);
    }

    /** The last message, colours stripped. */
    static String last(List<String> messages) {
        return ChatColor.stripColor(messages.get(messages.size() - 1));
    }
}
