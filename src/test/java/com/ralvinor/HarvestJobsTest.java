/*
 * Runs the plug-in end to end. Each test may write a config.yml into a temporary plugins folder,
 * then loads the plug-in through Server, plants a field of crops and breaks its centre with a
 * chosen item. It then compares the rendered field, the drops and the inventory. A field string
 * lists rows split by '/', one digit per block giving its age, and '.' where the centre was broken
 * away, so a 0 marks a crop that was harvested and replanted. The fields world, player, plugin and
 * cancelled carry state from start and harvest to the assertions that follow.
 */
package com.ralvinor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.ServerMain.amounts;
import static standin.ServerMain.breakBlock;
import static standin.ServerMain.centre;
import static standin.ServerMain.plant;
import static standin.ServerMain.render;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.translation.GlobalTranslator;
import net.kyori.adventure.translation.TranslationRegistry;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Each job of the plug-in, loaded by the stand-in server and driven by breaking blocks. */
class HarvestJobsTest {
    /**
     * Enables only wheat and ends in a newline, so a test can append its own top-level keys.
     */
    private static final String WHEAT_ONLY = "crops: {enabled: [WHEAT]}\n";

    /**
     * JUnit gives each test a fresh folder, so a config.yml written by one test is never seen by
     * another.
     */
    @TempDir
    Path plugins;
    private final World world = new World();
    private final Player player = new Player();
    private JavaPlugin plugin;
    /**
     * Holds what breakBlock reported for the last break: true when the plug-in harvested or
     * another listener refused the break.
     */
    private boolean cancelled;

    private void start(String config) throws Exception {
        // With null no file is written, and the plug-in is left to create its default config.
        if (config != null) {
            Files.createDirectories(plugins.resolve("RalviNor"));
            Files.writeString(plugins.resolve("RalviNor/config.yml"), config);
        }
        // Each call makes a new Server, and its constructor makes it the one Bukkit hands out, so
        // listeners registered after an earlier start are not in the new plug-in manager.
        plugin = new Server().loadPlugin(getClass().getClassLoader(), plugins.toFile());
    }

    /** Plants the field, breaks its centre with the tool in hand and returns the field after. */
    private String harvest(Material crop, ItemStack tool, String field) {
        plant(world, crop, field);
        player.getInventory().setItemInMainHand(tool);
        // A cancelled break leaves the centre standing, so a harvested centre renders as 0 rather
        // than '.'.
        cancelled = breakBlock(centre(world, field), player);
        return render(world, field);
    }

    private static ItemStack hoe(int efficiency) {
        ItemStack hoe = new ItemStack(Material.IRON_HOE);
        hoe.addUnsafeEnchantment(Enchantment.EFFICIENCY, efficiency);
        return hoe;
    }

    @Test
    void startWritesTheDefaultConfigLoadsItAndRegistersTheListener() throws Exception {
        start(null);
        try (InputStream resource = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            assertEquals(new String(resource.readAllBytes(), StandardCharsets.UTF_8),
                    Files.readString(plugins.resolve("RalviNor/config.yml")));
        }
        // With the default config the whole 3x3 field is replanted, the centre included because
        // the break was cancelled.
        assertEquals("000/000/000", harvest(Material.WHEAT, hoe(0), "777/777/777"));

        // A config already on disk is kept as written; with only carrots enabled, wheat breaks
        // normally and the centre becomes '.'.
        start("crops: {enabled: [CARROTS]}");
        assertEquals("crops: {enabled: [CARROTS]}", Files.readString(plugins.resolve("RalviNor/config.yml")));
        assertEquals("777/7.7/777", harvest(Material.WHEAT, hoe(0), "777/777/777"));
    }

    @Test
    void breakingARipeCropWithAHoeReplantsTheRipeCropsOfTheArea() throws Exception {
        start(null);
        assertEquals("77777/73007/70007/70007/77777", harvest(Material.WHEAT, hoe(0), "77777/73777/77777/77777/77777"));
        assertTrue(cancelled);
        // Eight wheat, one per ripe block of the 3x3 area, the unripe 3 left out; without
        // damage-hoe the hoe takes no wear.
        assertEquals(Map.of(Material.WHEAT, 8), amounts(world.getDroppedItems()));
        assertEquals(0, player.getInventory().getItemInMainHand().getDamage());

        world.getDroppedItems().clear();
        assertEquals("777/7.7/777", harvest(Material.WHEAT, new ItemStack(Material.IRON_SHOVEL), "777/777/777"));
        assertFalse(cancelled);
        assertEquals("777/7.7/777", harvest(Material.WHEAT, hoe(0), "777/737/777"));
        assertFalse(cancelled);
        // The single wheat comes from the shovel's break, since the unripe centre drops nothing.
        assertEquals(Map.of(Material.WHEAT, 1), amounts(world.getDroppedItems()));
    }

    /**
     * Each row gives the config, tool, Efficiency level, crop and expected field. A negative
     * default-area harvests only the centre, and a per-tool shape overrides the default shape.
     * With max-blocks-per-use 2, two outer cells are done and even the centre stays ripe.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "tools: {default-area: -3}|IRON_HOE|0|WHEAT|777/707/777",
        "tools: {base-area: {GOLDEN_HOE: 4}}|GOLDEN_HOE|0|WHEAT|00000/00000/00000/00000/00000",
        "tools: {default-area: 1, area-per-enchant-level: 1}|IRON_HOE|2|WHEAT|77777/70007/70007/70007/77777",
        "tools: {default-shape: PLUS, shape: {GOLDEN_HOE: SQUARE}}|IRON_HOE|0|WHEAT|707/000/707",
        "tools: {default-shape: PLUS, shape: {GOLDEN_HOE: SQUARE}}|GOLDEN_HOE|0|WHEAT|000/000/000",
        "settings: {max-blocks-per-use: 2}|IRON_HOE|0|WHEAT|077/077/777",
        "settings: {max-blocks-per-use: 0}|IRON_HOE|0|WHEAT|077/777/777",
        "settings: {allow-any-ageable: true}|IRON_HOE|0|COCOA|000/000/000",
    })
    void theSettingsSizeAndShapeTheArea(String config, Material tool, int efficiency, Material crop, String after) throws Exception {
        start(WHEAT_ONLY + config);
        ItemStack item = new ItemStack(tool);
        item.addUnsafeEnchantment(Enchantment.EFFICIENCY, efficiency);
        // Builds the ripe field from the expected one by turning every 0 and '.' into the crop's
        // ripe age: for COCOA (age 2) 000/000/000 becomes 222/222/222, and for WHEAT 777/707/777
        // becomes 777/777/777.
        String ripe = after.replaceAll("[0.]", String.valueOf(crop.getMaximumAge()));
        assertEquals(after, harvest(crop, item, ripe));
    }

    @Test
    void theAreaLevelIsTheHighestOfTheConfiguredSourcesCappedAndOddLevelsGivePlus() throws Exception {
        start(WHEAT_ONLY + "tools: {default-area: 1}\n"
                + "enchants: {area: {sources: [PDC, LORE], max-level: 4}}");
        NamespacedKey key = new NamespacedKey(plugin, "harvest_area");
        // Efficiency 4 is not among the listed sources, so it must not count; otherwise the first
        // harvest below would exceed 3x3.
        ItemStack hoe = hoe(4);
        hoe.getItemMeta().getPersistentDataContainer().set(key, PersistentDataType.INTEGER, 2);
        assertEquals("77777/70007/70007/70007/77777", harvest(Material.WHEAT, hoe, "77777/77777/77777/77777/77777"));

        hoe.getItemMeta().getPersistentDataContainer().set(key, PersistentDataType.INTEGER, 3);
        // PDC level 3, being odd, gives a plus around the centre instead of the square.
        assertEquals("77777/77077/70007/77077/77777", harvest(Material.WHEAT, hoe, "77777/77777/77777/77777/77777"));

        hoe.getItemMeta().setLore(List.of("Soulbound", "\u00A76Harvesting 9"));
        // The lore's 9 outranks the PDC's 3 and is capped at 4, which still covers the whole 5x5
        // field.
        assertEquals("00000/00000/00000/00000/00000", harvest(Material.WHEAT, hoe, "77777/77777/77777/77777/77777"));

        TranslationRegistry translations = TranslationRegistry.create(Key.key("ralvinor", "test"));
        translations.register("item.ralvinor.area", Locale.GERMANY, new MessageFormat("Harvesting 2"));
        GlobalTranslator.translator().addSource(translations);
        ItemStack translated = new ItemStack(Material.IRON_HOE);
        translated.getItemMeta().lore(List.of(Component.translatable("item.ralvinor.area")));
        // The translation exists only for Germany, so for the default en_us player the lore gives
        // no level and only the centre is harvested.
        assertEquals("777/707/777", harvest(Material.WHEAT, translated, "777/777/777"));
        player.setLocale("de_de");
        assertEquals("000/000/000", harvest(Material.WHEAT, translated, "777/777/777"));
        // The global translator is shared by every test, so the source is taken out again.
        GlobalTranslator.translator().removeSource(translations);
    }

    @Test
    void fromTheAutoPickupLevelDropsGoIntoTheInventoryAndTheRestFalls() throws Exception {
        start(WHEAT_ONLY + "enchants: {area: {auto-pickup-level: 2}}");
        harvest(Material.WHEAT, hoe(1), "777/777/777");
        // Efficiency 1 is below the pickup level, so all five drops of the plus-shaped area fall
        // to the ground.
        assertEquals(Map.of(Material.WHEAT, 5), amounts(world.getDroppedItems()));

        world.getDroppedItems().clear();
        // The first harvest left a hoe in the main hand, so the 34 shovels take other slots and
        // all of them survive the swap to the new hoe.
        for (int slot = 1; slot < 35; slot++) {
            player.getInventory().addItem(new ItemStack(Material.IRON_SHOVEL));
        }
        player.getInventory().addItem(new ItemStack(Material.WHEAT, 60));
        harvest(Material.WHEAT, hoe(2), "777/777/777");
        // Efficiency 2 harvests nine wheat. Four top the 60-stack up to 64, and the assertion
        // below expects the other five to fall.
        assertEquals(Map.of(Material.IRON_HOE, 1, Material.IRON_SHOVEL, 34, Material.WHEAT, 64),
                amounts(List.of(player.getInventory().getContents())));
        assertEquals(Map.of(Material.WHEAT, 5), amounts(world.getDroppedItems()));
    }

    @Test
    void withDamageHoeTheHoeWearsOnePointPerHarvestedBlock() throws Exception {
        start(WHEAT_ONLY + "settings: {damage-hoe: true}");
        ItemStack hoe = hoe(0);
        harvest(Material.WHEAT, hoe, "777/737/777");
        assertEquals(0, hoe.getDamage());
        harvest(Material.WHEAT, hoe, "777/777/737");
        // Eight ripe blocks harvested, with the unripe one skipped, give eight points of damage;
        // the first call harvested nothing and added none.
        assertEquals(8, hoe.getDamage());
    }

    /** Another plug-in's protection, which forbids breaking one spot. */
    static final class Guard implements Listener {
        private final int x;
        private final int z;

        Guard(int x, int z) {
            this.x = x;
            this.z = z;
        }

        @EventHandler
        public void onBreak(BlockBreakEvent event) {
            // Only x and z are compared, so the whole column at that spot is protected.
            if (event.getBlock().getX() == x && event.getBlock().getZ() == z) {
                event.setCancelled(true);
            }
        }
    }

    @Test
    void aProtectedBlockIsNotHarvestedAndAProtectedBreakIsLeftAlone() throws Exception {
        start(null);
        Bukkit.getPluginManager().registerEvents(new Guard(0, 0), plugin);
        // Guard(0,0) sits at the field's first cell. It cancels the plug-in's own break of that
        // block, so that block stays ripe while the rest is replanted.
        assertEquals("700/000/000", harvest(Material.WHEAT, hoe(0), "777/777/777"));
        assertTrue(cancelled);

        // Guard(1,1) hits the centre itself. At normal priority it cancels the player's break
        // before the HIGHEST handler, which then skips it, so nothing changes and nothing drops.
        Bukkit.getPluginManager().registerEvents(new Guard(1, 1), plugin);
        world.getDroppedItems().clear();
        assertEquals("777/777/777", harvest(Material.WHEAT, hoe(0), "777/777/777"));
        assertTrue(cancelled);
        assertEquals(Map.of(), amounts(world.getDroppedItems()));

        // The new start brings a plug-in manager without the earlier guards. With
        // use-block-break-event off, the re-registered guard is not consulted and its block is
        // harvested too.
        start(WHEAT_ONLY + "settings: {use-block-break-event: false}");
        Bukkit.getPluginManager().registerEvents(new Guard(0, 0), plugin);
        assertEquals("000/000/000", harvest(Material.WHEAT, hoe(0), "777/777/777"));
    }

    @Test
    void unknownOrMalformedSettingsAreWarnedAboutAndFallBack() throws Exception {
        List<String> warnings = new ArrayList<>();
        Logger logger = Logger.getLogger("RalviNor");
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                warnings.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // Collects messages logged under the RalviNor logger only while the plug-in starts.
        logger.addHandler(handler);
        start("crops: {enabled: [WHEAT, WHEATT]}\n"
                + "tools: {default-area: 1, base-area: {SPORK: 5}, default-shape: PLUS, shape: {IRON_HOE: CIRCLE}}\n"
                + "enchants: {area: {sources: [MAGIC], vanilla: dig_speed, lore-regex: '(['}}");
        logger.removeHandler(handler);
        // Each bad entry yields one warning in order; the last message shows that they all come
        // before startup finishes, while valid entries beside them still load.
        assertEquals(List.of("Unknown material in crops.enabled: WHEATT", "Unknown tool material in tools.base-area: SPORK",
                "Unknown enchant source: MAGIC", "Invalid lore regex: ([", "RalviNor enabled."), warnings);
        // CIRCLE falls back to SQUARE, MAGIC to VANILLA, and dig_speed is found by its legacy name.
        assertEquals("000/000/000", harvest(Material.WHEAT, hoe(2), "777/777/777"));
    }
}
