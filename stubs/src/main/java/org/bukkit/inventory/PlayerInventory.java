// Stand-in for the game server's API (see README): only what the plug-in and the start call.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public class PlayerInventory {
    /**
     * The main hand is always slot 0 in this stub, unlike the server, where it is whichever hotbar
     * slot the player has selected.
     */
    private static final int HELD_SLOT = 0;

    private final ItemStack[] slots = new ItemStack[36];

    public ItemStack getItemInMainHand() {
        return slots[HELD_SLOT] == null ? new ItemStack(Material.AIR) : slots[HELD_SLOT];
    }

    public void setItemInMainHand(ItemStack item) {
        slots[HELD_SLOT] = item;
    }

    public ItemStack[] getContents() {
        return slots;
    }

    /**
     * Fills stacks of the same type first, then empty slots; returns what did not fit, by argument
     * index.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int index = 0; index < items.length; index++) {
            Material type = items[index].getType();
            int amount = items[index].getAmount();
            for (boolean emptySlots : new boolean[] {false, true}) {
                for (int slot = 0; slot < slots.length && amount > 0; slot++) {
                    boolean fits = emptySlots ? slots[slot] == null : slots[slot] != null && slots[slot].getType() == type;
                    if (!fits) {
                        continue;
                    }
                    if (emptySlots) {
                        slots[slot] = new ItemStack(type, 0);
                    }
                    int moved = Math.min(amount, type.getMaxStackSize() - slots[slot].getAmount());
                    slots[slot].setAmount(slots[slot].getAmount() + moved);
                    amount -= moved;
                }
            }
            if (amount > 0) {
                leftover.put(index, new ItemStack(type, amount));
            }
        }
        return leftover;
    }
}
