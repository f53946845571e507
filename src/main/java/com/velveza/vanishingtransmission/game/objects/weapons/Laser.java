/*
 * Spinning triangular bullet. When it reaches its range or hits a ghost, it starts a laser
 * explosion on the stage and clears alive so its turret returns it to the pool.
 */
package com.velveza.vanishingtransmission.game.objects.weapons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.Sounds;
import com.velveza.vanishingtransmission.game.GameScreen;
import com.velveza.vanishingtransmission.game.games.MainGame;
import com.velveza.vanishingtransmission.game.objects.Ghost;
import com.velveza.vanishingtransmission.game.objects.Ship;
import com.velveza.vanishingtransmission.game.visuals.GameStage;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.graphics.ShapeDrawer;

public class Laser extends Ammo {
    public Laser(Assets assets, GameStage stage, MainGame game, Ship ship) {
        super(assets, stage, game, ship);

        this.width = 1.5f;
        this.height = 1.5f;
    }

    @Override
    public void update(){
        super.update();
        // This only spins the drawn triangle; the heading was fixed in init, so the path does not
        // change.
        rotation += 500 * Gdx.graphics.getDeltaTime();
    }

    @Override
    public void draw(Batch batch) {
        if(alive) {
            ShapeDrawer.drawOutlinedFilledEquilateralTriangle(batch, assets, color, position, width,
                    width + (Constants.LINE_OUTLINE * GameScreen.zoom), rotation);
        }
    }

    @Override
    public void reachEndOfLife() {
        stage.laserExplosion(this);
        reset();
    }

    @Override
    public void hitGhost(Ghost ghost) {
        stage.laserExplosion(this);
        // Uses the per-shot damage given to init, credited to the ship's type.
        ghost.takeDamage(damage, ship.type);
        assets.sounds.playSound(assets.sounds.laserHit, Sounds.SoundType.WEAPON, 0.5f);
        // reset clears alive, which also stops the parent's ghost loop from hitting more ghosts
        // this frame.
        reset();
    }
}
