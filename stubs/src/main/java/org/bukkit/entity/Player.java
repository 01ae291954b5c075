// Stand-in for the game server's API (see README): only what the plug-in and the start call.
package org.bukkit.entity;

import java.util.Locale;

import org.bukkit.inventory.PlayerInventory;

public class Player implements LivingEntity {
    private final PlayerInventory inventory = new PlayerInventory();
    private String locale = "en_us";

    public PlayerInventory getInventory() {
        return inventory;
    }

    /** The language the client has set, such as "de_de". */
    public String getLocale() {
        return locale;
    }

    public Locale locale() {
        return Locale.forLanguageTag(locale.replace('_', '-'));
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
