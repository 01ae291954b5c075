/*
 * Puts a batch of drops into a player's inventory and drops whatever does not fit on the ground at
 * a location.
 */
package com.ralvinor.util;

import java.util.Collection;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class InventoryUtil {
    private InventoryUtil() {
    }

    public static void addOrDrop(Player player, Collection<ItemStack> drops, Location dropLocation) {
        if (drops == null || drops.isEmpty()) {
            return;
        }
        ItemStack[] stacks = drops.toArray(new ItemStack[0]);
        // addItem returns the stacks that did not fit; an empty map means everything was stored.
        Map<Integer, ItemStack> leftover = player.getInventory().addItem(stacks);
        if (leftover.isEmpty()) {
            return;
        }
        World world = dropLocation.getWorld();
        // Without a world, the leftover items are not dropped anywhere.
        if (world == null) {
            return;
        }
        for (ItemStack item : leftover.values()) {
            world.dropItemNaturally(dropLocation, item);
        }
    }
}
