// Stand-in for the game server's API (see README): only what the plug-in and the start call.
package org.bukkit.block.data;

public interface Ageable extends BlockData {
    int getAge();

    void setAge(int age);

    int getMaximumAge();
}
