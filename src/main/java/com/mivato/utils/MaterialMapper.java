/*
 * Translates legacy material names, some with a colon and data value such as "WOOL:14", into
 * modern Material constants. It uses a fixed table that is filled once at class load and only read
 * afterward.
 */
package com.mivato.utils;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

public class MaterialMapper {
    /**
     * Keys match exactly and case-sensitively, so "wool:14" finds no entry.
     */
    private static final Map<String, String> LEGACY_TO_MODERN = new HashMap<>();
    
    static {
        // Map common legacy materials to their modern equivalents
        LEGACY_TO_MODERN.put("WOOL:0", "WHITE_WOOL");
        LEGACY_TO_MODERN.put("WOOL:1", "ORANGE_WOOL");
        LEGACY_TO_MODERN.put("WOOL:14", "RED_WOOL");
        
        LEGACY_TO_MODERN.put("LOG", "OAK_LOG");
        LEGACY_TO_MODERN.put("LOG:1", "SPRUCE_LOG");
        LEGACY_TO_MODERN.put("LOG:2", "BIRCH_LOG");
        
        LEGACY_TO_MODERN.put("WOOD", "OAK_PLANKS");
        LEGACY_TO_MODERN.put("INK_SACK", "INK_SAC");
        LEGACY_TO_MODERN.put("SULPHUR", "GUNPOWDER");
        LEGACY_TO_MODERN.put("RAW_FISH", "COD");
        LEGACY_TO_MODERN.put("COOKED_FISH", "COOKED_COD");
        
        LEGACY_TO_MODERN.put("GOLD_RECORD", "MUSIC_DISC_13");
        LEGACY_TO_MODERN.put("GREEN_RECORD", "MUSIC_DISC_CAT");
    }
    
    /**
     * Maps legacy material names to modern equivalents
     */
    public static Material getMappedMaterial(String materialName) {
        // First try the mapped modern name
        String mappedName = LEGACY_TO_MODERN.get(materialName);
        // If the mapped name is missing from this server's Material enum, control falls to the
        // raw-name lookup. For example, "SULPHUR" yields GUNPOWDER, or else null unless SULPHUR
        // itself exists.
        if (mappedName != null) {
            Material material = Material.getMaterial(mappedName);
            if (material != null) return material;
        }
        
        // Try the original name
        return Material.getMaterial(materialName);
    }
}
