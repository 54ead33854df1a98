// Stand-in for the Bukkit API's HumanEntity: one who opens and closes menus.
package org.bukkit.entity;

import org.bukkit.inventory.Inventory;

public interface HumanEntity extends Entity {
    /** The entity's own slots. */
    Inventory getInventory();

    /** Closes the open menu first, if there is one. */
    void openInventory(Inventory inventory);

    /** Does nothing when no menu is open. */
    void closeInventory();
}
