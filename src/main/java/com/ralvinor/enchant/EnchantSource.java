/*
 * Places EnchantResolver reads a level from, combined by maximum.
 */
package com.ralvinor.enchant;

public enum EnchantSource {
    VANILLA,
    PDC,
    LORE
}
