/*
 * A turret that fires StunArc shots, using the quantum range, damage and rate constants. Each
 * frame it also draws a ring around every frozen ghost.
 */
package com.velveza.vanishingtransmission.game.objects.weapons;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.Sounds;
import com.velveza.vanishingtransmission.game.GameScreen;
import com.velveza.vanishingtransmission.game.objects.Ghost;
import com.velveza.vanishingtransmission.game.objects.Ship;
import com.velveza.vanishingtransmission.game.visuals.GameStage;
import com.velveza.vanishingtransmission.utils.ColourUtils;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.graphics.ShapeDrawer;

public class StunTurret extends AmmoShootingTurret<StunArc> {

    public StunTurret(Weapon weapon, Ship ship, Assets assets, int index) {
        super(weapon, ship, assets, index);
        damage = Constants.QUANTUM_BASE_DPS;
        // Seconds between shots. At 2 shots per second this would be 0.5.
        cooldown = 1 / Constants.QUANTUM_SHOTS_PER_SEC;
    }

    @Override
    protected void fire() {
        super.fire();
        assets.sounds.playSound(assets.sounds.quantumFire, Sounds.SoundType.WEAPON, .25f);
    }

    @Override
    public float getRange() {
        return Constants.QUANTUM_RANGE;
    }

    @Override
    public void overcharge() {

    }

    @Override
    public void render(Batch batch) {
        super.render(batch);
        // Rings are drawn for any frozen ghost in the game, whatever froze it.
        for (Ghost ghost : game.getGhosts()) {
            if (ghost.isFrozen())
                ShapeDrawer.drawOutlinedCircle(batch, game.assets, ColourUtils.QUANTUM, ghost.getCentre(), 3, Constants.LINE_THICKNESS * GameScreen.zoom, (Constants.LINE_THICKNESS + Constants.LINE_OUTLINE) * GameScreen.zoom);
        }
    }

    @Override
    public StunArc createNewAmmo() {
        // Each shot is built on the ship's stage, which must be a GameStage.
        return new StunArc(assets, (GameStage) ship.getStage(), game, ship);
    }

}
