// Stand-in for the Bukkit API's Enchantment: a few enchantments, found by name.
package org.bukkit.enchantments;

public enum Enchantment {
    SHARPNESS, UNBREAKING, EFFICIENCY, FORTUNE;

    public String getName() {
        return name();
    }

    /** The enchantment of that name, or null. */
    public static Enchantment getByName(String name) {
        for (Enchantment enchantment : values()) {
            if (enchantment.name().equals(name)) {
                return enchantment;
            }
        }
        return null;
    }
}
