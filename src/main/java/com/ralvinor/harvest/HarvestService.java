/*
 * Harvests mature crops in a flat area around a broken crop when a hoe is used, leaving each one
 * in place at age zero. harvest checks the tool and the origin, then sizes the area from the hoe's
 * base size and the area enchant level from EnchantResolver. It scans a square grid at the
 * origin's height, where each mature crop can be vetoed by a synthetic BlockBreakEvent, has its
 * drops dropped or put in the inventory, and is reset. The scan stops at the configured block cap,
 * and the hoe is then damaged once by the total count.
 */
package com.ralvinor.harvest;

import com.ralvinor.config.PluginConfig;
import com.ralvinor.enchant.EnchantResolver;
import com.ralvinor.util.InventoryUtil;

import java.util.Collection;
import java.util.EnumSet;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

public final class HarvestService {

    /**
     * Only these six materials count as hoes; isValidHoe is a membership test on this set, and
     * null tools fail it.
     */
    private static final EnumSet<Material> HOES = EnumSet.of(
            Material.WOODEN_HOE,
            Material.STONE_HOE,
            Material.IRON_HOE,
            Material.GOLDEN_HOE,
            Material.DIAMOND_HOE,
            Material.NETHERITE_HOE
    );

    private final PluginConfig config;
    private final EnchantResolver enchantResolver;

    public HarvestService(PluginConfig config) {
        this.config = config;
        this.enchantResolver = new EnchantResolver();
    }

    public boolean isValidHoe(ItemStack tool) {
        return tool != null && HOES.contains(tool.getType());
    }

    /**
     * Returns how many crops were harvested, or 0 when the tool is not a hoe or the origin crop is
     * not fully grown.
     */
    public int harvest(Player player, Block origin, ItemStack tool) {
        if (!isValidHoe(tool)) {
            return 0;
        }

        if (!isMatureCrop(origin)) {
            return 0;
        }

        // Every two enchant levels widen the area; an odd level may switch to the plus shape.
        int baseSize = getBaseAreaSize(tool.getType());
        int areaLevel = enchantResolver.resolveLevel(tool, config.getAreaEnchant(), player);
        int sizeBonusLevels = areaLevel / 2;
        // Example: base 3, area level 5 and 2 per level give bonus levels 5/2=2, so 3+2*2=7, which
        // is already odd and stays 7.
        int areaSize = normalizeOdd(baseSize + (sizeBonusLevels * config.getAreaPerEnchantLevel()));
        // An odd size keeps the origin centred: size 7 gives radius 3, so offsets -3..3 on each
        // axis.
        int radius = areaSize / 2;

        HarvestShape shape = getShape(tool.getType());
        // An odd level overrides the per-hoe shape with PLUS only when this option is on; with the
        // option off, odd levels only count toward size.
        if (config.isOddEnchantPlusShape() && areaLevel % 2 == 1) {
            shape = HarvestShape.PLUS;
        }

        // A threshold of 0 or less turns auto-pickup off for every level.
        boolean autoPickup = config.getAreaAutoPickupLevel() > 0 && areaLevel >= config.getAreaAutoPickupLevel();
        int harvested = 0;
        // Both loop conditions test this cap, so the scan ends as soon as it is reached; a cap of
        // 0 or less harvests nothing.
        int maxBlocks = config.getMaxBlocksPerUse();
        int originX = origin.getX();
        int originY = origin.getY();
        int originZ = origin.getZ();

        for (int dx = -radius; dx <= radius && harvested < maxBlocks; dx++) {
            for (int dz = -radius; dz <= radius && harvested < maxBlocks; dz++) {
                // PLUS keeps only the row and column through the origin, where one offset is zero.
                if (shape == HarvestShape.PLUS && dx != 0 && dz != 0) {
                    continue;
                }

                // Only the origin's Y level is scanned, so crops on other heights are never
                // touched.
                Block block = origin.getWorld().getBlockAt(originX + dx, originY, originZ + dz);

                if (!isMatureCrop(block)) {
                    continue;
                }

                // A cancelled event from any listener skips this crop without counting it.
                if (config.isUseBlockBreakEvent() && !canBreak(player, block)) {
                    continue;
                }

                Location dropLocation = block.getLocation().add(0.5, 0.5, 0.5);
                // Drops are taken before resetAge, so they reflect the fully grown crop and the
                // tool's enchantments.
                Collection<ItemStack> drops = block.getDrops(tool, player);

                if (!drops.isEmpty()) {
                    if (autoPickup) {
                        InventoryUtil.addOrDrop(player, drops, dropLocation);
                    } else {
                        for (ItemStack drop : drops) {
                            // Null or air entries are skipped here; the auto-pickup path hands the
                            // whole collection to InventoryUtil.
                            if (drop == null || drop.getType() == Material.AIR) {
                                continue;
                            }
                            block.getWorld().dropItemNaturally(dropLocation, drop);
                        }
                    }
                }

                // A crop counts as harvested even when it produced no drops.
                resetAge(block);
                harvested++;
            }
        }

        // One damage call covers the whole area, so 5 harvested crops cost 5 damage at once.
        if (config.isDamageHoe() && harvested > 0) {
            tool.damage(harvested, player);
        }

        return harvested;
    }

    private int getBaseAreaSize(Material toolMaterial) {
        // Hoes without a per-hoe entry use the default area size.
        return config.getBaseAreaByHoe().getOrDefault(toolMaterial, config.getDefaultArea());
    }

    private HarvestShape getShape(Material toolMaterial) {
        return config.getShapeByHoe().getOrDefault(toolMaterial, config.getDefaultShape());
    }

    private boolean isMatureCrop(Block block) {
        if (block == null) {
            return false;
        }
        // With allowAnyAgeable on, the crop list is ignored and any Ageable block can qualify.
        if (!config.isAllowAnyAgeable() && !config.getEnabledCrops().contains(block.getType())) {
            return false;
        }
        if (block.getBlockData() instanceof Ageable ageable) {
            // Only blocks at their maximum age count; non-Ageable blocks never do.
            return ageable.getAge() >= ageable.getMaximumAge();
        }
        return false;
    }

    private void resetAge(Block block) {
        if (block.getBlockData() instanceof Ageable ageable) {
            ageable.setAge(0);
            // The false flag sets the data without applying physics updates.
            block.setBlockData(ageable, false);
        }
    }

    private boolean canBreak(Player player, Block block) {
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        Bukkit.getPluginManager().callEvent(event);
        // True unless a listener cancelled the event.
        return !event.isCancelled();
    }

    /**
     * Clamps to at least 1 and raises even sizes to the next odd one: 0 or -3 become 1, and 4
     * becomes 5.
     */
    private int normalizeOdd(int value) {
        int size = Math.max(1, value);
        if (size % 2 == 0) {
            size++;
        }
        return size;
    }
}
