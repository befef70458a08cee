/*
 * Lists every name-banned player as a head in a 54-slot chest and lets a player revive one by
 * clicking it while holding a Revive Beacon in the main hand. openGUI builds and shows the chest.
 * onClick, once registered as a listener, recognises that chest only by its title. It reads the
 * target name back from the clicked head's display name, pardons that name, resets the player's
 * DNA level to 3 through the plugin's DNA manager and uses up one beacon.
 */
package com.solvedor.dnasmp.gui;

import com.solvedor.dnasmp.DnaSmp;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.BanEntry;
import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class UnbanGUI implements Listener {

    private final DnaSmp plugin;
    /**
     * onClick identifies the chest by this exact text alone, so any other inventory opened with
     * the same title would be handled the same way.
     */
    public static final String TITLE = ChatColor.LIGHT_PURPLE + "Revive a Player";

    public UnbanGUI(DnaSmp plugin) {
        this.plugin = plugin;
    }

    public void openGUI(Player player) {
        // 54 slots is six chest rows; the null holder means the inventory is not tied to any block
        // or entity.
        Inventory inv = Bukkit.createInventory(null, 54, TITLE);

        int slot = 0;
        for (BanEntry entry : Bukkit.getBanList(BanList.Type.NAME).getBanEntries()) {
            // Bans past the 54th get no head, so with 60 bans only the first 54 in iteration order
            // can be revived from this chest.
            if (slot >= 54) break;

            String bannedName = entry.getTarget();
            OfflinePlayer target = Bukkit.getOfflinePlayer(bannedName);

            ItemStack head = new ItemStack(Material.PLAYER_HEAD);
            SkullMeta meta = (SkullMeta) head.getItemMeta();
            if (target != null) {
                // The owning player only supplies the head's skin; the name used for the revive
                // comes from the display name below.
                meta.setOwningPlayer(target);
            }
            // onClick strips the colour codes from this text to recover the ban target, so the
            // display name must hold nothing but the colour and the name.
            meta.setDisplayName(ChatColor.GOLD + bannedName);

            List<String> lore = new ArrayList<>();
            lore.add(ChatColor.GRAY + "This player's DNA was fully drained.");
            lore.add("");
            lore.add(ChatColor.YELLOW + "Click to consume the beacon");
            lore.add(ChatColor.YELLOW + "and revive this player!");
            meta.setLore(lore);

            head.setItemMeta(meta);
            inv.setItem(slot, head);
            slot++;
        }

        // With no bans the chest is never opened; the player only gets a chat message.
        if (slot == 0) {
            player.sendMessage(ChatColor.RED + "There are no dead/banned players to revive.");
            return;
        }

        player.openInventory(inv);
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!event.getView().getTitle().equals(TITLE)) return;

        // Cancelling before the other checks stops items being taken from or put into either half
        // of the view, including clicks that end up ignored.
        event.setCancelled(true);

        // Only the heads in the chest are revive choices, not those in the player's own inventory.
        if (event.getClickedInventory() != event.getView().getTopInventory()) return;
        if (event.getCurrentItem() == null || event.getCurrentItem().getType() != Material.PLAYER_HEAD) return;

        Player player = (Player) event.getWhoClicked();
        ItemStack hand = player.getInventory().getItemInMainHand();

        // Only the main hand is checked, so a beacon in the off hand does not count.
        if (!com.solvedor.dnasmp.items.ItemManager.isReviveBeacon(hand, plugin)) {
            player.sendMessage(ChatColor.RED + "You must hold the Revive Beacon in your main hand to do this!");
            player.closeInventory();
            return;
        }

        SkullMeta meta = (SkullMeta) event.getCurrentItem().getItemMeta();
        String targetName = ChatColor.stripColor(meta.getDisplayName());
        // Another player may have revived this one since the chest opened; the beacon is kept.
        if (!Bukkit.getBanList(BanList.Type.NAME).isBanned(targetName)) return;

        // Unban the player
        Bukkit.getBanList(BanList.Type.NAME).pardon(targetName);

        // Set their DNA back to Level 3
        OfflinePlayer target = Bukkit.getOfflinePlayer(targetName);
        // The DNA level is reset only for players the server has seen before; a name that never
        // joined just loses its ban.
        if (target != null && target.hasPlayedBefore()) {
            plugin.getDnaManager().setLevel(target.getUniqueId(), 3);
        }

        // Consume the beacon
        hand.setAmount(hand.getAmount() - 1);

        player.closeInventory();
        Bukkit.broadcastMessage(ChatColor.LIGHT_PURPLE + "" + ChatColor.BOLD + "A Revive Beacon was activated! " + ChatColor.GOLD + targetName + ChatColor.LIGHT_PURPLE + " has been brought back to life!");
        player.playSound(player.getLocation(), org.bukkit.Sound.UI_TOAST_CHALLENGE_COMPLETE, 1f, 1f);
    }
}
