/*
 * Immutable snapshot of every setting ConfigLoader parsed, which HarvestService receives once at
 * enable time. The constructor copies the crop set and both per-hoe maps into unmodifiable
 * collections, so later changes to the caller's collections do not leak in. Any attempt to change
 * what the getters return throws UnsupportedOperationException. Clamping and odd-size rules come
 * from ConfigLoader, not this class. The EnchantSpec is stored as given and is not copied.
 */
package com.ralvinor.config;

import com.ralvinor.enchant.EnchantSpec;
import com.ralvinor.harvest.HarvestShape;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;

public final class PluginConfig {
    private final boolean useBlockBreakEvent;
    private final boolean allowAnyAgeable;
    /**
     * At least 1 when built by ConfigLoader.
     */
    private final int maxBlocksPerUse;
    private final boolean damageHoe;
    private final Set<Material> enabledCrops;
    /**
     * Values are odd and at least 1 when built by ConfigLoader; hoes without an entry use
     * defaultArea.
     */
    private final Map<Material, Integer> baseAreaByHoe;
    private final int defaultArea;
    private final int areaPerEnchantLevel;
    private final boolean oddEnchantPlusShape;
    private final Map<Material, HarvestShape> shapeByHoe;
    private final HarvestShape defaultShape;
    /**
     * May contain a null vanilla enchantment or lore pattern; see EnchantResolver for how those
     * are skipped.
     */
    private final EnchantSpec areaEnchant;
    private final int areaAutoPickupLevel;

    /**
     * Null collections are not accepted: copying them throws NullPointerException. The crop set is
     * copied into a HashSet, while the maps are copied into EnumMaps.
     */
    public PluginConfig(boolean useBlockBreakEvent,
                        boolean allowAnyAgeable,
                        int maxBlocksPerUse,
                        boolean damageHoe,
                        Set<Material> enabledCrops,
                        Map<Material, Integer> baseAreaByHoe,
                        int defaultArea,
                        int areaPerEnchantLevel,
                        boolean oddEnchantPlusShape,
                        Map<Material, HarvestShape> shapeByHoe,
                        HarvestShape defaultShape,
                        EnchantSpec areaEnchant,
                        int areaAutoPickupLevel) {
        this.useBlockBreakEvent = useBlockBreakEvent;
        this.allowAnyAgeable = allowAnyAgeable;
        this.maxBlocksPerUse = maxBlocksPerUse;
        this.damageHoe = damageHoe;
        this.enabledCrops = Collections.unmodifiableSet(new HashSet<>(enabledCrops));
        Map<Material, Integer> baseAreaCopy = new EnumMap<>(Material.class);
        baseAreaCopy.putAll(baseAreaByHoe);
        this.baseAreaByHoe = Collections.unmodifiableMap(baseAreaCopy);
        this.defaultArea = defaultArea;
        this.areaPerEnchantLevel = areaPerEnchantLevel;
        this.oddEnchantPlusShape = oddEnchantPlusShape;
        Map<Material, HarvestShape> shapeCopy = new EnumMap<>(Material.class);
        shapeCopy.putAll(shapeByHoe);
        this.shapeByHoe = Collections.unmodifiableMap(shapeCopy);
        this.defaultShape = defaultShape;
        this.areaEnchant = areaEnchant;
        this.areaAutoPickupLevel = areaAutoPickupLevel;
    }

    public boolean isUseBlockBreakEvent() {
        return useBlockBreakEvent;
    }

    public boolean isAllowAnyAgeable() {
        return allowAnyAgeable;
    }

    public int getMaxBlocksPerUse() {
        return maxBlocksPerUse;
    }

    public boolean isDamageHoe() {
        return damageHoe;
    }

    public Set<Material> getEnabledCrops() {
        return enabledCrops;
    }

    public Map<Material, Integer> getBaseAreaByHoe() {
        return baseAreaByHoe;
    }

    public int getDefaultArea() {
        return defaultArea;
    }

    public int getAreaPerEnchantLevel() {
        return areaPerEnchantLevel;
    }

    public boolean isOddEnchantPlusShape() {
        return oddEnchantPlusShape;
    }

    public Map<Material, HarvestShape> getShapeByHoe() {
        return shapeByHoe;
    }

    public HarvestShape getDefaultShape() {
        return defaultShape;
    }

    public EnchantSpec getAreaEnchant() {
        return areaEnchant;
    }

    public int getAreaAutoPickupLevel() {
        return areaAutoPickupLevel;
    }
}
