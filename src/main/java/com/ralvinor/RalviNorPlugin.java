/*
 * Bukkit entry point: on enable it loads settings into a PluginConfig, builds the HarvestService
 * from them and registers a HarvestListener that uses that service.
 */
package com.ralvinor;

import com.ralvinor.config.ConfigLoader;
import com.ralvinor.config.PluginConfig;
import com.ralvinor.harvest.HarvestService;
import com.ralvinor.listener.HarvestListener;

import org.bukkit.plugin.java.JavaPlugin;

public final class RalviNorPlugin extends JavaPlugin {
    private PluginConfig pluginConfig;
    private HarvestService harvestService;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only if it is missing, then re-reads the file so
        // ConfigLoader sees what is on disk.
        saveDefaultConfig();
        reloadConfig();
        pluginConfig = ConfigLoader.load(this);
        harvestService = new HarvestService(pluginConfig);
        getServer().getPluginManager().registerEvents(new HarvestListener(harvestService), this);
        getLogger().info("RalviNor enabled.");
    }

    @Override
    public void onDisable() {
        getLogger().info("RalviNor disabled.");
    }
}
