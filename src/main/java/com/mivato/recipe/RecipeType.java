/*
 * Chooses fixed 3x3 grid or order-free crafting for a recipe.
 */
package com.mivato.recipe;

public enum RecipeType {
    SHAPED,
    SHAPELESS
}
