// Stand-in for the game server's API (see README): only what the plug-in and the start call.
package org.bukkit.inventory.meta;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta {
    private List<String> lore;
    private List<Component> componentLore;
    private final PersistentDataContainer data = new PersistentDataContainer();

    public List<String> getLore() {
        return lore;
    }

    public void setLore(List<String> lore) {
        this.lore = lore;
    }

    public List<Component> lore() {
        return componentLore;
    }

    public void lore(List<Component> lore) {
        this.componentLore = lore;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }
}
