package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

// Stand-in for the Bukkit API (stubs/): nested YAML sections addressed by dotted paths.
public class FileConfiguration {
	protected final Map<String, Object> root;
	private FileConfiguration defaults;

	FileConfiguration(Map<String, Object> root) {
		this.root = root;
	}

	public class Options {
		// Copies every key the defaults have and this configuration lacks
		public Options copyDefaults(boolean copy) {
			if (copy && defaults != null)
				merge(defaults.root, root);
			return this;
		}
	}

	@SuppressWarnings("unchecked")
	private static void merge(Map<String, Object> from, Map<String, Object> to) {
		for (Map.Entry<String, Object> e : from.entrySet()) {
			Object mine = to.get(e.getKey());
			if (mine == null)
				to.put(e.getKey(), e.getValue() instanceof Map ? merged((Map<String, Object>) e.getValue()) : e.getValue());
			else if (mine instanceof Map && e.getValue() instanceof Map)
				merge((Map<String, Object>) e.getValue(), (Map<String, Object>) mine);
		}
	}

	private static Map<String, Object> merged(Map<String, Object> from) {
		Map<String, Object> copy = new LinkedHashMap<>();
		merge(from, copy);
		return copy;
	}

	public Options options() {
		return new Options();
	}

	public void setDefaults(FileConfiguration defaults) {
		this.defaults = defaults;
	}

	/**
	 * Defaults are never consulted here, unlike Bukkit, where a path missing from the
	 * configuration falls back to the value held in its defaults.
	 */
	@SuppressWarnings("unchecked")
	public Object get(String path) {
		Object node = root;
		for (String key : path.split("\\.")) {
			if (!(node instanceof Map))
				return null;
			node = ((Map<String, Object>) node).get(key);
		}
		return node;
	}

	// Missing sections are made on the way; a null value removes the key
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> node = root;
		for (int i = 0; i < keys.length - 1; i++) {
			Object next = node.get(keys[i]);
			if (!(next instanceof Map)) {
				if (value == null)
					return;
				next = new LinkedHashMap<String, Object>();
				node.put(keys[i], next);
			}
			node = (Map<String, Object>) next;
		}
		if (value == null)
			node.remove(keys[keys.length - 1]);
		else
			node.put(keys[keys.length - 1], value);
	}

	public String getString(String path) {
		return getString(path, null);
	}

	public String getString(String path, String def) {
		Object v = get(path);
		return v == null || v instanceof Map ? def : v.toString();
	}

	public int getInt(String path) {
		return getInt(path, 0);
	}

	public int getInt(String path, int def) {
		return get(path) instanceof Number n ? n.intValue() : def;
	}

	public double getDouble(String path) {
		return get(path) instanceof Number n ? n.doubleValue() : 0;
	}

	public boolean getBoolean(String path, boolean def) {
		return get(path) instanceof Boolean b ? b : def;
	}

	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		if (file.getAbsoluteFile().getParentFile() != null)
			file.getAbsoluteFile().getParentFile().mkdirs();
		try (Writer w = Files.newBufferedWriter(file.toPath())) {
			new Yaml(options).dump(root, w);
		}
	}
}
