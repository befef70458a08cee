// Stand-in for the Paper server API: a player joined to the stand-in server.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public class Player extends LivingEntity implements CommandSender, OfflinePlayer {
    private final Server server;
    private final String name;
    private final boolean playedBefore;
    private final PlayerInventory inventory = new PlayerInventory();
    public final List<String> messages = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();
    private boolean op;
    private boolean sneaking;
    private boolean allowFlight;
    /**
     * Always survival here, whereas Paper reports each player's current game mode.
     */
    private final GameMode gameMode = GameMode.SURVIVAL;
    private InventoryView openView;

    public Player(Server server, String name, Location location, boolean playedBefore) {
        super(location);
        this.server = server;
        this.name = name;
        this.playedBefore = playedBefore;
        uniqueId = Server.uniqueIdOf(name);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public boolean hasPermission(String permission) {
        return server.getPluginManager().isPermitted(permission, op);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        server.show("[" + name + "] " + message);
    }

    /**
     * The fade times are ignored here, unlike Paper, which uses them to time the title.
     */
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        titles.add(title + " " + subtitle);
        server.show("[" + name + "] title: " + title + " " + subtitle);
    }

    /**
     * Only the sound is recorded here; the location, volume and pitch are ignored, unlike Paper.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sounds.add(sound);
        server.show("[" + name + "] sound: " + sound);
    }

    public void kickPlayer(String message) {
        remove();
        server.show(name + " was kicked: " + message);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public boolean getAllowFlight() {
        return allowFlight;
    }

    public void setAllowFlight(boolean flight) {
        allowFlight = flight;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneak) {
        sneaking = sneak;
    }

    public boolean isInWater() {
        return getLocation().getBlock().getType() == Material.WATER;
    }

    /**
     * Constant eye height here, whereas Paper lowers it while the player sneaks.
     */
    public Location getEyeLocation() {
        return getLocation().add(0, 1.62, 0);
    }

    public <T extends Entity> T launchProjectile(Class<? extends T> projectile) {
        try {
            T launched = projectile.getConstructor(Location.class).newInstance(getEyeLocation());
            launched.setVelocity(getLocation().getDirection());
            return launched;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public InventoryView openInventory(Inventory inventory) {
        openView = new InventoryView(inventory, this);
        return openView;
    }

    public InventoryView getOpenInventory() {
        return openView;
    }

    public void closeInventory() {
        openView = null;
    }
}
