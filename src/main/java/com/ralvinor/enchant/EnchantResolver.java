/*
 * Works out an item's level for one EnchantSpec. It checks each enabled source in turn: the
 * vanilla enchantment, an integer in the persistent data container, and lore lines matched by the
 * spec's regex. The level starts at 0, and the highest value found across all sources wins. That
 * result is then capped at the spec's max level when the max is positive.
 */
package com.ralvinor.enchant;

import com.ralvinor.util.LocaleUtil;
import com.ralvinor.util.LoreUtil;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public final class EnchantResolver {
    public int resolveLevel(ItemStack item, EnchantSpec spec) {
        return resolveLevel(item, spec, null);
    }

    /**
     * The viewer may be null. It is only used to choose the locale for reading lore.
     */
    public int resolveLevel(ItemStack item, EnchantSpec spec, Player viewer) {
        // A null or AIR item always resolves to 0 without touching the spec's sources.
        if (item == null || item.getType() == Material.AIR) {
            return 0;
        }

        int level = 0;
        if (spec.getSources().contains(EnchantSource.VANILLA)) {
            Enchantment vanillaEnchant = spec.getVanillaEnchant();
            if (vanillaEnchant != null) {
                level = Math.max(level, item.getEnchantmentLevel(vanillaEnchant));
            }
        }

        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            if (spec.getSources().contains(EnchantSource.PDC)) {
                PersistentDataContainer pdc = meta.getPersistentDataContainer();
                Integer value = pdc.get(spec.getPdcKey(), PersistentDataType.INTEGER);
                if (value != null) {
                    level = Math.max(level, value);
                }
            }

            if (spec.getSources().contains(EnchantSource.LORE)) {
                Locale locale = LocaleUtil.resolve(viewer);
                List<String> loreLines = LoreUtil.getLoreLines(meta, locale);
                if (loreLines != null && spec.getLorePattern() != null) {
                    for (String line : loreLines) {
                        String stripped = ChatColor.stripColor(line);
                        Matcher matcher = spec.getLorePattern().matcher(stripped);
                        // Every lore line is checked, so with "Harvesting 2" and "Harvesting 4"
                        // the result is 4. Colour codes are stripped first, so they cannot break
                        // the match.
                        if (matcher.find()) {
                            if (matcher.groupCount() >= 1) {
                                try {
                                    int parsed = Integer.parseInt(matcher.group(1));
                                    level = Math.max(level, parsed);
                                } catch (NumberFormatException ignored) {
                                    // A group that is not a valid int, such as digits too large
                                    // for an int, still counts as level 1.
                                    level = Math.max(level, 1);
                                }
                            } else {
                                // A pattern with no capture group counts any match as level 1.
                                level = Math.max(level, 1);
                            }
                        }
                    }
                }
            }
        }

        int maxLevel = spec.getMaxLevel();
        // For example, with max level 5, a lore level of 12 becomes 5. A max of 0 or below leaves
        // the level uncapped.
        if (maxLevel > 0 && level > maxLevel) {
            level = maxLevel;
        }
        return level;
    }
}
