/*
 * Continuous beam turret. While it has a target, update applies damage scaled by frame time and
 * render draws a pulsing red line from barrel to target. overcharge starts a timer during which
 * damage doubles, range is multiplied and the beam is drawn twice as thick.
 */
package com.velveza.vanishingtransmission.game.objects.weapons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.Sounds;
import com.velveza.vanishingtransmission.game.GameScreen;
import com.velveza.vanishingtransmission.game.objects.Ghost;
import com.velveza.vanishingtransmission.game.objects.Ship;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.graphics.ShapeDrawer;

public class HeatBeamTurret extends Turret {
    /**
     * Grows only while a target is set; it drives the width pulse in render.
     */
    float timer = 0;

    float beamTimer;
    float overchargeTimer = 0;  //Time remaining of an overcharge.

    public HeatBeamTurret(Weapon w, Ship ship, Assets assets, int index) {
        super(w, ship, assets, index);
    }

    @Override
    public void openFire(Ghost targetGhost) {
        super.openFire(targetGhost);
        System.out.println("OPEN FIRE");
        // The sound started here keeps going until ceaseFire stops it.
        assets.sounds.playSound(assets.sounds.heatBeam, Sounds.SoundType.WEAPON, 0.6f, true);
    }
    
    @Override
    public void ceaseFire() {
        super.ceaseFire();
        System.out.println("CEASE FIRE");
        assets.sounds.heatBeam.stop();
    }
    
    @Override
    public float getRange() {
        return overchargeTimer > 0 ? Constants.THERMAL_RANGE * Constants.SPECIAL_RED_RANGE_MULT : Constants.THERMAL_RANGE;
    }
    
    @Override
    public void overcharge() {
        System.out.println("OVERCHARGE heat");
        overchargeTimer = Constants.SPECIAL_RED_OVERCHARGE_DURATION;
    }
    
    @Override
    public void update() {
        super.update();
        if(overchargeTimer > 0){
            // May fall below zero; every check uses > 0, so a negative value simply means not
            // overcharged.
            overchargeTimer -= Gdx.graphics.getDeltaTime();
        }

        if(target != null){
            float damage = Constants.THERMAL_BASE_DPS * (overchargeTimer > 0 ? 2 : 1);
            // Damage per frame is DPS times delta time, so the total per second matches the DPS at
            // any frame rate; it is credited to the ship's type.
            target.takeDamage(Gdx.graphics.getDeltaTime() * damage, ship.type);
            timer += Gdx.graphics.getDeltaTime();
            beamTimer += 0.5f * Gdx.graphics.getDeltaTime();
        }
    }

    @Override
    public void render(Batch batch) {
        if(target != null) {
            // sin(timer * 4) spans -1 to 1, so the factor runs from 0.8 to 1.0: a normal beam
            // pulses between 8 and 10 times zoom, an overcharged one between 16 and 20.
            float thickness = (overchargeTimer > 0f ? 20 : 10) * (GameScreen.zoom * (0.8f + 0.1f * (MathUtils.sin(timer * 4) + 1)));
            setFromToVecs();
            ShapeDrawer.drawOutlinedRoundedLine(batch, assets, Color.RED, from, to, thickness, thickness + Constants.LINE_OUTLINE * GameScreen.zoom);
        }
        super.render(batch);
    }

    @Override
    public void dispose() {

    }
}
