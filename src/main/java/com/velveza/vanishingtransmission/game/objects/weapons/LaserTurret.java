/*
 * Turret that fires Laser bullets. Damage per shot and cooldown both come from the plasma
 * constants, so steady fire delivers the plasma base DPS.
 */
package com.velveza.vanishingtransmission.game.objects.weapons;

import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.Sounds;
import com.velveza.vanishingtransmission.game.objects.Ship;
import com.velveza.vanishingtransmission.game.visuals.GameStage;
import com.velveza.vanishingtransmission.utils.Constants;

/**
 * A Turret that fires basic Straight laser bullets;
 */
public class LaserTurret extends AmmoShootingTurret<Laser> {
    public LaserTurret(Weapon weapon, Ship ship, Assets assets, int index) {
        super(weapon, ship, assets, index);

        // Damage per shot times shots per second gives back PLASMA_BASE_DPS.
        damage = Constants.PLASMA_BASE_DPS / Constants.PLASMA_SHOTS_PER_SEC;
        cooldown = 1 / Constants.PLASMA_SHOTS_PER_SEC;
    }
    
    @Override
    protected void fire() {
        super.fire();
        assets.sounds.playSound(assets.sounds.laserFire, Sounds.SoundType.WEAPON, 0.2f);
    }
    
    @Override
    public void overcharge() {

    }

    @Override
    public void dispose() {

    }

    @Override
    public Laser createNewAmmo() {
        // The cast requires the ship to be on a GameStage; lasers call that stage to spawn their
        // explosions.
        return new Laser(assets, (GameStage) ship.getStage(), game, ship);
    }
    
    @Override
    public float getRange() {
        return Constants.PLASMA_RANGE;
    }
}
