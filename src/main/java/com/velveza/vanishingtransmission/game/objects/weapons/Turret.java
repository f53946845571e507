/*
 * A Steerable so that a gdx-ai Face behaviour can rotate the turret toward its target ghost.
 * openFire sets the target. Each update copies the ghost's centre into steeringTarget, asks Face
 * for angular acceleration, and integrates it into angularVelocity and orientation. The target is
 * dropped when the turret is off or the ghost is dead. Position is the ship's, and linear motion
 * is unused, so linear getters return zero or null and their setters do nothing. Subclasses supply
 * range, overcharge, dispose and firing; setGame must be called before they use game.
 */
package com.velveza.vanishingtransmission.game.objects.weapons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.ai.steer.behaviors.Face;
import com.badlogic.gdx.ai.utils.Location;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.game.games.MainGame;
import com.velveza.vanishingtransmission.game.objects.Ghost;
import com.velveza.vanishingtransmission.game.objects.Ship;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.SteeringLocation;
import com.velveza.vanishingtransmission.utils.SteeringUtils;

//base class for ship turrets that turn to face a target ghost
public abstract class Turret implements Steerable<Vector2> {

    protected Ship ship;
    protected Assets assets;
    protected MainGame game;
    protected Weapon weapon;
    protected boolean on = true;
    protected Ghost target;
    /**
     * from and to are shared Calc scratch vectors. Anything else writing VEC2_4 or VEC2_5 changes
     * them, so read them right after setFromToVecs.
     */
    protected Vector2 from = Calc.VEC2_4;
    protected Vector2 to = Calc.VEC2_5;

    float orientation; // orientation of the turret: an angle in radians
    float angularVelocity; // current angular speed of the turret
    float maxAngularSpeed = 1f, // max angular speed and acceleration of the turret
            maxAngularAcceleration = 10f;
    /**
     * Face writes only its angular result into this; the linear part is not read here.
     */
    protected final SteeringAcceleration<Vector2> steeringOutput = new SteeringAcceleration<Vector2>(new Vector2()); // used for linear and angular acceleration

    protected SteeringLocation steeringTarget = new SteeringLocation();
    protected SteeringBehavior<Vector2> steeringBehavior;

    protected float turretLength = 3, turretWidth = .5f;

    final int index;

    public Turret(Weapon weapon, Ship ship, Assets assets, int index) {
        this.index = index;
        this.ship = ship;
        this.assets = assets;
        this.weapon = weapon;
        // Face reaches the wanted turn rate within .05 s, stops when within 0.001 rad, and with a
        // deceleration radius of pi it slows over any remaining turn up to half a circle.
        steeringBehavior = new Face<Vector2>(this, steeringTarget)
                .setTimeToTarget(.05f)
                .setAlignTolerance(0.001f)
                .setDecelerationRadius(MathUtils.PI);
    }

    public abstract float getRange();

    public void openFire(Ghost targetGhost) {
        target = targetGhost;
    }

    public void ceaseFire() {
        target = null;
    }

    public abstract void overcharge();

    public void update() {
        if (target != null) {
            if (on && target.isAlive()) {
                // Copied every frame so the turret keeps tracking a moving ghost.
                steeringTarget.getPosition().set(target.getCentreX(), target.getCentreY());
                steeringBehavior.calculateSteering(steeringOutput);

                // Apply steering acceleration, limited to stop rapid rotation
                steeringOutput.angular = Math.min(steeringOutput.angular, maxAngularAcceleration);
                // Simple per-frame integration: acceleration times frame time gives the velocity
                // change, then velocity times frame time gives the turn.
                angularVelocity += steeringOutput.angular * Gdx.graphics.getDeltaTime();
                // Limit the angular velocity of the turret
                angularVelocity = Math.min(angularVelocity, maxAngularSpeed);
                orientation += angularVelocity * Gdx.graphics.getDeltaTime();
            } else {
                target = null;
            }
        }
    }

    protected void setFromToVecs() {
        from.set(getPosition());
        // A vector of length equal to the distance to the target is pointed at orientation plus 90
        // degrees and offset from the ship. So to lies at the target's range along the barrel, not
        // necessarily on the ghost.
        to.set(0, from.dst(target.getCentre())).setAngleRad(orientation + MathUtils.degreesToRadians * 90).add(from);
    }

    public void render(Batch batch){
    }

    public void setGame(MainGame game) {
        this.game = game;
    }

    public abstract void dispose();

    public boolean isOn() {
        return on;
    }

    Ghost getTarget() {
        return target;
    }

    // Steering methods
    @Override
    public Vector2 getLinearVelocity() {
        // The turret has no linear velocity; only angular motion is steered.
        return null;
    }

    @Override
    public float getAngularVelocity() {
        return angularVelocity;
    }

    @Override
    public float getBoundingRadius() {
        return 1;
    }

    @Override
    public boolean isTagged() {
        return false;
    }

    @Override
    public void setTagged(boolean tagged) {

    }

    @Override
    public Vector2 getPosition() {
        // The turret shares the ship's position, so it moves with the ship.
        return ship.getPosition();
    }

    @Override
    public float getOrientation() {
        return orientation;
    }

    @Override
    public void setOrientation(float orientation) {
        this.orientation = orientation;
    }

    @Override
    public float vectorToAngle(Vector2 vector) {
        return SteeringUtils.vectorToAngle(vector);
    }

    @Override
    public Vector2 angleToVector(Vector2 outVector, float angle) {
        return SteeringUtils.angleToVector(outVector, angle);
    }

    @Override
    public Location<Vector2> newLocation() {
        // A fresh SteeringLocation on each call, for the library to fill in.
        return new SteeringLocation();
    }

    @Override
    public float getZeroLinearSpeedThreshold() {
        return 1;
    }

    @Override
    public void setZeroLinearSpeedThreshold(float value) {

    }

    @Override
    public float getMaxLinearSpeed() {
        return 0;
    }

    @Override
    public void setMaxLinearSpeed(float maxLinearSpeed) {

    }

    @Override
    public float getMaxLinearAcceleration() {
        return 0;
    }

    @Override
    public void setMaxLinearAcceleration(float maxLinearAcceleration) {

    }

    @Override
    public float getMaxAngularSpeed() {
        return maxAngularSpeed;
    }

    @Override
    public void setMaxAngularSpeed(float maxAngularSpeed) {
        // Raising this lets update's cap allow faster turning.
        this.maxAngularSpeed = maxAngularSpeed;
    }

    @Override
    public float getMaxAngularAcceleration() {
        return maxAngularAcceleration;
    }

    @Override
    public void setMaxAngularAcceleration(float maxAngularAcceleration) {
        this.maxAngularAcceleration = maxAngularAcceleration;
    }
}
