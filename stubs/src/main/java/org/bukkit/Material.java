// Stand-in for the Bukkit API's Material: only current (flattened) names, so legacy names need mapping.
package org.bukkit;

public enum Material {
    AIR, STONE, DIAMOND, STICK, IRON_INGOT, DIAMOND_SWORD,
    GRAY_STAINED_GLASS_PANE, EMERALD, BARRIER, CRAFTING_TABLE, CHEST,
    WHITE_WOOL, ORANGE_WOOL, RED_WOOL, OAK_LOG, SPRUCE_LOG, BIRCH_LOG, OAK_PLANKS,
    INK_SAC, GUNPOWDER, COD, COOKED_COD, MUSIC_DISC_13, MUSIC_DISC_CAT;

    /** The constant of exactly that name, or null. */
    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }
}
