/*
 * Unit checks of three helpers the jobs rely on: LocaleUtil.resolve turning a player's locale into
 * a Locale, LoreUtil.getLoreLines merging legacy and component lore, and
 * EnchantResolver.resolveLevel reading a level from lore and the persistent data container. Two
 * small subclasses of Player and ItemMeta supply the unusual inputs.
 */
package com.ralvinor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralvinor.enchant.EnchantResolver;
import com.ralvinor.enchant.EnchantSource;
import com.ralvinor.enchant.EnchantSpec;
import com.ralvinor.util.LocaleUtil;
import com.ralvinor.util.LoreUtil;

import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on: locale parsing, lore merging and reading a level from lore. */
class RulesTest {
    /** A client that reports its locale only as a string. */
    public static final class StringLocalePlayer extends Player {
        private final String raw;

        public StringLocalePlayer(String raw) {
            this.raw = raw;
        }

        @Override
        public Locale locale() {
            // Returning null forces resolve to fall back to the raw getLocale string.
            return null;
        }

        @Override
        public String getLocale() {
            return raw;
        }
    }

    /** Like a server's item meta: a class that is not public and overrides lore(). */
    static final class ServerItemMeta extends ItemMeta {
        @Override
        public List<Component> lore() {
            // Delegates unchanged; what matters is that the overriding class is not public.
            return super.lore();
        }
    }

    @Test
    void aLocaleStringIsParsedBySegmentsAndFallsBackToEnglish() {
        // Hyphens split like underscores. The first two segments become language and country, and
        // the rest, still joined by '_', the variant, as pt_BR_x_y shows.
        assertEquals(new Locale("de", "DE"), LocaleUtil.resolve(new StringLocalePlayer("de-DE")));
        assertEquals(new Locale("pt", "BR", "x_y"), LocaleUtil.resolve(new StringLocalePlayer("pt_BR_x_y")));
        assertEquals(Locale.FRENCH, LocaleUtil.resolve(new StringLocalePlayer("fr")));
        // An empty string and a null player both yield English.
        assertEquals(Locale.ENGLISH, LocaleUtil.resolve(new StringLocalePlayer("")));
        assertEquals(Locale.ENGLISH, LocaleUtil.resolve(null));
    }

    @Test
    void loreMergesLegacyLinesFirstWithoutDuplicatesOrEmptyLines() {
        ItemMeta meta = new ServerItemMeta();
        assertEquals(List.of(), LoreUtil.getLoreLines(meta, Locale.ENGLISH));
        meta.setLore(List.of("Soulbound", "Harvesting 2"));
        meta.lore(List.of(Component.text("Harvesting 2"), Component.empty(), Component.text("Blessed")));
        // Legacy lines come first; the component copy of Harvesting 2 and the empty component are
        // dropped.
        assertEquals(List.of("Soulbound", "Harvesting 2", "Blessed"), LoreUtil.getLoreLines(meta, Locale.ENGLISH));
    }

    @Test
    void aLoreMatchWithoutANumberCountsAsLevelOneAndNoCapLeavesTheLevel() {
        NamespacedKey key = NamespacedKey.minecraft("harvest_area");
        EnumSet<EnchantSource> sources = EnumSet.of(EnchantSource.PDC, EnchantSource.LORE);
        EnchantResolver resolver = new EnchantResolver();
        ItemStack hoe = new ItemStack(Material.IRON_HOE);
        hoe.getItemMeta().setLore(List.of("\u00A7aHarvesting \u00A7elots"));
        // Colour codes must be stripped before matching, or '§e' would stop (\w+) from matching;
        // the captured 'lots' is no number, so the level is 1.
        assertEquals(1, resolver.resolveLevel(hoe, new EnchantSpec(sources, null, key, Pattern.compile("Harvesting (\\w+)"), 5, 1)));
        assertEquals(1, resolver.resolveLevel(hoe, new EnchantSpec(sources, null, key, Pattern.compile("Harvesting"), 5, 1)));
        hoe.getItemMeta().getPersistentDataContainer().set(key, PersistentDataType.INTEGER, 9);
        // A cap of 0 leaves the PDC's 9 as it is.
        assertEquals(9, resolver.resolveLevel(hoe, new EnchantSpec(sources, null, key, null, 0, 1)));
        // An AIR item yields level 0.
        assertEquals(0, resolver.resolveLevel(new ItemStack(Material.AIR), new EnchantSpec(sources, null, key, null, 0, 1)));
    }
}
