/*
 * Turns the plugin's YAML configuration into one immutable PluginConfig, correcting bad values
 * instead of failing. Unknown material names, enchant sources and enchantments are logged as
 * warnings and skipped. Numbers are clamped to usable ranges, and tool areas are forced to odd
 * sizes. Unknown shapes quietly become SQUARE. The "enchants.area" section is parsed by
 * loadEnchantSpec into an EnchantSpec, with built-in defaults when the section is absent. load
 * must run after the config is loaded, because it only reads plugin.getConfig().
 */
package com.ralvinor.config;

import com.ralvinor.enchant.EnchantSource;
import com.ralvinor.enchant.EnchantSpec;
import com.ralvinor.harvest.HarvestShape;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.plugin.java.JavaPlugin;

public final class ConfigLoader {
    private ConfigLoader() {
    }

    public static PluginConfig load(JavaPlugin plugin) {
        FileConfiguration config = plugin.getConfig();
        Logger logger = plugin.getLogger();

        boolean useBreakEvent = config.getBoolean("settings.use-block-break-event", true);
        boolean allowAnyAgeable = config.getBoolean("settings.allow-any-ageable", false);
        // At least one block per use, so 0 or a negative setting becomes 1.
        int maxBlocks = Math.max(1, config.getInt("settings.max-blocks-per-use", 256));
        boolean damageHoe = config.getBoolean("settings.damage-hoe", false);

        // The path string is used only in warning messages.
        Set<Material> enabledCrops = MaterialParsing.parseMaterials(logger, config.getStringList("crops.enabled"), "crops.enabled");

        Map<Material, Integer> baseArea = new EnumMap<>(Material.class);
        ConfigurationSection baseAreaSection = config.getConfigurationSection("tools.base-area");
        if (baseAreaSection != null) {
            for (String key : baseAreaSection.getKeys(false)) {
                Material material = Material.matchMaterial(key);
                if (material == null) {
                    logger.warning("Unknown tool material in tools.base-area: " + key);
                    continue;
                }
                // An even or non-positive area is corrected: 4 becomes 5 and 0 becomes 1.
                int area = normalizeOdd(baseAreaSection.getInt(key, 1));
                baseArea.put(material, area);
            }
        }
        int defaultArea = normalizeOdd(config.getInt("tools.default-area", 3));
        // A negative growth per enchant level is clamped to 0.
        int areaPerLevel = Math.max(0, config.getInt("tools.area-per-enchant-level", 2));
        boolean oddPlus = config.getBoolean("tools.odd-enchant-plus-shape", true);

        HarvestShape defaultShape = parseShape(config.getString("tools.default-shape", "SQUARE"));
        Map<Material, HarvestShape> shapeByHoe = new EnumMap<>(Material.class);
        ConfigurationSection shapeSection = config.getConfigurationSection("tools.shape");
        if (shapeSection != null) {
            for (String key : shapeSection.getKeys(false)) {
                Material material = Material.matchMaterial(key);
                if (material == null) {
                    logger.warning("Unknown tool material in tools.shape: " + key);
                    continue;
                }
                // A missing or unrecognised per-hoe shape becomes SQUARE here, not the configured
                // default shape.
                HarvestShape shape = parseShape(shapeSection.getString(key));
                shapeByHoe.put(material, shape);
            }
        }

        // Built-in defaults for the area enchant are used when a key is absent: vanilla
        // EFFICIENCY, data key harvest_area, a case-insensitive "Harvesting <n>" lore match with
        // the number as group 1, max level 5 and enabled level 1.
        EnchantSpec areaEnchant = loadEnchantSpec(plugin, config.getConfigurationSection("enchants.area"),
                "EFFICIENCY", "harvest_area", "(?i)Harvesting\\s+(\\d+)", 5, 1);
        // Read apart from loadEnchantSpec, but from the same section; negatives become 0.
        int areaAutoPickupLevel = Math.max(0, config.getInt("enchants.area.auto-pickup-level", 0));

        return new PluginConfig(
                useBreakEvent,
                allowAnyAgeable,
                maxBlocks,
                damageHoe,
                enabledCrops,
                baseArea,
                defaultArea,
                areaPerLevel,
                oddPlus,
                shapeByHoe,
                defaultShape,
                areaEnchant,
                areaAutoPickupLevel
        );
    }

    /**
     * Builds an EnchantSpec from one enchant section. The default strings serve both when the
     * whole section is missing and when single keys are absent.
     */
    private static EnchantSpec loadEnchantSpec(JavaPlugin plugin,
                                               ConfigurationSection section,
                                               String defaultVanilla,
                                               String defaultPdc,
                                               String defaultLore,
                                               int defaultMaxLevel,
                                               int defaultEnabledLevel) {
        Logger logger = plugin.getLogger();
        if (section == null) {
            // With no section, only VANILLA is used and no warning is logged, even if the default
            // enchantment cannot be resolved.
            return new EnchantSpec(EnumSet.of(EnchantSource.VANILLA), resolveVanillaEnchant(defaultVanilla),
                    new NamespacedKey(plugin, defaultPdc),
                    Pattern.compile(defaultLore), defaultMaxLevel, defaultEnabledLevel);
        }

        List<String> sourceNames = section.getStringList("sources");
        EnumSet<EnchantSource> sources = EnumSet.noneOf(EnchantSource.class);
        for (String name : sourceNames) {
            try {
                // Trimmed and upper-cased, so " pdc " matches PDC; the EnumSet drops duplicates.
                sources.add(EnchantSource.valueOf(name.trim().toUpperCase(Locale.ROOT)));
            } catch (IllegalArgumentException ex) {
                logger.warning("Unknown enchant source: " + name);
            }
        }
        // An empty or entirely invalid source list falls back to VANILLA alone.
        if (sources.isEmpty()) {
            sources = EnumSet.of(EnchantSource.VANILLA);
        }

        String vanillaName = section.getString("vanilla", defaultVanilla);
        Enchantment vanillaEnchant = resolveVanillaEnchant(vanillaName);
        // A null enchantment is kept in the spec and is only reported when VANILLA is actually a
        // source; EnchantResolver skips a null enchantment.
        if (vanillaEnchant == null && sources.contains(EnchantSource.VANILLA)) {
            logger.warning("Unknown vanilla enchantment: " + vanillaName);
        }

        String pdcKeyRaw = section.getString("pdc-key", defaultPdc);
        // getString returns the default only when the key is absent, so an explicitly blank value
        // is replaced here.
        if (pdcKeyRaw == null || pdcKeyRaw.trim().isEmpty()) {
            pdcKeyRaw = defaultPdc;
        }
        // Lower-cased because namespaced keys reject upper-case characters; the namespace comes
        // from the plugin.
        NamespacedKey pdcKey = new NamespacedKey(plugin, pdcKeyRaw.toLowerCase(Locale.ROOT));

        // Stays null when the regex is empty or does not compile, which makes EnchantResolver skip
        // lore matching.
        Pattern lorePattern = null;
        String loreRegex = section.getString("lore-regex", defaultLore);
        if (loreRegex != null && !loreRegex.isEmpty()) {
            try {
                lorePattern = Pattern.compile(loreRegex);
            } catch (PatternSyntaxException ex) {
                logger.warning("Invalid lore regex: " + loreRegex);
            }
        }

        // Not clamped: EnchantResolver treats zero or a negative value as no cap.
        int maxLevel = section.getInt("max-level", defaultMaxLevel);
        int enabledLevel = Math.max(1, section.getInt("enabled-level", defaultEnabledLevel));

        return new EnchantSpec(sources, vanillaEnchant, pdcKey, lorePattern, maxLevel, enabledLevel);
    }

    private static final class MaterialParsing {
        /**
         * Skips blank and unknown names, warning about unknown ones.
         */
        private static Set<Material> parseMaterials(Logger logger, List<String> names, String path) {
            Set<Material> materials = EnumSet.noneOf(Material.class);
            for (String name : names) {
                if (name == null || name.isEmpty()) {
                    continue;
                }
                Material material = Material.matchMaterial(name);
                if (material == null) {
                    logger.warning("Unknown material in " + path + ": " + name);
                    continue;
                }
                materials.add(material);
            }
            return materials;
        }
    }

    /**
     * Tries a registry key first: "efficiency" parses as minecraft:efficiency. If that fails, it
     * falls back to the legacy upper-case name lookup, such as "DIG_SPEED". Returns null for blank
     * input or when neither lookup matches.
     */
    private static Enchantment resolveVanillaEnchant(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        String key = name.toLowerCase(Locale.ROOT);
        NamespacedKey namespaced = NamespacedKey.fromString(key);
        Enchantment enchant = namespaced == null ? null : Enchantment.getByKey(namespaced);
        if (enchant != null) {
            return enchant;
        }
        return Enchantment.getByName(name.toUpperCase(Locale.ROOT));
    }

    /**
     * Clamps to at least 1, then bumps even values up by one: 2 becomes 3, -5 becomes 1 and 9
     * stays 9. This never overflows, because Integer.MAX_VALUE is odd and is returned unchanged.
     */
    private static int normalizeOdd(int value) {
        int size = Math.max(1, value);
        if (size % 2 == 0) {
            size += 1;
        }
        return size;
    }

    /**
     * Returns SQUARE for null, blank or unrecognised input, so a bad tools.default-shape also ends
     * up as SQUARE.
     */
    private static HarvestShape parseShape(String raw) {
        if (raw == null || raw.isEmpty()) {
            return HarvestShape.SQUARE;
        }
        try {
            return HarvestShape.valueOf(raw.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ex) {
            return HarvestShape.SQUARE;
        }
    }
}
