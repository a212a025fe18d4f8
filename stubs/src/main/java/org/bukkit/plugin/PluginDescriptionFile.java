// Stand-in for the Bukkit API: what plugin.yml says of the plug-in.
package org.bukkit.plugin;

import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;

public class PluginDescriptionFile {

	private final FileConfiguration yml;

	public PluginDescriptionFile(FileConfiguration yml) {
		this.yml = yml;
	}

	public String getName() {
		return yml.getString("name");
	}

	public String getMain() {
		return yml.getString("main");
	}

	public String getVersion() {
		return yml.getString("version");
	}

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands() {
		// Null with no commands key; Bukkit's gives an empty map.
		return (Map<String, Map<String, Object>>) yml.get("commands");
	}
}
