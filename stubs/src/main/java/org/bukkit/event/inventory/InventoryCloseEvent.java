// Stand-in for the Bukkit API's InventoryCloseEvent.
package org.bukkit.event.inventory;

import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;

/**
 * Carries no player, unlike Bukkit's, which has getPlayer.
 */
public class InventoryCloseEvent {
    private static final HandlerList handlers = new HandlerList();
    private final Inventory inventory;

    public InventoryCloseEvent(Inventory inventory) {
        this.inventory = inventory;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    public Inventory getInventory() {
        return inventory;
    }
}
