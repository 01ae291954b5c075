// Stand-in for the game server's API (see README): only what the plug-in and the start call.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

/**
 * Two enchantments, findable by minecraft key or legacy name.
 */
public final class Enchantment {
    private static final Map<NamespacedKey, Enchantment> BY_KEY = new HashMap<>();
    private static final Map<String, Enchantment> BY_LEGACY_NAME = new HashMap<>();

    public static final Enchantment EFFICIENCY = new Enchantment("efficiency", "DIG_SPEED");
    public static final Enchantment UNBREAKING = new Enchantment("unbreaking", "DURABILITY");

    private Enchantment(String key, String legacyName) {
        BY_KEY.put(NamespacedKey.minecraft(key), this);
        BY_LEGACY_NAME.put(legacyName, this);
    }

    public static Enchantment getByKey(NamespacedKey key) {
        return BY_KEY.get(key);
    }

    public static Enchantment getByName(String name) {
        return BY_LEGACY_NAME.get(name);
    }
}
