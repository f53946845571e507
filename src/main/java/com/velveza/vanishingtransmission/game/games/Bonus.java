/*
 * Kill bonuses, each with a display label, a point value and a colour parsed from a hex string.
 * GhostManager awards the first four by how many ships attacked recently, and NICK_OF_TIME when
 * the ghost's planet is below 15% health.
 */
package com.velveza.vanishingtransmission.game.games;

import com.badlogic.gdx.graphics.Color;

public enum Bonus {
    SOLO("Solo Effort", 15, Color.valueOf("ffff2a")),
    DOUBLE_TEAM("Double Team!", 20, Color.valueOf("ffd728")),
    TRIPLE_THREAT("Triple Threat!", 45, Color.valueOf("ff9028")),
    QUADRUPLE_MASSACRE("Quadruple Massacre!", 60, Color.valueOf("ff2828")),
    NICK_OF_TIME("Just in time", 100, Color.valueOf("2890ff"));

    public final String displayName;
    public final int points;
    public final Color color;

    Bonus(String displayName, int points, Color colour) {
        this.displayName = displayName;
        this.points = points;
        this.color = colour;
    }
}
