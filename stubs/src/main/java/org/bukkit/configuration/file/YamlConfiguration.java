// Stand-in for the Bukkit API's YamlConfiguration, on snakeyaml (only the members the plug-in calls).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.representer.Representer;

public class YamlConfiguration extends FileConfiguration {
	/** Reads the file; a file that can't be read (missing, a folder, bad YAML) gives an empty configuration. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.load(file);
		} catch (IOException | InvalidConfigurationException e) {
			// Unlike Bukkit, which logs a failed load as an error, this stub drops the failure
			// silently and returns an empty configuration.
			config.root.clear();
		}
		return config;
	}

	private static Yaml yaml() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		options.setIndent(2);
		return new Yaml(new SafeConstructor(new LoaderOptions()), new Representer(options), options);
	}

	@Override
	public String saveToString() {
		return root.isEmpty() ? "" : yaml().dump(root);
	}

	@Override
	public void loadFromString(String contents) throws InvalidConfigurationException {
		Object loaded;
		try {
			loaded = yaml().load(contents);
		} catch (YAMLException e) {
			throw new InvalidConfigurationException("Not valid YAML: " + e.getMessage(), e);
		}
		if (loaded != null && !(loaded instanceof Map)) {
			throw new InvalidConfigurationException("The top level is not a map");
		}
		root.clear();
		if (loaded != null) {
			root.putAll(stringKeys((Map<?, ?>) loaded));
		}
	}

	/** Turns every map key into a string, so dotted paths reach them. */
	private static Map<String, Object> stringKeys(Map<?, ?> map) {
		Map<String, Object> result = new LinkedHashMap<>();
		map.forEach((key, value) -> result.put(String.valueOf(key), stringKeysIn(value)));
		return result;
	}

	private static Object stringKeysIn(Object value) {
		if (value instanceof Map<?, ?> map) {
			return stringKeys(map);
		}
		if (value instanceof List<?> list) {
			return list.stream().map(YamlConfiguration::stringKeysIn).collect(Collectors.toList());
		}
		return value;
	}
}
