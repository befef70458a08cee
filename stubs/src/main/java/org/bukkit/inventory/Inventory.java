// Stand-in for the Paper server API: an inventory holding the very stacks put in it.
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {
    private final ItemStack[] contents;
    final String title;

    public Inventory(int size, String title) {
        contents = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return contents.length;
    }

    public ItemStack getItem(int index) {
        ItemStack item = contents[index];
        return item == null || item.getAmount() <= 0 ? null : item;
    }

    public void setItem(int index, ItemStack item) {
        contents[index] = item;
    }

    public ItemStack[] getContents() {
        ItemStack[] items = new ItemStack[contents.length];
        for (int i = 0; i < items.length; i++) items[i] = getItem(i);
        return items;
    }

    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int amount = items[i].getAmount();
            // The first pass tops up similar stacks, the second fills empty slots.
            for (int pass = 0; pass < 2; pass++) {
                for (int slot = 0; slot < contents.length && amount > 0; slot++) {
                    ItemStack here = getItem(slot);
                    if (pass == 0 ? !items[i].isSimilar(here) : here != null) continue;
                    if (here == null) {
                        here = items[i].clone();
                        here.setAmount(0);
                        contents[slot] = here;
                    }
                    // Every material stacks to 64 in this stub, whereas Paper uses each item's own
                    // maximum, such as 16 for ender pearls.
                    int moved = Math.min(amount, 64 - here.getAmount());
                    here.setAmount(here.getAmount() + moved);
                    amount -= moved;
                }
            }
            if (amount > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(amount);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }
}
