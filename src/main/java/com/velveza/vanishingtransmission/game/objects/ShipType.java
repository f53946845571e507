/*
 * Lists the four ship types and gives each its body colour and highlight colour from ColourUtils,
 * plus its position in the declaration order.
 */
package com.velveza.vanishingtransmission.game.objects;

import com.badlogic.gdx.graphics.Color;
import com.velveza.vanishingtransmission.utils.ColourUtils;

public enum ShipType {

    PLASMA, THERMAL, ELECTRIC, QUANTUM;

    public Color getColor() {
        switch (this) {
            case THERMAL:
                return ColourUtils.THERMAL;
            case ELECTRIC:
                return ColourUtils.ELECTRIC;
            case QUANTUM:
                return ColourUtils.QUANTUM;
            case PLASMA:
                return ColourUtils.PLASMA;
        }
        // Reached only by a constant missing from the switch; each of the four current ones
        // returns earlier.
        return Color.WHITE;
    }

    public Color getHighlightColor() {
        switch (this) {
            case THERMAL:
                return ColourUtils.THERMAL_HIGHLIGHT;
            case ELECTRIC:
                return ColourUtils.ELECTRIC_HIGHLIGHT;
            case QUANTUM:
                return ColourUtils.QUANTUM_HIGHLIGHT;
            case PLASMA:
                return ColourUtils.PLASMA_HIGHLIGHT;
        }
        return Color.WHITE;
    }

    /**
     * Counts constants before this one in values(): PLASMA 0, THERMAL 1, ELECTRIC 2, QUANTUM 3,
     * the same as ordinal().
     */
    public int getIndex() {
        int i = 0;
        for (ShipType t : ShipType.values()) {
            if (t == this) break;
            i++;
        }
        return i;
    }


}
