/*
 * Moves a ship actor along a chain of graph edges between planets, shoots at ghosts in range and
 * draws itself in a shape that depends on its type. On each act the ship first checks whether the
 * planet it is inside holds a ghost, which freezes it. Otherwise it moves moveTimer along the
 * first edge of its EdgePath and places an Arrive steering target at that point. It then
 * integrates the steering output into its position, works out which planet it is inside, and
 * refreshes its attack target list for the Weapon. goToPlanet and goToPlanetExpress fill the path,
 * and initialise must run before act because act uses game.
 */
package com.velveza.vanishingtransmission.game.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.ai.steer.behaviors.Arrive;
import com.badlogic.gdx.ai.utils.Location;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.game.GameScreen;
import com.velveza.vanishingtransmission.game.games.MainGame;
import com.velveza.vanishingtransmission.game.games.Tutorial;
import com.velveza.vanishingtransmission.game.objects.weapons.Weapon;
import com.velveza.vanishingtransmission.game.visuals.GameStage;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.ColourUtils;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.SteeringLocation;
import com.velveza.vanishingtransmission.utils.SteeringUtils;
import com.velveza.vanishingtransmission.utils.graphics.ShapeDrawer;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public class Ship extends Actor implements Steerable<Vector2> {

    protected MainGame game;
    public final ShipType type;
    protected Assets assets;
    /**
     * position is the ship's centre as the steering code sees it; centre is a reusable vector
     * handed out by getCentre.
     */
    protected Vector2 position, centre, linearVelocity;
    /**
     * offsetX/offsetY are a random tremble added only when rendering; offsetTimer counts the time
     * between re-rolls.
     */
    protected float offsetX, offsetY, offsetTimer;
    protected float angularVelocity;
    protected boolean disabled, tagged;
    protected SteeringBehavior<Vector2> steeringBehavior;
    protected final SteeringAcceleration<Vector2> steeringOutput = new SteeringAcceleration<>(new Vector2());
    protected float maxLinearSpeed = 1500, maxLinearAcceleration = 10000;
    protected float maxAngularSpeed = 5, maxAngularAcceleration = 10;
    protected float boundingRadius;
    protected float decelerationRadius = 200;
    /**
     * lastPlanet is where the ship last arrived; currentPlanet is the planet whose area it is
     * inside, or null while between planets.
     */
    Planet lastPlanet, currentPlanet;
    EdgePath path;
    /**
     * Fraction of path.first() already travelled, from 0 at its from planet towards 1 at its to
     * planet.
     */
    float moveTimer = 0;
    protected Weapon weapon;
    /**
     * Ordered list of ghosts being fired at; addPriorityAttackTarget puts a ghost at index 0.
     */
    protected Array<Ghost> attackTargets;

    protected TextureRegion region;

    public Ship(ShipType type, Assets assets) {
        this.type = type;
        this.assets = assets;

        region = assets.wp;
        path = new EdgePath();
        position = new Vector2();
        centre = new Vector2();
        linearVelocity = new Vector2();

        // The Arrive behaviour accelerates the ship towards this location, slowing down inside 200
        // units, so the ship trails the point moved along the edge each frame.
        target = new SteeringLocation();
        steeringBehavior = new Arrive<Vector2>(this, target)
                .setTimeToTarget(0.1f)
                .setArrivalTolerance(0.001f)
                .setDecelerationRadius(decelerationRadius);

        switch (type) {
            case THERMAL:
                setSize(3.5f, 5f);
                break;
            case ELECTRIC:
                setSize(5, 5);
                break;
            case QUANTUM:
                setSize(4, 4);
                break;
            case PLASMA:
                setSize(4, 4);
                break;
        }
        this.setTouchable(Touchable.disabled);
        setBounds(0, 0, getWidth(), getHeight());
        // Mean of half width and half height, e.g. THERMAL (3.5 + 5) / 4 = 2.125.
        boundingRadius = (getWidth() + getHeight()) / 4;
        this.setOrigin(getWidth() * 0.5f, getHeight() * 0.5f);
        this.setColor(type.getColor());

        weapon = new Weapon(type, this, assets);
        attackTargets = new Array<>();

    }

    /**
     * Resets the ship to sit at the planet's centre with an empty path; the target is set to the
     * same point so Arrive applies no pull.
     */
    public void initialise(MainGame game, Planet planet) {
        this.lastPlanet = planet;

        this.game = game;
        setCurrentPlanet(planet);
        path.clear();
        position.set(planet.getCentreX(), planet.getCentreY());
        target.getPosition().set(position);
        setPosition(position.x, position.y);
        moveTimer = 0;
        weapon.initialise(game);
        disabled = false;

    }

    @Override
    public void act(float delta) {

        // dis is true while the planet the ship is inside holds a ghost.
        boolean dis = currentPlanet != null && currentPlanet.hasGhost();

        // Only the change from free to frozen opens the FROZEN tutorial pointer, so it is not
        // reopened every frame; the cast expects the stage to be a GameStage.
        if (disabled && !dis) {
            disabled = false;
        } else if (!disabled && dis) {
            disabled = true;
            GameStage stage = (GameStage) getStage();
            stage.getHUD().openTutorialPointer(Tutorial.Pointer.FROZEN);
        }

        // While frozen the ship does not move, its weapon is not updated, and super.act is
        // skipped, so no attached actions run.
        if (isDisabled()) return;

        updateWaypoints(delta);
        updateSteering(delta);
        updateCurrentPlanet();
        updateAttack();
        super.act(delta);
    }

    /**
     * Moves moveTimer forward by distance over edge length. For example, speed 100 and delta 0.02
     * give 2 units, times the type's base speed factor; on an edge of length 200 that adds 0.01
     * times that factor.
     */
    private void updateWaypoints(float delta) {
        // Check if we've arrived at target
        float dst;
        if (path.size > 0) {

            dst = delta * path.first().getSpeed();

            // Modify speed here due to engine...

            switch (type) {
                case ELECTRIC:
                    dst *= Constants.ELECTRIC_BASE_SPEED;
                    break;
                case QUANTUM:
                    dst *= Constants.QUANTUM_BASE_SPEED;
                    break;
                case PLASMA:
                    dst *= Constants.PLASMA_BASE_SPEED;
                    break;
                case THERMAL:
                    dst *= Constants.THERMAL_BASE_SPEED;
                    break;
            }

            moveTimer += dst / path.first().getLength();

            // Progress beyond 1 is dropped, not carried onto the next edge, because the timer
            // restarts at 0.
            if (moveTimer > 1) {
                lastPlanet = path.first().to;
                moveTimer = 0;

                path.removeIndex(0);

                // A planet keeps its on-path flag only while some remaining edge still touches it.
                if (!path.containsPlanet(lastPlanet)) {
                    lastPlanet.setOnPath(false);
                }

                // The tremble is cleared so the ship rests exactly at the destination.
                if (path.size == 0) {
                    System.out.println("AT DESTINATION");
                    game.shipReachedDestination();
                    moveTimer = 0;
                    offsetX = 0;
                    offsetY = 0;
                }
            }

            if (path.size > 0) {
                // Straight-line point between the two planet centres; moveTimer 0.25 is a quarter
                // of the way from the from planet.
                float x = Interpolation.linear.apply(path.first().from.getCentreX(), path.first().to.getCentreX(), moveTimer);
                float y = Interpolation.linear.apply(path.first().from.getCentreY(), path.first().to.getCentreY(), moveTimer);
                target.getPosition().set(x, y);

                // Trembling if low speed
                offsetTimer += Gdx.graphics.getDeltaTime();
                if (offsetTimer > 0.05f) {
                    offsetTimer = 0;
                    // Slower edges shake more: rawSpeed 0.6 gives amount 0.4 and offsets in [-0.1,
                    // 0.1). With rawSpeed 1 or more the old offsets are left unchanged.
                    float amount = (1f - path.first().rawSpeed);
                    if (amount > 0) {
                        offsetX = amount * 0.5f * (ThreadLocalRandom.current().nextFloat() - 0.5f);
                        offsetY = amount * 0.5f * (ThreadLocalRandom.current().nextFloat() - 0.5f);
                    }
                }
            }
        }
    }

    private void updateSteering(float delta) {
        // Reads the actor's centre back into position, so any setPosition done elsewhere is picked
        // up before steering.
        position.set(getX(Align.center), getY(Align.center));

        if (steeringBehavior != null) {
            steeringBehavior.calculateSteering(steeringOutput);
            applySteering(steeringOutput, delta);
            setPosition(position.x, position.y, Align.center);
        }
    }

    /**
     * Explicit Euler step: position moves with the old velocity before the steering acceleration
     * changes it.
     */
    private void applySteering(SteeringAcceleration<Vector2> steeringOutput, float time) {

        // Update position and linear velocity. Velocity is trimmed to maximum speed
        this.position.mulAdd(linearVelocity, time);
        // Speed is capped at maxLinearSpeed (1500 by default) after adding the acceleration.
        this.linearVelocity.mulAdd(steeringOutput.linear, time).limit(this.getMaxLinearSpeed());

        // Update orientation; if we haven't got any velocity, then we can do nothing.
        if (!linearVelocity.isZero(getZeroLinearSpeedThreshold())) {
            float newOrientation = vectorToAngle(linearVelocity);
            this.setRotation(newOrientation * MathUtils.radiansToDegrees);
        }
    }

    SteeringLocation target;

    /**
     * A dst2 above 0.25 * w * w means a distance above w / 2. A planet 40 wide is left beyond 20
     * units from its centre, and the next planet is entered within the same radius. Entry is only
     * checked while the ship is inside no planet.
     */
    private void updateCurrentPlanet() {
        if (currentPlanet != null) {
            // Check if out of planet range (by distance to centre)
            if (position.dst2(currentPlanet.getCentreX(), currentPlanet.getCentreY())
                    > currentPlanet.getWidth() * 0.25f * currentPlanet.getWidth())
                setCurrentPlanet(null);
        } else if (path.size > 0) {
            // Check if entered next planet
            float dst2 = position.dst2(path.first().to.getCentreX(), path.first().to.getCentreY());
            float f = 0.25f * path.first().to.getWidth();
            if (dst2 < path.first().to.getWidth() * f)
                setCurrentPlanet(path.first().to);
        }
    }

    private void updateAttack() {
        // Every ghost in weapon range, except those on the ship's own planet, is added once;
        // openFire runs only when the list goes from empty to one target.
        for (Ghost ghost : game.getGhosts()) {
            if (ghost.planet == currentPlanet) continue;
            if (weapon.inRange(ghost)) {
                if (!attackTargets.contains(ghost, true)) {
                    attackTargets.add(ghost);
                    if (attackTargets.size == 1) weapon.openFire();
                }
            }
        }

        // Removes dead ghosts only; live ghosts that have left range stay in the list. ceaseFire
        // runs when the last one is removed.
        Iterator<Ghost> itr = attackTargets.iterator();
        while (itr.hasNext()) {
            Ghost target = itr.next();
            if (!target.isAlive()) {
                itr.remove();
                if (attackTargets.size == 0) weapon.ceaseFire();
            }
        }
        weapon.update();
    }

    /**
     * Moves the ghost to the front, removing any earlier copy so it is not listed twice; it does
     * not call openFire.
     */
    public void addPriorityAttackTarget(Ghost ghost) {
        if (attackTargets.contains(ghost, true))
            attackTargets.removeValue(ghost, true);
        attackTargets.insert(0, ghost);
        weapon.newPriorityTarget(ghost);
    }

    public void stopAttacking() {

    }

    /**
     * Stage drawing draws nothing for the ship; its visuals come from render.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {

    }

    /**
     * The weapon is drawn first so the ship appears on top of it. W and H grow the shape by
     * LINE_OUTLINE * zoom, so an outline drawn at that size behind the fill shows as a border. The
     * batch must be a PolygonSpriteBatch.
     */
    public void render(Batch batch) {
        weapon.render(batch);

        Color color = isDisabled() ? ColourUtils.DISABLED : getColor();
        PolygonSpriteBatch spriteBatch = (PolygonSpriteBatch) batch;
        float w = getWidth();
        float h = getHeight();
        float W = w + Constants.LINE_OUTLINE * GameScreen.zoom;
        float H = h + Constants.LINE_OUTLINE * GameScreen.zoom;
        // VEC2_6 and VEC2_5 are shared scratch vectors, used here before anything else can
        // overwrite them.
        Vector2 pos = Calc.VEC2_6.set(getCentre());
        Vector2 orig = Calc.VEC2_5.set(getOriginX(), getOriginY());

        // The tremble is applied only once the game has started.
        if (game.isStarted()) pos.add(offsetX, offsetY);
        switch (type) {
            case THERMAL:
                spriteBatch.setColor(ColourUtils.OUTLINE);
                // The outline rotates about its own centre, so it turns about the same point as
                // the fill drawn next.
                spriteBatch.draw(region, pos.x - 0.5f * W, pos.y - 0.5f * H, 0.5f * W, 0.5f * H, W, H, getScaleX(), getScaleY(), getRotation());
                spriteBatch.setColor(color);
                spriteBatch.draw(region, pos.x - 0.5f * w, pos.y - 0.5f * h, orig.x, orig.y, w, h, getScaleX(), getScaleY(), getRotation());
                break;
            case QUANTUM:
                ShapeDrawer.drawFilledCircle(spriteBatch, assets, ColourUtils.OUTLINE, pos, 0.5f * W, 1);
                ShapeDrawer.drawFilledCircle(spriteBatch, assets, color, pos, 0.5f * w, 1);
                break;
            case PLASMA:
                // PLASMA's outline size is made 5% larger, and the triangle helper draws fill size
                // w and outline size W together.
                W *= 1.05f;
                H *= 1.05f;
                ShapeDrawer.drawOutlinedFilledEquilateralTriangle(spriteBatch, assets, color, pos, w, W, getRotation() - 90);
                break;
            case ELECTRIC:
                // The star outline uses 0.6 of W while the fill uses 0.5 of w.
                ShapeDrawer.drawStar(batch, assets, ColourUtils.OUTLINE, pos, 0.6f * W, 2, 3, getRotation() + 15);
                ShapeDrawer.drawStar(batch, assets, color, pos, 0.5f * w, 2, 3, getRotation() + 15);
                break;
        }
    }

    /**
     * Replaces the whole path with the single edge from the current planet; if findEdge returns
     * null the path is left as it was.
     */
    public void goToPlanetExpress(Planet planet) {
        GameEdge e = game.getGraph().findEdge(currentPlanet, planet);
        if (e != null) {
            path.clear();
            path.add(e);
            moveTimer = 0;
        }
    }

    public void goToPlanet(Planet planet) {
        // Requests are ignored once the path already holds more edges than the graph has.
        if (path.size > game.getGraph().getEdgeCount())
            return;

        if (path.size > 0) {
            // Already generating path, add path immediately after next planet
            GameEdge currentEdge = path.first();
            GameEdge backEdge = game.getGraph().findEdge(currentEdge.to, currentEdge.from);
            List<GameEdge> calculatedPath = getPath(currentEdge.to, planet);

            path.setPath(calculatedPath);

            if (backEdge != null) {
                // Check if should go back to last planet instead
                List<GameEdge> pathFromLastPlanet = getPath(currentEdge.from, planet);
                // Compares turning back with carrying on, in traversal time. On an edge taking 10
                // with moveTimer 0.3, turning back costs 3 plus the route from the from planet,
                // and carrying on costs 7 plus the route from the to planet. The back edge is
                // assumed to take as long as the current one.
                float distFromLastPlanet = currentEdge.getTimeToTraverse() * moveTimer;
                for (GameEdge e : pathFromLastPlanet)
                    distFromLastPlanet += e.getTimeToTraverse();

                if (distFromLastPlanet < path.getLength() + currentEdge.getTimeToTraverse() * (1 - moveTimer)) {
                    path.setPath(pathFromLastPlanet);
                    path.insert(0, backEdge);
                    // Flipping the timer keeps the ship in place: 0.3 along the edge is 0.7 along
                    // its reverse.
                    moveTimer = 1 - moveTimer;
                } else path.insert(0, currentEdge);
            } else path.insert(0, currentEdge);
        } else {
            // Path is currently empty, add path from last planet
            GameEdge e = game.getGraph().findEdge(lastPlanet, planet);
            if (e != null) {
                path.add(e);
                moveTimer = 0;
            } else {
                List<GameEdge> calculatedPath = getPath(lastPlanet, planet);

                if (calculatedPath.size() > 0) {
                    path.setPath(calculatedPath);
                    moveTimer = 0;
                }
            }

        }
    }

    public List<GameEdge> getPath(Planet from, Planet to) {
        return game.getShipPathCalc().getPath(from, to);
    }

    /**
     * Passing null calls exit on the old planet. A planet is entered without exiting the previous
     * one, so updateCurrentPlanet only enters while currentPlanet is null.
     */
    private void setCurrentPlanet(Planet planet) {
        if (planet == null && currentPlanet != null) {
            currentPlanet.exit(this);
            currentPlanet = null;
        } else if (planet != null) {
            currentPlanet = planet;
            currentPlanet.enter(this);
        }
    }

    public EdgePath getPath() {
        return path;
    }

    /**
     * Size in screen units found by dividing by zoom; 1 is returned while the ship is on no stage.
     */
    public float getScreenWidth() {
        return getStage() == null ? 1 : getWidth() / GameScreen.zoom;
    }

    public float getScreenHeight() {
        return getStage() == null ? 1 : getHeight() / GameScreen.zoom;
    }

    public void dispose() {
        if (weapon != null) weapon.dispose();
    }

    public float getCentreX() {
        return getX(Align.center);
    }

    public float getCentreY() {
        return getY(Align.center);
    }

    public Planet getLastPlanet() {
        return lastPlanet;
    }

    public Planet getCurrentPlanet() {
        return currentPlanet;
    }

    public Array<Ghost> getAttackTargets() {
        return attackTargets;
    }

    // Class for the list of edges to follow as a path

    public static class EdgePath extends Array<GameEdge> {

        /**
         * Sums traversal times, so this "length" is a time, unlike the per-edge getLength used for
         * moveTimer.
         */
        public float getLength() {
            float length = 0;
            for (GameEdge e : this) length += e.getTimeToTraverse();
            return length;
        }

        /**
         * Matches either end of any edge.
         */
        public boolean containsPlanet(Planet planet) {
            for (GameEdge e : this)
                if (e.from == planet || e.to == planet) return true;
            return false;
        }

        public void setPath(List<GameEdge> edges) {
            clear();
            for (GameEdge e : edges) {
                add(e);
            }
        }

    }

    // For steering

    @Override
    public Vector2 getPosition() {
        // Returns the live vector that applySteering changes, not a copy.
        return position;
    }

    @Override
    public float getOrientation() {
        // Actor rotation is kept in degrees, while the steering API works in radians.
        return getRotation() * MathUtils.degreesToRadians;
    }

    @Override
    public void setOrientation(float orientation) {
        setRotation(orientation * MathUtils.radiansToDegrees);
    }

    @Override
    public Vector2 getLinearVelocity() {
        return linearVelocity;
    }

    @Override
    public float getAngularVelocity() {
        return angularVelocity;
    }

    @Override
    public float getBoundingRadius() {
        return boundingRadius;
    }

    @Override
    public boolean isTagged() {
        return tagged;
    }

    @Override
    public void setTagged(boolean tagged) {
        this.tagged = tagged;
    }

    @Override
    public Location<Vector2> newLocation() {
        return new SteeringLocation();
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
    public float getMaxLinearSpeed() {
        return maxLinearSpeed;
    }

    @Override
    public void setMaxLinearSpeed(float maxLinearSpeed) {
        this.maxLinearSpeed = maxLinearSpeed;
    }

    @Override
    public float getMaxLinearAcceleration() {
        return maxLinearAcceleration;
    }

    @Override
    public void setMaxLinearAcceleration(float maxLinearAcceleration) {
        this.maxLinearAcceleration = maxLinearAcceleration;
    }

    @Override
    public float getMaxAngularSpeed() {
        return maxAngularSpeed;
    }

    @Override
    public void setMaxAngularSpeed(float maxAngularSpeed) {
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


    @Override
    public float getZeroLinearSpeedThreshold() {
        // Fixed threshold; the setter below refuses changes.
        return 0.01f;
    }

    @Override
    public void setZeroLinearSpeedThreshold(float value) {
        throw new UnsupportedOperationException();

    }

    /**
     * Copies position into the one shared centre vector, so a caller that keeps the result must
     * copy it.
     */
    public Vector2 getCentre() {
        return centre.set(position);
    }

    public Weapon getWeapon() {
        return weapon;
    }

    public float getMoveTimer() {
        return moveTimer;
    }

    public boolean isDisabled() {
        return disabled;
    }
}
