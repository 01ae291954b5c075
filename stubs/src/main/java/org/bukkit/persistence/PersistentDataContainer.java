// Stand-in for the game server's API (see README): only what the plug-in and the start call.
package org.bukkit.persistence;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer {
    private final Map<NamespacedKey, Object> values = new HashMap<>();

    public <T> void set(NamespacedKey key, PersistentDataType<T> type, T value) {
        values.put(key, value);
    }

    /** Null when nothing is stored under the key. */
    public <T> T get(NamespacedKey key, PersistentDataType<T> type) {
        return type.getComplexType().cast(values.get(key));
    }
}
