// Stand-in for the game server's API (see README): only what the plug-in and the start call.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private int amount;
    private int damage;
    private final Map<Enchantment, Integer> enchantments = new HashMap<>();
    private final ItemMeta meta = new ItemMeta();

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getEnchantmentLevel(Enchantment enchantment) {
        return enchantments.getOrDefault(enchantment, 0);
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    /** The item's own meta, not a copy. */
    public ItemMeta getItemMeta() {
        return meta;
    }

    /** Wears the item by that many points. */
    public ItemStack damage(int amount, LivingEntity entity) {
        damage += amount;
        return this;
    }

    public int getDamage() {
        return damage;
    }
}
