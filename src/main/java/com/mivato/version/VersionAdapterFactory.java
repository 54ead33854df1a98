package com.mivato.version;

public class VersionAdapterFactory {
    
    public static VersionAdapter createAdapter() {
        // The presence of NamespacedKey alone picks the adapter. RecipeKeyHelper probes the same
        // class to choose its mode.
        try {
            // Try to load a modern class to decide which adapter to use
            Class.forName("org.bukkit.NamespacedKey");
            return new ModernVersionAdapter();
        } catch (ClassNotFoundException e) {
            // NamespacedKey doesn't exist, fall back to the legacy adapter
            return new LegacyVersionAdapter();
        }
    }
}
