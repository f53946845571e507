/*
 * Fires pooled bullets at the turret's target. update counts the cooldown down and fires when a
 * target is set, the cooldown is zero and the barrel faces the target. It then advances every
 * active bullet and returns dead ones to the pool. Subclasses supply the bullet type through
 * createNewAmmo, which the pool calls whenever it has no freed object to reuse.
 */
package com.velveza.vanishingtransmission.game.objects.weapons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.game.objects.Ghost;
import com.velveza.vanishingtransmission.game.objects.Ship;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.UtilMethods;

import java.util.Iterator;

/**
 * Base class for turrets which fire some form of projectiles.
 */
public abstract class AmmoShootingTurret<T extends Ammo> extends Turret{
    protected float damage;
    private float cooldownTimer = 0;
    protected float cooldown = 1;
    
    private final Pool<T> ammoPool = new Pool<T>() {
        @Override
        protected T newObject() {
            return createNewAmmo();
        }
    };
    private final Array<T> activeAmmo = new Array<>();

    public AmmoShootingTurret(Weapon weapon, Ship ship, Assets assets, int i) {
        super(weapon, ship, assets, i);
    }
    
    @Override
    public void openFire(Ghost targetGhost) {
        super.openFire(targetGhost);
    }

    protected void fire(){
        // Restarting the cooldown here limits update to one shot per cooldown period.
        cooldownTimer = cooldown;

        T ammo = ammoPool.obtain();

        setFromToVecs();
        // Adding PI/2 to the barrel orientation and converting to degrees gives the heading
        // Ammo.init expects; the turret's range becomes the bullet's maximum distance.
        ammo.init(from.x, from.y, (orientation+MathUtils.PI / 2) * MathUtils.radDeg, damage, getRange());
        ammo.setColor(ship.type.getColor());
        activeAmmo.add(ammo);
    }

    @Override
    public void update() {
        super.update();
        if(cooldownTimer > 0){
            cooldownTimer -= Gdx.graphics.getDeltaTime();
            // Clamped to exactly 0 because the firing test below checks for equality with 0.
            if(cooldownTimer < 0){
                cooldownTimer = 0;
            }
        }
        if(target != null && cooldownTimer == 0 && isFacingTarget()){
            fire();
        }
        if(activeAmmo.size > 0){
            Iterator<T> it = activeAmmo.iterator();
            while(it.hasNext()){
                T ammo = it.next();
                ammo.update();
                if(!ammo.isAlive()){
                    // Freeing calls the bullet's reset; removal goes through the iterator so the
                    // array is not changed behind the loop.
                    ammoPool.free(ammo);
                    it.remove();
                }
            }
        }
    }
    
    private boolean isFacingTarget() {
        if(target != null) {
            // True when the normalised angle to the target and the normalised barrel angle are
            // less than 0.1 radians apart.
            if (Math.abs(UtilMethods.normaliseRadAngle(Calc.VEC2_1.set(target.getCentre()).sub(getPosition()).angleRad()) -
                    UtilMethods.normaliseRadAngle(orientation + MathUtils.PI / 2)) < 0.1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void render(Batch batch) {
        // Bullets are drawn before the turret, so the turret appears over them.
        for(Ammo ammo: activeAmmo){
            ammo.draw(batch);
        }
        super.render(batch);
    }

    @Override
    public void dispose() {

    }

    public abstract T createNewAmmo();
}
