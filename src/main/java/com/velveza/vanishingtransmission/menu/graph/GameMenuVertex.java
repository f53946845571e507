/*
 * A menu vertex that also carries a fixed game type, set once after the asset-based superclass
 * setup.
 */
package com.velveza.vanishingtransmission.menu.graph;

import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.game.games.GameType;

public class GameMenuVertex extends MenuVertex {
    final GameType type;

    public GameMenuVertex(Assets assets, GameType type) {
        super(assets);
        this.type = type;
    }
}
