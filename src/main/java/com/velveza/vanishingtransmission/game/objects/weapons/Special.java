/*
 * Ship special ability: fire triggers it, act updates it each frame, render draws it, and setGame
 * supplies the game that act reads.
 */
package com.velveza.vanishingtransmission.game.objects.weapons;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.velveza.vanishingtransmission.game.games.MainGame;
import com.velveza.vanishingtransmission.game.objects.Ghost;

public interface Special {
    void fire();
    
    void act();
    
    void render(Batch batch);

    void setGame(MainGame mainGame);

    void ghostsAppeared();

    void ghostDied(Ghost ghost);
}
