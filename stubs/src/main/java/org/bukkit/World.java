// Stand-in for the game server's API (see README): only what the plug-in and the start call.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class World {
    private final Map<List<Integer>, Block> blocks = new HashMap<>();
    private final List<ItemStack> droppedItems = new ArrayList<>();

    /** The same block each time; air where nothing was set. */
    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), position -> new Block(this, x, y, z));
    }

    public void dropItemNaturally(Location location, ItemStack item) {
        droppedItems.add(item);
    }

    /** The items lying on the ground. */
    public List<ItemStack> getDroppedItems() {
        return droppedItems;
    }
}
