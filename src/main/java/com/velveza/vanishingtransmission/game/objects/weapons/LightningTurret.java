/*
 * Lightning turret that deals steady damage per second to its target and draws a jagged bolt whose
 * shape is regenerated from time to time. Overcharge forces the turret on, speeds up the bolt's
 * flicker and extends its range, but leaves damage unchanged. When the overcharge runs out,
 * turrets with an index above 4 are switched off again.
 */
package com.velveza.vanishingtransmission.game.objects.weapons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.Sounds;
import com.velveza.vanishingtransmission.game.GameScreen;
import com.velveza.vanishingtransmission.game.objects.Ghost;
import com.velveza.vanishingtransmission.game.objects.Ship;
import com.velveza.vanishingtransmission.utils.ColourUtils;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.graphics.ShapeDrawer;

public class LightningTurret extends Turret {
    /**
     * Bolt shape buffer, filled by ShapeDrawer.generateLightningOffsets and kept between frames,
     * so the bolt holds its shape until the next regeneration.
     */
    final float[] offsets = new float[100];

    float lightningTimer = 0; // Time since the last lightning change
    float overchargeTimer = 0;

    public LightningTurret(Weapon weapon, Ship ship, Assets assets, int index) {
        super(weapon, ship, assets, index);
    }

    @Override
    public void update() {
        super.update();
        if (target != null) {
            // Do damage
            // Damage does not scale with overcharge
            target.takeDamage(Constants.ELECTRIC_BASE_DPS * Gdx.graphics.getDeltaTime(), ship.type);
            // Advancing at double speed while overcharged halves the time between new bolt shapes.
            lightningTimer += (overchargeTimer > 0 ? 2 : 1) * Gdx.graphics.getDeltaTime();
        }

        if (overchargeTimer > 0) {
            overchargeTimer -= Gdx.graphics.getDeltaTime();
            if (overchargeTimer <= 0) {
                overchargeTimer = 0;

                // Ends the overcharge by switching the higher-indexed turrets back off, undoing
                // the forced on set in overcharge.
                if(index > 4) {
                    on = false;
                }
            }
        }
    }

    @Override
    public void openFire(Ghost targetGhost) {
        super.openFire(targetGhost);
        System.out.println("OPEN FIRE");
        assets.sounds.playSound(assets.sounds.electricity, Sounds.SoundType.WEAPON, 0.3f, true);
    }

    @Override
    public void ceaseFire() {
        super.ceaseFire();
        System.out.println("CEASE FIRE");
        assets.sounds.electricity.stop();
    }

    @Override
    public void overcharge() {
        overchargeTimer = Constants.SPECIAL_YELLOW_OVERCHARGE_DURATION;
        on = true;  //Always turned on while overcharged
    }

    @Override
    public void render(Batch batch) {
        if (target != null) {
            setFromToVecs();

            if (lightningTimer > 0.05f) {
                // With the 0.05 s threshold the shape changes about 20 times a second, or about 40
                // while overcharged; the segment count is the whole-number distance from barrel to
                // target.
                ShapeDrawer.generateLightningOffsets(offsets, (int) from.dst(to));
                lightningTimer = 0;
            }
            ShapeDrawer.drawOutlinedLightning(batch, assets, ColourUtils.ELECTRIC, from, to, offsets, (int) from.dst(to), 0.05f,
                    GameScreen.zoom * Constants.LINE_THICKNESS_WIDE, GameScreen.zoom * (Constants.LINE_THICKNESS_WIDE + Constants.LINE_OUTLINE), 1.4f);
        }
        super.render(batch);
    }

    @Override
    public void dispose() {

    }

    @Override
    public float getRange() {
        return overchargeTimer > 0 ? Constants.ELECTRIC_RANGE * Constants.SPECIAL_YELLOW_RANGE_MULT : Constants.ELECTRIC_RANGE;
    }
}
