/*
 * Freezing shockwave. fire starts a circle at the ship's position, and act grows it each frame and
 * freezes each ghost whose centre it reaches, once per wave. render draws the ring in the ship's
 * colour. setGame must be called before act, which reads the ghost list from the game.
 */
package com.velveza.vanishingtransmission.game.objects.weapons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.game.GameScreen;
import com.velveza.vanishingtransmission.game.games.MainGame;
import com.velveza.vanishingtransmission.game.objects.Ghost;
import com.velveza.vanishingtransmission.game.objects.Ship;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.graphics.ShapeDrawer;

public class SpecialGreen implements Special{
    Vector2 centre = new Vector2();
    float radius = 0;
    /**
     * Ghosts already frozen by the current wave, compared by identity and cleared when the wave
     * ends.
     */
    Array<Ghost> frozen = new Array<>();
    Ship ship;
    MainGame game;
    Assets assets;

    public SpecialGreen(Ship ship, Assets assets){
        this.ship = ship;
        this.assets = assets;
    }

    @Override
    public void fire() {
        centre.set(ship.getPosition());
        // Any positive radius marks the wave as active; 0 means idle, which is also the starting
        // state.
        radius = 0.001f;
    }

    @Override
    public void act(){
        if(radius > 0){
            radius += 80 * Gdx.graphics.getDeltaTime();

            for(int i = 0, size = game.getGhosts().size; i < size; i++){
                Ghost ghost = game.getGhosts().get(i);
                if(!frozen.contains(ghost, true)) {
                    if (ghost.getCentre().dst2(centre) < (radius * radius)) {
                        frozen.add(ghost);
                        ghost.freeze(5);
                    }
                }
            }

            // Growing at 80 per second, a wave passes 200 after about 2.5 seconds and then resets;
            // firing again during a wave restarts the radius but keeps the frozen list.
            if(radius > 200){
                radius = 0;
                frozen.clear();
            }
        }
    }

    @Override
    public void render(Batch batch) {
        if(radius > 0){
            float thickness = GameScreen.zoom * Constants.LINE_THICKNESS_ULTRA_WIDE;
            float outlineThickness = GameScreen.zoom * (Constants.LINE_THICKNESS_ULTRA_WIDE + Constants.LINE_OUTLINE);

            ShapeDrawer.drawOutlinedCircle(batch, assets, ship.type.getColor(), centre, radius, thickness, outlineThickness);
        }
    }

    @Override
    public void setGame(MainGame game) {
        this.game = game;
    }

    @Override
    public void ghostsAppeared(){

    }

    @Override
    public void ghostDied(Ghost ghost) {

    }

}
