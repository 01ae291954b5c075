/*
 * Finds a player's locale by reflectively calling locale() and then getLocale() on the player
 * object and parsing the string form. When the player is null or neither method gives a usable
 * value, it falls back to English.
 */
package com.ralvinor.util;

import java.lang.reflect.Method;
import java.util.Locale;

import org.bukkit.entity.Player;

public final class LocaleUtil {
    private static final Locale FALLBACK = Locale.ENGLISH;

    private LocaleUtil() {
    }

    public static Locale resolve(Player player) {
        if (player == null) {
            return FALLBACK;
        }
        // Prefer locale(), then the string form from getLocale(), both looked up reflectively.
        Locale locale = invokeLocale(player);
        if (locale != null) {
            return locale;
        }
        String localeString = invokeLocaleString(player);
        if (localeString != null && !localeString.isEmpty()) {
            Locale parsed = parseLocale(localeString);
            if (parsed != null) {
                return parsed;
            }
        }
        return FALLBACK;
    }

    private static Locale invokeLocale(Player player) {
        try {
            // getMethod only finds public methods; any reflective failure, including one thrown by
            // the method itself, returns null so resolve moves on.
            Method method = player.getClass().getMethod("locale");
            Object result = method.invoke(player);
            return result instanceof Locale locale ? locale : null;
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    private static String invokeLocaleString(Player player) {
        try {
            Method method = player.getClass().getMethod("getLocale");
            Object result = method.invoke(player);
            // A non-String result is treated the same as a missing method.
            return result instanceof String string ? string : null;
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    private static Locale parseLocale(String raw) {
        if (raw == null) {
            return null;
        }
        // Hyphens become underscores so "en-US" and "en_US" parse alike; the split limit of 3
        // keeps any extra parts in the variant, so "en_US_a_b" gives variant "a_b".
        String normalized = raw.replace('-', '_');
        String[] parts = normalized.split("_", 3);
        if (parts.length == 1) {
            // A single part such as "en" goes through forLanguageTag.
            return Locale.forLanguageTag(parts[0]);
        }
        if (parts.length == 2) {
            // Two parts are used as language and country, so "en_US" becomes Locale("en", "US").
            return new Locale(parts[0], parts[1]);
        }
        if (parts.length == 3) {
            return new Locale(parts[0], parts[1], parts[2]);
        }
        return null;
    }
}
