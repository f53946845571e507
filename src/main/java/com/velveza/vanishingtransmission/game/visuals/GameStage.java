/*
 * Hosts the game world as a scene2d stage: planets from the game's graph and the game's ships
 * become actors, a root listener pans the GraphCamera by dragging, and pooled particle effects
 * play explosions and implosions. initialise must run before drawing, because it sets the game,
 * adds the actors, frames the camera and, through clean, attaches the pan listener. setHud and
 * setTargetingHUD must also be called first, since dragging and draw use them. Each frame, act
 * updates actors and effects, draw renders the layered world, and drawShips renders ships in a
 * separate pass; clicks on planets become orders for the selected ship.
 */
package com.velveza.vanishingtransmission.game.visuals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.game.GameScreen;
import com.velveza.vanishingtransmission.game.games.LevelMaker;
import com.velveza.vanishingtransmission.game.games.MainGame;
import com.velveza.vanishingtransmission.game.objects.Ghost;
import com.velveza.vanishingtransmission.game.objects.Moon;
import com.velveza.vanishingtransmission.game.objects.Planet;
import com.velveza.vanishingtransmission.game.objects.Ship;
import com.velveza.vanishingtransmission.game.objects.Sink;
import com.velveza.vanishingtransmission.game.objects.Source;
import com.velveza.vanishingtransmission.game.objects.weapons.Laser;
import com.velveza.vanishingtransmission.game.visuals.ui.HUD;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.ColourUtils;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.graphics.GraphCamera;
import com.velveza.vanishingtransmission.utils.graphics.ShapeDrawer;

import java.util.Iterator;

public class GameStage extends Stage {

    /**
     * True between drags; the first drag event of a gesture seeds prevDragPos so its delta is zero
     * rather than a jump from where the previous gesture ended.
     */
    private boolean firstDrag = true;
    private Vector3 prevDragPos = new Vector3();

    /**
     * Effects currently playing; each one comes from one of the pools below and is returned to it
     * when complete or on clean.
     */
    Array<PooledEffect> effects = new Array<>();
    ParticleEffectPool laserExplosionPool, largeExplosionPool, implosionPool;

    GraphCamera camera;
    Assets assets;
    InputListener listener;
    MainGame game;
    HUD hud;
    TargetingSystem targetingSystem;

    Ship selectedShip;

    public GameStage(Viewport viewport, GraphCamera camera, Assets assets, Batch batch) {
        super(viewport, batch);
        this.camera = camera;
        this.assets = assets;

        // The listener is not attached here: clean adds it again after clear(), which removes the
        // root's listeners as well as its actors.
        listener = new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Claiming touchDown makes the stage send this pointer's following drag and up
                // events to this listener.
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if(!event.isCancelled()) {
                    // Raw screen pixels are used instead of x and y, because stage coordinates
                    // shift as the camera itself moves during the drag.
                    final float screen_x = Gdx.input.getX(pointer);
                    final float screen_y = Gdx.input.getY(pointer);

                    if (firstDrag) {
                        prevDragPos.set(screen_x, screen_y, 0);
                        firstDrag = false;
                    }

                    final GraphCamera camera = (GraphCamera) event.getStage().getCamera();

                    // The camera moves opposite to the finger so the world follows it; y is
                    // flipped because screen y grows downward. Scaling by zoom turns pixels into
                    // world units: at zoom 2, a 10 px drag to the right gives deltX -10 and a
                    // translation of -20.
                    final float deltX = prevDragPos.x - screen_x;
                    final float deltY = screen_y - prevDragPos.y;

                    final float fx = camera.zoom * deltX;
                    final float fy = camera.zoom * deltY;

                    camera.translate(fx, fy);

                    prevDragPos.set(screen_x, screen_y, 0);
                    event.getStage().getCamera().update();

                    hud.movedGraphCamera(deltX, deltY);
                    // Cancelling stops other listeners from also handling this drag event.
                    event.cancel();
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // A release that ends a drag is cancelled so it is not taken as a tap, while a tap
                // without dragging passes through; the flag then resets for the next gesture.
                if(!firstDrag) {
                    event.cancel();
                }
                firstDrag = true;
            }

        };

        initialiseEffects();
    }

    /**
     * Each effect is loaded once as a pool template. setEmittersCleanUpBlendFunction(false) leaves
     * the emitters' blend function set after they draw, which is why draw restores normal blending
     * after the particle pass. Each pool starts with room for its first number of instances and
     * keeps at most its second number once they are freed.
     */
    private void initialiseEffects() {
        ParticleEffect explosion = new ParticleEffect();
        explosion.load(Gdx.files.internal("particle_effects/explosion"), assets.gameAtlas);
        explosion.setEmittersCleanUpBlendFunction(false);
        explosion.scaleEffect(0.05f);
        laserExplosionPool = new ParticleEffectPool(explosion, 4,6);

        ParticleEffect largeExplosion = new ParticleEffect();
        largeExplosion.load(Gdx.files.internal("particle_effects/large_explosion"), assets.gameAtlas);
        largeExplosion.setEmittersCleanUpBlendFunction(false);
        largeExplosion.scaleEffect(0.05f);
        largeExplosionPool = new ParticleEffectPool(largeExplosion, 8,16);

        ParticleEffect implosion = new ParticleEffect();
        implosion.load(Gdx.files.internal("particle_effects/implosion"), assets.gameAtlas);
        implosion.setEmittersCleanUpBlendFunction(false);
        implosion.scaleEffect(0.1f);
        implosionPool = new ParticleEffectPool(implosion, 4, 12);
    }

    /**
     * Clears the previous level, then registers every vertex with both the stage and the camera
     * before setWorldBounds, so the bounds cover the whole graph. Ships are added only outside the
     * level maker, and the first ship in map order becomes the selection; in the level maker,
     * selectedShip stays null.
     */
    public void initialise(MainGame game) {
        System.out.println("initialise gamestage with "+game);
        clean();
        this.game = game;
        for(Planet vertex : game.getGraph().getVertices()) {
            addActor(vertex);
            camera.addVertex(vertex);
        }
        camera.setWorldBounds();

        boolean first = true;
        if (!(game instanceof LevelMaker)) {
            for(Ship ship : game.getShips().values()) {
                addActor(ship);
                if(first) {
                    selectedShip = ship;
                    first = false;
                }
            }
        }

        camera.setTracking(false);
        camera.goToOverview();
    }

    /**
     * Frees every playing effect back to its pool before the list is emptied, so the pooled
     * instances can be reused.
     */
    public void clean() {
        clear();
        addListener(listener);
        camera.clean();

        for(PooledEffect e : effects) {
            e.free();
        }
        effects.clear();

        selectedShip = null;
    }

    /**
     * Tints the "fire" emitter with the laser's colour by overwriting the RGB of its first tint
     * keyframe. The change stays in the pooled instance, but every laser explosion rewrites it
     * before use. Emitters with other names keep the colours from the effect file.
     */
    public void laserExplosion(Laser laser) {
        PooledEffect explosion = laserExplosionPool.obtain();
        explosion.setPosition(laser.getPosition().x, laser.getPosition().y);
        for(ParticleEmitter emitter : explosion.getEmitters()) {
            if(emitter.getName().equals("fire")) {
                float[] colours = emitter.getTint().getColors();
                colours[0] = laser.getColor().r;
                colours[1] = laser.getColor().g;
                colours[2] = laser.getColor().b;
            }
        }
        effects.add(explosion);
    }

    public void largeExplosion(Vector2 pos) {
        PooledEffect explosion = largeExplosionPool.obtain();
        explosion.setPosition(pos.x, pos.y);

        effects.add(explosion);
    }

    public void triggerImplosion(Planet planet) {
        PooledEffect implosion = implosionPool.obtain();
        implosion.setPosition(planet.getCentreX(), planet.getCentreY());

        effects.add(implosion);
    }

    /**
     * A living ghost on the planet becomes a priority target for the selected ship; if there is no
     * ghost, or only a dead one, the ship travels there instead.
     */
    public void clickedVertex(Planet planet) {
        Ghost ghost = game.getGhostManager().getPlanetGhost(planet);
        if(ghost != null && ghost.isAlive()) {
            selectedShip.addPriorityAttackTarget(ghost);
        }
        else {
            selectedShip.goToPlanet(planet);
        }
    }

    /**
     * Unlike a click, a long press attacks any ghost on the planet, living or dead; only a planet
     * without a ghost triggers the express route.
     */
    public void longPressedVertex(Planet planet) {
        Ghost ghost = game.getGhostManager().getPlanetGhost(planet);
        if(ghost == null) {
            selectedShip.goToPlanetExpress(planet);
        }
        else {
            selectedShip.addPriorityAttackTarget(ghost);
        }
    }

    /**
     * Effects advance by the raw frame time from Gdx.graphics instead of delta, so any scaling
     * applied to the delta passed in does not reach them.
     */
    public void act(float delta) {
        super.act(delta);

        for(PooledEffect e : effects) {
            e.update(Gdx.graphics.getDeltaTime());
        }

    }

    /**
     * Draws in layers from back to front: targeting elements, dead planets through the shader
     * effects, all actors, ghost and particle effects, health rings, then front moons. When
     * performance timers are on, timings are logged between the layers.
     */
    public void draw() {
        long time = 0L;

        if(GameScreen.printPerformanceTimers) {
            System.out.println(" GAME STAGE DRAW");
            time = TimeUtils.nanoTime();
        }
        Batch batch = getBatch();
        batch.setProjectionMatrix(getCamera().combined);

        if(!(game instanceof LevelMaker)) {
            targetingSystem.drawGameElementsBehind(batch);
        }

        // With the shader off and dead planets present, the dead planets are rendered into the
        // off-screen buffer and composed back through renderIntermediaryEffects. The flush before
        // begin sends earlier draws to the screen rather than the buffer, the flush before end
        // pushes the planets into it, and clearing to transparent black stops earlier frames from
        // showing through.
        if(!assets.shaderEffects.isShaderOn() && game.getDeadPlanets().size > 0) {
            batch.flush();
            assets.fbo.begin();
            Gdx.gl.glClearColor(0, 0, 0, 0);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            for(Planet planet : game.getDeadPlanets()) {
                planet.render(batch, 1);
            }
            batch.flush();
            assets.fbo.end();
            assets.shaderEffects.renderIntermediaryEffects(batch, assets.fbo);
            // Removes any shader that renderIntermediaryEffects left on the batch, so later layers
            // draw with the default one.
            batch.setShader(null);
        }

        if(GameScreen.printPerformanceTimers) {
            Gdx.app.log("   actors (dead)", TimeUtils.timeSinceNanos(time) + "ns");
            time = TimeUtils.nanoTime();
        }

        getRoot().draw(batch, 1f);
        if(GameScreen.printPerformanceTimers) {
            Gdx.app.log("   actors (alive)", TimeUtils.timeSinceNanos(time) + "ns");
            time = TimeUtils.nanoTime();
        }

        if(!(game instanceof LevelMaker)) {
            game.getGhostManager().renderEffects(batch);

            // Completed effects are freed to their pool and removed through the iterator as the
            // loop continues.
            Iterator<PooledEffect> iterator = effects.iterator();
            while (iterator.hasNext()) {
                PooledEffect e = iterator.next();
                e.draw(batch);
                if (e.isComplete()) {
                    e.free();
                    iterator.remove();
                }
            }

            // Restores standard alpha blending, which the particle emitters leave changed.
            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        }

        // Sources and sinks get no ring. A damaged living planet gets an arc that starts at
        // HALF_PI and sweeps healthPercent of a full turn, so at 50% it ends at 3π/2, half a
        // circle. An undamaged living planet gets a plain outlined circle. Line widths scale with
        // GameScreen.zoom.
        for(Planet planet : game.getGraph().getVertices()) {
            if (!(planet instanceof Source) && !(planet instanceof Sink)) {
                if (planet.isAlive() && planet.currentHealth() < planet.maxHealth()) {
                    ShapeDrawer.drawCircle(batch, assets, ColourUtils.OUTLINE, planet.getCentre(), planet.getPlanetRadius(), Constants.LINE_OUTLINE * 0.5f * GameScreen.zoom);
                    ShapeDrawer.drawOutlinedSemiCircle(batch, assets, planet.getColor(), planet.getCentre(), planet.getPlanetRadius(), Constants.LINE_THICKNESS_ULTRA_WIDE * GameScreen.zoom, 0.5f * Constants.LINE_OUTLINE * GameScreen.zoom, Constants.HALF_PI, Constants.HALF_PI + planet.healthPercent() * 2f * Constants.PI);
                }
                else if(planet.isAlive()) {
                    ShapeDrawer.drawOutlinedCircle(batch, assets, planet.getColor(), planet.getCentre(), planet.getPlanetRadius(), (Constants.LINE_THICKNESS) * GameScreen.zoom, (Constants.LINE_THICKNESS + Constants.LINE_OUTLINE) * GameScreen.zoom);
                }
            }
        }

        //OVERLAP MOONS ARE DRAWN AFTER EVERYTHING
        for(Planet planet : game.getGraph().getVertices()) {
            if(planet.isAlive()) {
                for (Moon moon : planet.getMoons()) {
                    if (!moon.isBehind()) {
                        moon.render(batch, GameScreen.zoom);
                    }
                }
            }
        }

        if(GameScreen.printPerformanceTimers) {
            Gdx.app.log("   rest", TimeUtils.timeSinceNanos(time) + "ns");
        }
    }

    /**
     * Renders the ships with the stage camera in a pass separate from draw, so the caller chooses
     * their layer; nothing is drawn in the level maker.
     */
    public void drawShips() {
        Batch batch = getBatch();
        batch.setProjectionMatrix(getCamera().combined);

        if(!(game instanceof LevelMaker)) {
            for (Ship ship : game.getShips().values()) {
                ship.render(batch);
            }
        }
    }

    /**
     * Expects y measured from the bottom of the screen and flips it for screenToStageCoordinates:
     * on a 1080 px tall screen, y 100 becomes 980. hit is called with touchable false, so
     * untouchable actors are found too, and anything that is not a Planet gives null. Calc.VEC2_1
     * is shared scratch space and is overwritten.
     */
    public Planet getPlanet(float screen_x, float screen_y) {
        screen_y = Gdx.graphics.getHeight() - screen_y;
        Calc.VEC2_1.set(screen_x, screen_y);
        screenToStageCoordinates(Calc.VEC2_1);
        Actor hit = hit(Calc.VEC2_1.x, Calc.VEC2_1.y, false);
        if(hit instanceof Planet) {
            hit = (Planet)hit;
        }
        else {
            hit = null;
        }
        return (Planet)hit;
    }

    public void setHud(HUD hud) {
        this.hud = hud;
    }

    public HUD getHUD() {
        return this.hud;
    }

    /**
     * Keeps the stage and camera in step, then reframes the overview so it takes the added vertex
     * into account.
     */
    public void addVertex(Planet vertex) {
        addActor(vertex);
        camera.addVertex(vertex);
        camera.goToOverview();
    }

    /**
     * Detaches the vertex from both the stage and the camera before reframing the overview without
     * it.
     */
    public void removePlanet(Planet vertex) {
        vertex.remove();
        camera.removeVertex(vertex);
        camera.goToOverview();
    }

    public Ship getSelectedShip() {
        return selectedShip;
    }

    /**
     * Selecting the already selected ship again trims its path to the first entry: removeRange
     * includes its end index, so a path of 4 loses indices 1 to 3. The ship's type key is then
     * swapped into position 3 of the ship map's key order.
     */
    public void selectShip(Ship ship) {
        if(selectedShip == ship && ship.getPath().size > 1) {
            ship.getPath().removeRange(1, ship.getPath().size - 1);
        }
        selectedShip = ship;
        game.getShips().orderedKeys().swap(game.getShips().orderedKeys().indexOf(ship.type, true), 3);
    }

    /**
     * Returns the GraphCamera passed in, so callers get the typed camera; the drag listener casts
     * to it.
     */
    @Override
    public GraphCamera getCamera() {
        return camera;
    }

    public MainGame getGame() {
        return game;
    }

    public void setTargetingHUD(TargetingSystem targetingSystem) {
        this.targetingSystem = targetingSystem;
    }

}
