// Stand-in for the game server's API (see README): only what the plug-in and the start call.
package org.bukkit;

import java.util.regex.Pattern;

public final class ChatColor {
    private static final Pattern CODE = Pattern.compile("(?i)\u00A7[0-9A-FK-ORX]");

    private ChatColor() {
    }

    /** Drops the section-sign colour and format codes. */
    public static String stripColor(String input) {
        return input == null ? null : CODE.matcher(input).replaceAll("");
    }
}
