// Stand-in for the Paper server API: an open inventory above the player's own.
package org.bukkit.inventory;

import org.bukkit.entity.Player;

public class InventoryView {
    private final Inventory top;
    private final Player player;

    public InventoryView(Inventory top, Player player) {
        this.top = top;
        this.player = player;
    }

    public Inventory getTopInventory() {
        return top;
    }

    public Inventory getBottomInventory() {
        return player.getInventory();
    }

    public Player getPlayer() {
        return player;
    }

    public String getTitle() {
        return top.title;
    }

    public ItemStack getItem(int slot) {
        // Bottom slots map straight through here, whereas Paper puts the hotbar after the main
        // rows among raw slots.
        return slot < top.getSize() ? top.getItem(slot) : getBottomInventory().getItem(slot - top.getSize());
    }
}
