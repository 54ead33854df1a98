// Stand-in for the Bukkit API's Keyed.
package org.bukkit.inventory;

import org.bukkit.NamespacedKey;

public interface Keyed {
    /** Null for a recipe made without a key. */
    NamespacedKey getKey();
}
