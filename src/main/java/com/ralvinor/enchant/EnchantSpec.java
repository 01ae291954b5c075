/*
 * Describes how one custom enchant is detected on an item: which sources to read, plus the vanilla
 * enchantment, persistent-data key and lore regex for each source. ConfigLoader builds it and
 * EnchantResolver reads it.
 */
package com.ralvinor.enchant;

import java.util.EnumSet;
import java.util.regex.Pattern;

import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;

public final class EnchantSpec {
    /**
     * Holds the caller's set itself, so changes to it show through getSources.
     */
    private final EnumSet<EnchantSource> sources;
    /**
     * Null when the configured name did not resolve.
     */
    private final Enchantment vanillaEnchant;
    private final NamespacedKey pdcKey;
    /**
     * Null when lore matching is disabled or the regex was invalid.
     */
    private final Pattern lorePattern;
    /**
     * Zero or negative means no cap in EnchantResolver.
     */
    private final int maxLevel;
    /**
     * At least 1 when built by ConfigLoader.
     */
    private final int enabledLevel;

    public EnchantSpec(EnumSet<EnchantSource> sources,
                       Enchantment vanillaEnchant,
                       NamespacedKey pdcKey,
                       Pattern lorePattern,
                       int maxLevel,
                       int enabledLevel) {
        this.sources = sources;
        this.vanillaEnchant = vanillaEnchant;
        this.pdcKey = pdcKey;
        this.lorePattern = lorePattern;
        this.maxLevel = maxLevel;
        this.enabledLevel = enabledLevel;
    }

    public EnumSet<EnchantSource> getSources() {
        return sources;
    }

    public Enchantment getVanillaEnchant() {
        return vanillaEnchant;
    }

    public NamespacedKey getPdcKey() {
        return pdcKey;
    }

    public Pattern getLorePattern() {
        return lorePattern;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public int getEnabledLevel() {
        return enabledLevel;
    }
}
