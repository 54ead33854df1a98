// Stand-in for the Bukkit API's ItemStack: a material, an amount, enchantments and a meta.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private final int amount;
    private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    /** A copy: changes take effect through setItemMeta. */
    public ItemMeta getItemMeta() {
        // Never null here, while Bukkit gives null for AIR.
        return meta == null ? new ItemMeta() : meta.copy();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.copy();
        // Always true here, while Bukkit can refuse.
        return true;
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        // Kept outside the meta here, while Bukkit stores it in the meta, so hasItemMeta turns
        // true.
        enchantments.put(enchantment, level);
    }

    public Map<Enchantment, Integer> getEnchantments() {
        return new LinkedHashMap<>(enchantments);
    }

    /** Same material, amount, enchantments and meta; no meta counts as an empty one. */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ItemStack)) {
            return false;
        }
        ItemStack item = (ItemStack) other;
        return type == item.type && amount == item.amount && enchantments.equals(item.enchantments)
            && getItemMeta().equals(item.getItemMeta());
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, enchantments);
    }
}
