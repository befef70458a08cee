/*
 * Boots the plugin: on enable it writes the default config, starts bStats metrics, builds the
 * DnaManager that holds player DNA, and registers the event listeners, the /dnasmp executor and
 * two shaped recipes. It then prints a console banner and starts a repeating apex broadcast. Other
 * code reaches the manager through getDnaManager, and the plugin through the static getInstance
 * once onEnable has run. The apex task reads the manager and the config on each run, so the
 * manager is built before the task starts.
 */
package com.solvedor.dnasmp;

import com.solvedor.dnasmp.commands.DnaCommand;
import com.solvedor.dnasmp.dna.DnaManager;
import com.solvedor.dnasmp.gui.AdminGUI;
import com.solvedor.dnasmp.gui.UnbanGUI;
import com.solvedor.dnasmp.listeners.AbilityListener;
import com.solvedor.dnasmp.listeners.FusionListener;
import com.solvedor.dnasmp.listeners.PlayerJoinListener;
import com.solvedor.dnasmp.listeners.ToolListener;

import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

public class DnaSmp extends JavaPlugin {

    /**
     * Set at the top of onEnable, so getInstance returns null until the plugin has been enabled.
     */
    private static DnaSmp instance;
    private Logger log;

    /**
     * Built once in onEnable; the apex task and every getDnaManager caller share this one store of
     * player DNA.
     */
    private DnaManager dnaManager;

    @Override
    public void onEnable() {
        instance = this;
        log = getLogger();

        saveDefaultConfig();

        // bStats metrics
        int pluginId = 32287;
        new org.bstats.bukkit.Metrics(this, pluginId);

        // Init managers
        dnaManager = new DnaManager(this);

        // Register listeners
        getServer().getPluginManager().registerEvents(new PlayerJoinListener(this), this);
        getServer().getPluginManager().registerEvents(new AbilityListener(this), this);
        getServer().getPluginManager().registerEvents(new ToolListener(this), this);
        getServer().getPluginManager().registerEvents(new FusionListener(this), this);
        getServer().getPluginManager().registerEvents(new AdminGUI(this), this);
        getServer().getPluginManager().registerEvents(new UnbanGUI(this), this);

        // Register commands
        getCommand("dnasmp").setExecutor(new DnaCommand(this));

        // Register Revive Beacon Recipe
        com.solvedor.dnasmp.items.ItemManager im = new com.solvedor.dnasmp.items.ItemManager(this);
        // The D slot accepts a sample of any DNA type. One sample item per DnaType is collected
        // here, and ExactChoice matches an ingredient only if it equals one of these stacks, so a
        // plain item of the same material does not fit.
        java.util.List<org.bukkit.inventory.ItemStack> samples = new java.util.ArrayList<>();
        for (com.solvedor.dnasmp.dna.DnaType t : com.solvedor.dnasmp.dna.DnaType.values()) {
            samples.add(im.createDnaSample(t));
        }
        org.bukkit.inventory.RecipeChoice.ExactChoice dnaChoice = new org.bukkit.inventory.RecipeChoice.ExactChoice(samples);

        org.bukkit.NamespacedKey recipeKey = new org.bukkit.NamespacedKey(this, "revive_beacon");
        org.bukkit.inventory.ShapedRecipe recipe = new org.bukkit.inventory.ShapedRecipe(recipeKey, im.createReviveBeacon());
        // Rows read top to bottom: netherite block, DNA sample, netherite block; then iron, gold,
        // iron; then a redstone block centred on the bottom row, with the two outer bottom slots
        // empty.
        recipe.shape("NDN", "IGI", " R ");
        recipe.setIngredient('N', org.bukkit.Material.NETHERITE_BLOCK);
        recipe.setIngredient('I', org.bukkit.Material.IRON_BLOCK);
        recipe.setIngredient('G', org.bukkit.Material.GOLD_BLOCK);
        recipe.setIngredient('R', org.bukkit.Material.REDSTONE_BLOCK);
        recipe.setIngredient('D', dnaChoice);
        getServer().addRecipe(recipe);

        // Register DNA Syringe Recipe
        org.bukkit.NamespacedKey syringeKey = new org.bukkit.NamespacedKey(this, "dna_syringe");
        org.bukkit.inventory.ShapedRecipe syringeRecipe = new org.bukkit.inventory.ShapedRecipe(syringeKey, im.createDnaSyringe());
        // A single middle column: glass over a nether star over a diamond block.
        syringeRecipe.shape(" G ", " N ", " D ");
        syringeRecipe.setIngredient('G', org.bukkit.Material.GLASS);
        syringeRecipe.setIngredient('N', org.bukkit.Material.NETHER_STAR);
        syringeRecipe.setIngredient('D', org.bukkit.Material.DIAMOND_BLOCK);
        getServer().addRecipe(syringeRecipe);

        getServer().getConsoleSender().sendMessage(ChatColor.AQUA + "========================================");
        getServer().getConsoleSender().sendMessage(ChatColor.LIGHT_PURPLE + "  ____  _   _    _    ____  __  __ ____  ");
        getServer().getConsoleSender().sendMessage(ChatColor.LIGHT_PURPLE + " |  _ \\| \\ | |  / \\  / ___||  \\/  |  _ \\ ");
        getServer().getConsoleSender().sendMessage(ChatColor.LIGHT_PURPLE + " | | | |  \\| | / _ \\ \\___ \\| |\\/| | |_) |");
        getServer().getConsoleSender().sendMessage(ChatColor.LIGHT_PURPLE + " | |_| | |\\  |/ ___ \\ ___) | |  | |  __/ ");
        getServer().getConsoleSender().sendMessage(ChatColor.LIGHT_PURPLE + " |____/|_| \\_/_/   \\_\\____/|_|  |_|_|    ");
        getServer().getConsoleSender().sendMessage("");
        getServer().getConsoleSender().sendMessage(ChatColor.GREEN + " DnaSmp Phase 3 loaded successfully!");
        getServer().getConsoleSender().sendMessage(ChatColor.AQUA + "========================================");

        // Apex Broadcast Task
        startApexTracker();
    }

    /**
     * Each period, while phase5.apex.broadcast-coords is true, broadcasts the block coordinates of
     * every online player with ANCIENT power, whether primary or absorbed, and plays a wither
     * spawn sound to everyone for each such player.
     */
    private void startApexTracker() {
        // Delay and period are both broadcast-interval-seconds times 20 ticks and are read once,
        // when the task starts. With the default 300 seconds both are 6000 ticks, and a later
        // config reload does not change them.
        new org.bukkit.scheduler.BukkitRunnable() {
            @Override
            public void run() {
                // The flag is read on each run, so a config reload turns the broadcast on or off
                // without restarting the task.
                if (!getConfig().getBoolean("phase5.apex.broadcast-coords", true)) return;

                for (org.bukkit.entity.Player p : getServer().getOnlinePlayers()) {
                    if (dnaManager.hasPower(p, com.solvedor.dnasmp.dna.DnaType.ANCIENT)) {
                        String locStr = p.getLocation().getBlockX() + ", " + p.getLocation().getBlockY() + ", " + p.getLocation().getBlockZ();
                        getServer().broadcastMessage(ChatColor.GOLD + "" + ChatColor.BOLD + "APEX JUGGERNAUT ALERT: " + ChatColor.RED + p.getName() + ChatColor.YELLOW + " is located at " + ChatColor.RED + locStr);
                        // Add epic effect
                        for (org.bukkit.entity.Player online : getServer().getOnlinePlayers()) {
                            // Volume and pitch are 0.5 each; the sound plays at each listener's
                            // own location, so it sounds from where that player stands.
                            online.playSound(online.getLocation(), org.bukkit.Sound.ENTITY_WITHER_SPAWN, 0.5f, 0.5f);
                        }
                    }
                }
            }
        }.runTaskTimer(this, 20L * getConfig().getInt("phase5.apex.broadcast-interval-seconds", 300), 20L * getConfig().getInt("phase5.apex.broadcast-interval-seconds", 300));
    }

    @Override
    public void onDisable() {
        log.info("DnaSmp has been disabled!");
    }

    public static DnaSmp getInstance() {
        return instance;
    }

    public DnaManager getDnaManager() {
        return dnaManager;
    }
}
