package com.ralvinor.listener;

import com.ralvinor.harvest.HarvestService;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

/**
 * Hands a player's block break to the HarvestService, and cancels the break when that harvested
 * something, so the crop stays planted with its age reset.
 */
public final class HarvestListener implements Listener {
    private final HarvestService harvestService;
    // The service fires a break event of its own for each block it harvests; those must not start
    // another harvest.
    private boolean harvesting;

    public HarvestListener(HarvestService harvestService) {
        this.harvestService = harvestService;
    }

    // HIGHEST runs after the plug-ins that may cancel the break; a cancelled break is left alone.
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        if (harvesting) {
            return;
        }
        Player player = event.getPlayer();
        harvesting = true;
        try {
            if (harvestService.harvest(player, event.getBlock(), player.getInventory().getItemInMainHand()) > 0) {
                event.setCancelled(true);
            }
        } finally {
            harvesting = false;
        }
    }
}
