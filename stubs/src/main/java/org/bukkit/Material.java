// Stand-in for the game server's API (see README): only what the plug-in and the start call.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR,
    WOODEN_HOE,
    STONE_HOE,
    IRON_HOE,
    GOLDEN_HOE,
    DIAMOND_HOE,
    NETHERITE_HOE,
    IRON_SHOVEL,
    CARROT,
    POTATO,
    BEETROOT,
    COCOA_BEANS,
    WHEAT(7, null),
    CARROTS(7, CARROT),
    POTATOES(7, POTATO),
    BEETROOTS(3, BEETROOT),
    NETHER_WART(3, null),
    COCOA(2, COCOA_BEANS);

    private final int maximumAge;
    private final Material drop;

    Material() {
        this(0, null);
    }

    /** A crop with its ripe age; a null drop means the crop drops itself. */
    Material(int maximumAge, Material drop) {
        this.maximumAge = maximumAge;
        this.drop = drop;
    }

    /** 0 for a block that does not grow. */
    public int getMaximumAge() {
        return maximumAge;
    }

    public Material getDrop() {
        return drop == null ? this : drop;
    }

    public int getMaxStackSize() {
        return name().endsWith("_HOE") || name().endsWith("_SHOVEL") ? 1 : 64;
    }

    /** Case-insensitive, with an optional "minecraft:" prefix; null when unknown. */
    public static Material matchMaterial(String name) {
        String plain = name.toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "");
        for (Material material : values()) {
            if (material.name().equals(plain)) {
                return material;
            }
        }
        return null;
    }
}
