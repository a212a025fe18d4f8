// Stand-in for the Bukkit API: the base of a plug-in's main class, set up by the stand-in server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {

	private File dataFolder;
	private PluginDescriptionFile description;
	private FileConfiguration config;

	/** Called by the stand-in server before onEnable. */
	public final void init(File dataFolder, PluginDescriptionFile description) {
		this.dataFolder = dataFolder;
		this.description = description;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public PluginCommand getCommand(String name) {
		return Bukkit.getServer().getPluginCommand(name);
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		// No defaults from the jar's config.yml are attached, which Bukkit's reloadConfig adds.
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void saveDefaultConfig() {
		saveResource("config.yml", false);
	}

	public InputStream getResource(String name) {
		return getClass().getClassLoader().getResourceAsStream(name);
	}

	/** Copies a file of the plug-in's jar into its data folder; one that is there stays unless replace. */
	public void saveResource(String name, boolean replace) {
		File file = new File(dataFolder, name);
		// Returns quietly, where Bukkit logs a warning that the file already exists.
		if (file.exists() && !replace) {
			return;
		}
		dataFolder.mkdirs();
		try (InputStream in = getResource(name)) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
