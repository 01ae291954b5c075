/*
 * Area shapes: a full square, or only the origin's row and column.
 */
package com.ralvinor.harvest;

public enum HarvestShape {
    SQUARE,
    PLUS
}
