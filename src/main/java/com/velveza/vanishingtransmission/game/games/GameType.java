/*
 * Two game modes, each carrying a fixed display string that getDisplayName returns.
 */
package com.velveza.vanishingtransmission.game.games;

public enum GameType {

    LEVEL_MAKER("levelMaker"),
    MAIN_GAME("mainGame");

    String displayName;

    GameType(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return this.displayName;
    }

}
