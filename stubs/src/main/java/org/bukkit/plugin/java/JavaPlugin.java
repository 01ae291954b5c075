// Stand-in for the game server's API (see README): only what the plug-in and the start call.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public abstract class JavaPlugin implements Plugin {
    private String name;
    private Server server;
    private File configFile;
    private FileConfiguration config;

    /** Called by the server before onEnable. */
    public final void init(String name, Server server, File dataFolder) {
        this.name = name;
        this.server = server;
        this.configFile = new File(dataFolder, "config.yml");
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public String getName() {
        return name;
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return Logger.getLogger(name);
    }

    /** Copies the plug-in's own config.yml into the data folder when that file is absent. */
    public void saveDefaultConfig() {
        if (configFile.exists()) {
            return;
        }
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.createDirectories(configFile.getParentFile().toPath());
            Files.copy(in, configFile.toPath());
        } catch (IOException ex) {
            getLogger().severe("Could not save " + configFile + ": " + ex);
        }
    }

    /**
     * Only the file in the data folder is read here, whereas the server also sets the plug-in's
     * bundled config.yml as defaults. There, keys missing from the file fall back to the bundled
     * values, but here they do not.
     */
    public void reloadConfig() {
        Map<?, ?> values = Map.of();
        try (Reader reader = Files.newBufferedReader(configFile.toPath())) {
            if (new Yaml().load(reader) instanceof Map<?, ?> map) {
                values = map;
            }
        } catch (IOException | YAMLException ex) {
            getLogger().severe("Cannot load " + configFile + ": " + ex);
        }
        config = new FileConfiguration(values);
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }
}
