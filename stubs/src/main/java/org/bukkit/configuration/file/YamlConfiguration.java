package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

// Stand-in for the Bukkit API (stubs/): a configuration read from a YAML file; every key is read as a string.
public class YamlConfiguration extends FileConfiguration {
	YamlConfiguration(Map<String, Object> root) {
		super(root);
	}

	// A missing or broken file gives an empty configuration
	public static YamlConfiguration loadConfiguration(File file) {
		if (file.exists()) {
			try (InputStream in = Files.newInputStream(file.toPath())) {
				return load(in);
			} catch (Exception e) {
				// Printed to standard error; Bukkit logs it at severe level through its logger.
				System.err.println("Cannot load " + file + ": " + e);
			}
		}
		return new YamlConfiguration(new LinkedHashMap<>());
	}

	public static YamlConfiguration load(InputStream in) throws IOException {
		Object data = new Yaml().load(in);
		return new YamlConfiguration(data instanceof Map<?, ?> m ? stringKeys(m) : new LinkedHashMap<>());
	}

	private static Map<String, Object> stringKeys(Map<?, ?> map) {
		Map<String, Object> out = new LinkedHashMap<>();
		for (Map.Entry<?, ?> e : map.entrySet())
			out.put(String.valueOf(e.getKey()), e.getValue() instanceof Map<?, ?> m ? stringKeys(m) : e.getValue());
		return out;
	}
}
