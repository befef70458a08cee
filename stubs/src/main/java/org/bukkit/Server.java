// Stand-in for the Paper server: one world, its players, the plugins, bans, recipes and ticks.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class Server {
    private final PrintStream out;
    private final World world = new World();
    private final PluginManager pluginManager;
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private final BanList nameBans = new BanList();
    private final Set<String> played = new HashSet<>();
    private final Map<NamespacedKey, Recipe> recipes = new LinkedHashMap<>();
    private final List<Task> tasks = new CopyOnWriteArrayList<>();
    private volatile int currentTick;

    private final BukkitScheduler scheduler = new BukkitScheduler() {
        @Override
        public BukkitTask runTask(Plugin plugin, Runnable task) {
            return runTaskTimer(plugin, task, 0, 0);
        }

        @Override
        public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
            Task scheduled = new Task(task, currentTick + Math.max(1, delay), period);
            tasks.add(scheduled);
            return scheduled;
        }
    };

    private final class Task implements BukkitTask {
        private final Runnable runnable;
        private long next;
        private final long period;

        private Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        @Override
        public void cancel() {
            tasks.remove(this);
        }
    }

    public Server(File folder, PrintStream out) {
        this.out = out;
        pluginManager = new PluginManager(this, new File(folder, "plugins"));
        Bukkit.setServer(this);
    }

    public String getName() {
        return "DnaSmp stand-in";
    }

    public String getVersion() {
        return "1.21 stand-in";
    }

    /**
     * This always gives false here, while the real server reports its online-mode setting.
     */
    public boolean getOnlineMode() {
        return false;
    }

    public static UUID uniqueIdOf(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public int getCurrentTick() {
        return currentTick;
    }

    public World getWorld() {
        return world;
    }

    public void show(String line) {
        out.println(ChatColor.stripColor(line));
    }

    public Collection<Player> getOnlinePlayers() {
        return world.getEntities().stream().filter(entity -> entity instanceof Player)
                .map(entity -> (Player) entity).collect(Collectors.toList());
    }

    public Player getPlayer(String name) {
        return getOnlinePlayers().stream().filter(player -> player.getName().equalsIgnoreCase(name))
                .findFirst().orElse(null);
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        Player online = getPlayer(name);
        if (online != null) return online;
        boolean playedBefore = played.contains(name.toLowerCase(Locale.ROOT));
        return new OfflinePlayer() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public UUID getUniqueId() {
                return uniqueIdOf(name);
            }

            @Override
            public boolean hasPlayedBefore() {
                return playedBefore;
            }
        };
    }

    public BanList getBanList(BanList.Type type) {
        return nameBans;
    }

    /**
     * Here a banned name is refused, and otherwise only PlayerJoinEvent fires. A real login also
     * fires pre-login and login events first.
     */
    public Player join(String name) {
        BanEntry ban = nameBans.activeEntry(name);
        if (ban != null) {
            show(name + " was refused: " + ban.reason);
            return null;
        }
        Player player = new Player(this, name, world.getSpawnLocation(), played.contains(name.toLowerCase(Locale.ROOT)));
        show(name + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
        played.add(name.toLowerCase(Locale.ROOT));
        return player;
    }

    /**
     * Every online player gets the message here. Bukkit sends it only to those holding the user
     * broadcast permission.
     */
    public int broadcastMessage(String message) {
        Collection<Player> players = getOnlinePlayers();
        players.forEach(player -> player.sendMessage(message));
        console.sendMessage(message);
        return players.size();
    }

    /**
     * The owner is dropped here, so the inventory does not report this holder as Bukkit's does.
     */
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Inventory(size, title);
    }

    public boolean addRecipe(Recipe recipe) {
        return recipes.putIfAbsent(recipe.getKey(), recipe) == null;
    }

    /**
     * Only shaped recipes match here, and only with the shape at the grid's top-left and not
     * mirrored. The game also matches shapeless recipes, shifted shapes and mirror images.
     */
    public Recipe getCraftingRecipe(ItemStack[] craftingMatrix, World world) {
        for (Recipe recipe : recipes.values()) {
            if (recipe instanceof ShapedRecipe shaped && matches(shaped, craftingMatrix)) return recipe;
        }
        return null;
    }

    private static boolean matches(ShapedRecipe recipe, ItemStack[] grid) {
        String[] shape = recipe.getShape();
        Map<Character, RecipeChoice> choices = recipe.getChoiceMap();
        for (int i = 0; i < 9; i++) {
            int row = i / 3;
            int column = i % 3;
            char key = row < shape.length && column < shape[row].length() ? shape[row].charAt(column) : ' ';
            ItemStack item = grid[i];
            boolean empty = item == null || item.getType() == Material.AIR;
            RecipeChoice choice = choices.get(key);
            if (choice == null ? !empty : empty || !choice.test(item)) return false;
        }
        return true;
    }

    public PluginCommand getPluginCommand(String name) {
        return pluginManager.getCommand(name);
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (!command.getExecutor().onCommand(sender, command, words[0], args)) {
            sender.sendMessage(command.getUsage().replace("<command>", words[0]));
        }
        return true;
    }

    public void tick() {
        currentTick++;
        for (Task task : tasks) {
            // A task cancelled earlier in this tick is skipped.
            if (task.next > currentTick || !tasks.contains(task)) continue;
            // A period of 0 or less runs the task only once here, while Bukkit's scheduler treats
            // a timer period of 0 as 1 and repeats it every tick.
            if (task.period > 0) task.next += task.period;
            else tasks.remove(task);
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public void shutdown() {
        Plugin[] plugins = pluginManager.getPlugins();
        for (int i = plugins.length - 1; i >= 0; i--) pluginManager.disablePlugin(plugins[i]);
    }
}
