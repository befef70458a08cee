package com.solvedor.dnasmp.gui;

import com.solvedor.dnasmp.DnaSmp;
import com.solvedor.dnasmp.dna.DnaType;
import com.solvedor.dnasmp.items.ItemManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Shows one of each custom item in a 27-slot chest: the DNA tools in the first row, the DNA
 * samples in the second, the Revive Beacon, DNA Syringe and Meteorite Core in the third. Clicking
 * an item gives the admin a copy of it.
 */
public class AdminGUI implements Listener {

    private final DnaSmp plugin;
    public static final String TITLE = ChatColor.DARK_RED + "DnaSmp Admin";

    public AdminGUI(DnaSmp plugin) {
        this.plugin = plugin;
    }

    public void openGUI(Player player) {
        Inventory inv = Bukkit.createInventory(null, 27, TITLE);
        ItemManager im = new ItemManager(plugin);

        // Each type keeps the same column in both rows.
        for (DnaType type : DnaType.values()) {
            inv.setItem(type.ordinal(), im.createDnaTool(type));
            inv.setItem(9 + type.ordinal(), im.createDnaSample(type));
        }
        inv.setItem(18, im.createReviveBeacon());
        inv.setItem(19, im.createDnaSyringe());
        inv.setItem(20, im.createMeteoriteCore());

        player.openInventory(inv);
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        // Views are matched by their exact title only, as in UnbanGUI.
        if (!event.getView().getTitle().equals(TITLE)) return;

        // Cancelled so the chest keeps its own items; the admin gets a copy instead.
        event.setCancelled(true);

        ItemStack clicked = event.getCurrentItem();
        // Only the chest's items are handed out, not copies of the admin's own.
        if (clicked == null || clicked.getType() == Material.AIR || event.getClickedInventory() != event.getView().getTopInventory()) return;

        Player player = (Player) event.getWhoClicked();
        player.getInventory().addItem(clicked.clone());
    }
}
