// Stand-in for the Bukkit API: a configuration read from YAML, through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	public YamlConfiguration(Map<String, Object> map) {
		super(map);
	}

	/** Reads a YAML file; a missing one gives an empty configuration. */
	public static YamlConfiguration loadConfiguration(File file) {
		if (!file.exists()) {
			return new YamlConfiguration(new LinkedHashMap<>());
		}
		// Bukkit logs a read or parse error and returns an empty configuration; here both throw.
		try {
			return loadConfiguration(Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static YamlConfiguration loadConfiguration(Reader reader) {
		try (reader) {
			Map<String, Object> map = new Yaml().load(reader);
			return new YamlConfiguration(map == null ? new LinkedHashMap<>() : map);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
