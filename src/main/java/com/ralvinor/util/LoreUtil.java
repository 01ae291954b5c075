/*
 * Collects an item's lore as plain strings for a locale. Legacy string lore is added first.
 * Component lore is then fetched reflectively, rendered through GlobalTranslator for the locale
 * and flattened to plain text, so translatable lore reads in the player's language. A null meta
 * yields an empty list.
 */
package com.ralvinor.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.kyori.adventure.translation.GlobalTranslator;

import org.bukkit.inventory.meta.ItemMeta;

public final class LoreUtil {
    private LoreUtil() {
    }

    public static List<String> getLoreLines(ItemMeta meta, Locale locale) {
        if (meta == null) {
            return List.of();
        }
        // Legacy and component lore are merged; the set keeps order and drops duplicates.
        Set<String> lines = new LinkedHashSet<>();
        List<String> legacy = meta.getLore();
        if (legacy != null) {
            lines.addAll(legacy);
        }
        List<Component> components = getComponentLore(meta);
        if (components != null) {
            for (Component component : components) {
                if (component == null) {
                    continue;
                }
                // Rendering replaces translatable parts with text for the locale before the
                // component is flattened.
                Component rendered = GlobalTranslator.render(component, locale);
                String plain = PlainTextComponentSerializer.plainText().serialize(rendered);
                // Empty rendered lines are dropped, while legacy lines are added without this
                // filter.
                if (plain != null && !plain.isEmpty()) {
                    lines.add(plain);
                }
            }
        }
        // The copy keeps first-seen order, so a component line that matches an earlier legacy line
        // appears only once.
        return new ArrayList<>(lines);
    }

    private static List<Component> getComponentLore(ItemMeta meta) {
        try {
            // When lore() is absent or fails, null is returned and only legacy lore is used.
            Method method = ItemMeta.class.getMethod("lore");
            Object result = method.invoke(meta);
            // A non-list result is treated like a missing method.
            if (!(result instanceof List<?> list)) {
                return null;
            }
            List<Component> components = new ArrayList<>();
            for (Object entry : list) {
                // Entries that are not Components are skipped, so the result may be shorter than
                // the raw list.
                if (entry instanceof Component component) {
                    components.add(component);
                }
            }
            return components;
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }
}
