// Stand-in for the game server's API (see README): only what the plug-in and the start call.
package org.bukkit.entity;

public interface Entity {
}
