// Stand-in for the game server's API (see README): only what the plug-in and the start call.
package org.bukkit.block;

import java.util.Collection;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

/**
 * A world cell holding a material and, for crops, an age, which block data copies carry.
 */
public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private Material type = Material.AIR;
    private int age;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public World getWorld() {
        return world;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
        this.age = 0;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    /** A copy of the block's state: a change shows only once it is set back. */
    public BlockData getBlockData() {
        Material material = type;
        return material.getMaximumAge() > 0 ? new AgeableData(material, age) : () -> material;
    }

    public void setBlockData(BlockData data, boolean applyPhysics) {
        type = data.getMaterial();
        age = data instanceof Ageable ageable ? ageable.getAge() : 0;
    }

    /** A ripe crop gives its drop; anything else nothing. */
    public Collection<ItemStack> getDrops(ItemStack tool, Entity entity) {
        // Only a ripe crop drops, and just one item; on a real server crops also drop seeds, even
        // when unripe.
        boolean ripe = type.getMaximumAge() > 0 && age >= type.getMaximumAge();
        return ripe ? List.of(new ItemStack(type.getDrop())) : List.of();
    }

    private static final class AgeableData implements Ageable {
        private final Material material;
        private int age;

        private AgeableData(Material material, int age) {
            this.material = material;
            this.age = age;
        }

        @Override
        public Material getMaterial() {
            return material;
        }

        @Override
        public int getAge() {
            return age;
        }

        @Override
        public void setAge(int age) {
            this.age = age;
        }

        @Override
        public int getMaximumAge() {
            return material.getMaximumAge();
        }
    }
}
