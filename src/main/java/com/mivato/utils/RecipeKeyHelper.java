/*
 * Detects once at class load whether NamespacedKey with a (Plugin, String) constructor exists, and
 * builds recipe keys to match: a NamespacedKey instance on such servers, otherwise the plain
 * string.
 */
package com.mivato.utils;

import java.lang.reflect.Constructor;

import org.bukkit.plugin.Plugin;

public class RecipeKeyHelper {
    private static Class<?> namespacedKeyClass;
    private static Constructor<?> namespacedKeyConstructor;
    private static boolean isModernVersion;
    
    static {
        try {
            namespacedKeyClass = Class.forName("org.bukkit.NamespacedKey");
            namespacedKeyConstructor = namespacedKeyClass.getConstructor(Plugin.class, String.class);
            isModernVersion = true;
        } catch (Exception e) {
            isModernVersion = false;
        }
    }
    
    public static Object createKey(Plugin plugin, String key) {
        if (isModernVersion) {
            try {
                return namespacedKeyConstructor.newInstance(plugin, key);
            } catch (Exception e) {
                throw new RuntimeException("Failed to create NamespacedKey: " + e.getMessage());
            }
        }
        return key;
    }
    
    public static boolean isModernVersion() {
        return isModernVersion;
    }
}
