// Stand-in for the Bukkit API's World: here it only takes items dropped on the ground.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public interface World {
    void dropItem(Location location, ItemStack item);
}
