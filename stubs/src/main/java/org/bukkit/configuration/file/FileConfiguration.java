// Stand-in for the Bukkit API's FileConfiguration: a YAML file read with SnakeYAML, looked up by dotted path.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<?, ?> root;

    public FileConfiguration(File file) throws IOException {
        Map<?, ?> loaded = null;
        if (file.exists()) {
            try (Reader reader = new FileReader(file)) {
                loaded = new Yaml().load(reader);
            }
        }
        root = loaded == null ? Map.of() : loaded;
    }

    public String getString(String path) {
        // Gives null when the path is missing, while Bukkit's one-argument form falls back to a
        // default set for the path.
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object node = root;
        for (String part : path.split("\\.")) {
            if (!(node instanceof Map)) {
                return def;
            }
            node = ((Map<?, ?>) node).get(part);
        }
        return node == null || node instanceof Map ? def : String.valueOf(node);
    }
}
