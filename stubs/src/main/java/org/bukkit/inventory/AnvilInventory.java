// Stand-in for the Paper server API: an anvil's two input slots and result slot, with a repair cost.
package org.bukkit.inventory;

public class AnvilInventory extends Inventory {
    private int repairCost;

    public AnvilInventory() {
        super(3, "Repair & Name");
    }

    public int getRepairCost() {
        return repairCost;
    }

    public void setRepairCost(int levels) {
        repairCost = levels;
    }
}
