// Stand-in for the game server's API (see README): only what the plug-in and the start call.
package org.bukkit.persistence;

public final class PersistentDataType<T> {
    public static final PersistentDataType<Integer> INTEGER = new PersistentDataType<>(Integer.class);

    private final Class<T> type;

    private PersistentDataType(Class<T> type) {
        this.type = type;
    }

    public Class<T> getComplexType() {
        return type;
    }
}
