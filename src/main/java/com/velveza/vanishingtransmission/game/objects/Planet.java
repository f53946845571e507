/*
 * A game-world planet: a scene2d Actor that also serves as a graph vertex, with its size taken
 * from a PlanetInfo, a health pool, cities, optional moons and a tint that reflects its health.
 * After construction, initialise must bind it to a MainGame; until then act and render do nothing.
 * Each frame, act updates the moons, the cities and the fade after a scanner ping, and draw layers
 * rear moons, the disc, the cities, the outline and front moons. Taps and long presses are passed
 * to the GameStage, except in the level editor, where dragging moves the planet instead.
 */
package com.velveza.vanishingtransmission.game.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.Sounds;
import com.velveza.vanishingtransmission.game.GameScreen;
import com.velveza.vanishingtransmission.game.games.LevelMaker;
import com.velveza.vanishingtransmission.game.games.MainGame;
import com.velveza.vanishingtransmission.game.visuals.GameStage;
import com.velveza.vanishingtransmission.menu.graph.Vertex;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.ColourUtils;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.graphics.ShapeDrawer;

import java.util.concurrent.ThreadLocalRandom;

public class Planet extends Actor implements Vertex {
    protected Assets assets;
    protected float planetRadius;
    /**
     * Cached centre, rewritten by each getCentre call.
     */
    protected Vector2 centre;
    protected CityNetwork cityNetwork;
    protected float health, maxHealth;
    protected Array<Moon> moons;
    protected float threat;

    protected Color backgroundColor;
    protected Color currentBackgroundColor;

    /**
     * Seconds left of the fade after a scanner flash; 0 when idle.
     */
    protected float pingTimer = 0f;

    public PlanetInfo info;

    protected MainGame game;
    protected boolean onPath = false;

    public final int id;
    public Planet(int id) {
        this.centre = new Vector2();
        this.id = id;
        this.health = 1f;
        this.maxHealth = 1f;
        this.backgroundColor = new Color();
        this.currentBackgroundColor = new Color();
        this.threat = 0f;

        PlanetInfo i = new PlanetInfo();
        i.size = PlanetInfo.Size.MEDIUM;
        setInfo(i);

        init(id);
    }

    public Planet(int id, PlanetInfo info) {
        this.centre = new Vector2();
        this.id = id;
        this.health = 1f;
        this.maxHealth = 1f;
        this.backgroundColor = new Color();
        this.currentBackgroundColor = new Color();
        this.threat = 0f;
        setInfo(info);

        init(id);
    }

    public void setInfo(PlanetInfo info) {
        this.info = info;
        // The actor is made info.getRadius() wide and planetRadius is half that width, e.g. 9 and
        // 4.5 for a MEDIUM planet on desktop.
        setSize(info.getRadius(), info.getRadius());
    }

    /**
     * Registers input handling and creates the moon list; both constructors call it after setInfo,
     * so the width is already set.
     */
    private void init(final int id) {

        planetRadius = getWidth() / 2f;
        setOrigin(Align.center);
        addCaptureListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                Gdx.app.log("PLANET " + id, "tapped");
                if (!event.isCancelled() && !event.isHandled()) {
                    // The click sound plays before the bounds check, so it also plays for taps
                    // outside the disc's box.
                    assets.sounds.playSound(assets.sounds.planetClick, Sounds.SoundType.GAME, 1f);

                    Vector2 v = Calc.VEC2_5;
                    // Accepts taps only inside the square of half-side planetRadius around the
                    // actor centre, in local coordinates.
                    v.set(getWidth() / 2f, getHeight() / 2f);
                    if (x < v.x - planetRadius) return;
                    if (x > v.x + planetRadius) return;
                    if (y < v.y - planetRadius) return;
                    if (y > v.y + planetRadius) return;

                    System.out.println("clicked on " + id);
                    // In the level editor, taps are not passed to the stage.
                    if(!(game instanceof LevelMaker))
                        ((GameStage) getStage()).clickedVertex(Planet.this);
                }
            }

            @Override
            public boolean longPress(Actor actor, float x, float y) {
                Gdx.app.log("PLANET " + id, "long press");
                if(!(game instanceof LevelMaker))
                    ((GameStage) getStage()).longPressedVertex(Planet.this);
                // Returning true reports the long press as handled.
                return true;
            }
        });

        this.moons = new Array<Moon>();
    }

    @Override
    protected void sizeChanged() {
        planetRadius = getWidth() / 2f;
    }

    public void initialise(MainGame game) {
        this.game = game;
        assets = game.assets;
        planetRadius = getWidth() / 2f;
        // Health is fixed at 10000 here; info.maxHealth only sets the number of cities.
        maxHealth = 10000f;
        health = maxHealth;
        // About one in five planets that are neither Source nor Sink gets a moon, with a tilt in
        // [-15, 15) degrees, a period factor in [2, 3) and radius 1.
        if(!(this instanceof Source) && !(this instanceof Sink) && ThreadLocalRandom.current().nextFloat() < 0.2f) {
            moons.add(new Moon(this, assets, 30f * ThreadLocalRandom.current().nextFloat() - 15f,  2f + ThreadLocalRandom.current().nextFloat(), 1f));
        }

        // Integer division, e.g. 1000 gives 25 cities; for SMALL the compound multiply truncates
        // back to int, giving 6.
        int noCities = info.maxHealth / 40;
        if(info.size == PlanetInfo.Size.SMALL)
            noCities *= 0.25f;

        cityNetwork = new CityNetwork(assets, this, noCities);

        // Random background colour: red 0–0.1, green 0.8–0.9, blue 1.
        backgroundColor.set(0.0f + ThreadLocalRandom.current().nextFloat() * 0.1f, 0.8f + ThreadLocalRandom.current().nextFloat() * 0.1f, 1.0f + ThreadLocalRandom.current().nextFloat() * 0.0f, 1f);
        currentBackgroundColor.set(backgroundColor);
        setColor(ColourUtils.getPlanetHealthColor(healthPercent()));

        if(game instanceof LevelMaker) {
            // In the editor, this capture listener cancels touches, so the tap and long-press
            // handlers don't reach the stage, and dragging moves the planet.
            addCaptureListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    event.cancel();
                    return true;
                }

                @Override
                public void touchDragged (InputEvent event, float x, float y, int pointer) {
                    // The pointer position minus half the size is where the lower-left corner must
                    // go for the centre to follow the pointer; it is converted to parent
                    // coordinates for setPosition.
                    Calc.VEC2_1.set(x - getWidth() / 2f, y - getHeight() / 2f);

                    Planet planet = (Planet) event.getListenerActor();
                    planet.localToParentCoordinates(Calc.VEC2_1);
                    planet.setPosition(Calc.VEC2_1.x, Calc.VEC2_1.y);

                    event.cancel();
                };
            });
        }
    }

    @Override
    public void act(float delta) {
        // Nothing runs until initialise has set the game.
        if(game == null) return;

        for(Moon moon : moons)
            moon.update();

        cityNetwork.update();
        super.act(delta);

        if(pingTimer > 0f) {
            pingTimer -= delta;
            if(pingTimer <= 0f) pingTimer = 0f;

            // a rises from 0 toward 1 as the ping fades and reaches exactly 1 on the frame the
            // timer hits 0, so the colours end at their base values.
            float a = 1f - pingTimer / Constants.SCANNER_PING_TIME;
            currentBackgroundColor.lerp(backgroundColor, a);
            getColor().lerp(ColourUtils.getPlanetHealthColor(healthPercent()), a);

            cityNetwork.lerpAllColors(a);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Dead planets are not drawn at all.
        if(!isAlive()) return;
        render(batch, parentAlpha);
    }

    public void render(Batch batch, float parentAlpha) {
        if(game == null) return;

        // Moons in the back half of their cycle are drawn before the disc so it covers them; the
        // rest are drawn last, over it.
        for(Moon moon : moons)
            if(moon.isBehind()) moon.render(batch, GameScreen.zoom);
        ShapeDrawer.drawOpaqueFilledCircle(batch, assets, currentBackgroundColor, centre, planetRadius);
        cityNetwork.render(batch);
        ShapeDrawer.drawOutlinedCircle(batch, assets, getColor(), getCentre(), getPlanetRadius(), Constants.LINE_THICKNESS_WIDE * GameScreen.zoom, (Constants.LINE_THICKNESS_WIDE + Constants.LINE_OUTLINE) * GameScreen.zoom);

        for(Moon moon : moons)
            if(!moon.isBehind()) moon.render(batch, GameScreen.zoom);
    }

    public void takeDamage(float damage) {
        // A dead planet ignores further damage, so planetDied runs only once.
        if(health == 0f) return;
        health -= damage;
        // The tint is updated before the death check; on death it is replaced with white.
        setColor(ColourUtils.getPlanetHealthColor(healthPercent()));
        if(health <= 0) {
            assets.sounds.playSound(assets.sounds.planetDeath, Sounds.SoundType.GAME, 1f);

            health = 0f;
            game.planetDied(this);

            backgroundColor.set(ColourUtils.PLANET_DEAD_BACKGROUND);
            currentBackgroundColor.set(backgroundColor);

            setColor(Color.WHITE);
        }
    }

    public void scannerPing() {
        // Flashes the planet and its cities white; act then fades them back over
        // SCANNER_PING_TIME.
        pingTimer = Constants.SCANNER_PING_TIME;
        currentBackgroundColor.set(Color.WHITE);
        setColor(Color.WHITE);
        cityNetwork.setAllCurrentColors(Color.WHITE);
    }

    public void enter(Ship ship) {
        game.shipEnter(ship, this);
    }

    public void exit(Ship ship) {
        game.shipExit(ship, this);
    }

    public boolean hostingShip() {
        // True if any ship's last planet is this one.
        for(Ship ship : game.getShips().values())
            if(ship.lastPlanet == this) return true;
        return false;
    }

    public boolean hasGhost() {
        for(int i = 0, n = game.getGhosts().size; i < n; i++)
            if(game.getGhosts().get(i).planet == this) return true;
        return false;
    }

    public float getPlanetRadius() {
        return planetRadius;
    }

    public int getId() { return id; }

    @Override
    public float getCentreX() {
        return getX(Align.center);
    }

    @Override
    public float getCentreY() {
        return getY(Align.center);
    }

    @Override
    public Vector2 getCentre() {
        // Returns the shared centre field, not a new vector, so the next call overwrites what
        // earlier callers hold.
        return centre.set(getCentreX(), getCentreY());
    }

    public boolean isOnPath() {
        return onPath;
    }

    public void setOnPath(boolean onPath) {
        this.onPath = onPath;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash depend only on id, so two Planet objects with the same id count as the
        // same key.
        if (o == this) {
            return true;
        }
        if (!(o instanceof Planet)) {
            return false;
        }

        Planet v = (Planet) o;
        if (this.id != v.id) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 17;
        hash = 31 * hash + id;
        return hash;
    }

    @Override
    public String toString() {
        return "" + id;
    }

    @Override
    public float getBoundingWidth() {
        // Diameter of the disc, used as the vertex's bounding size.
        return 2f * planetRadius;
    }

    @Override
    public float getBoundingHeight() {
        return 2f * planetRadius;
    }

    public boolean isAlive() {
        return health > 0f;
    }

    public float currentHealth() {
        return health;
    }

    public float maxHealth() {
        return maxHealth;
    }

    public float healthPercent() {
        // Clamped to [0, 1]; e.g. 2500 of 10000 gives 0.25.
        if(health < 0f) return 0f;
        else if(health > maxHealth) return 1f;
        else return health / maxHealth;
    }

    @Override
    public boolean cameraIgnore() {
        return false;
    }

    public Array<Moon> getMoons() {
        return moons;
    }

    @Override
    public float getCameraBorder() {
        return 0.1f;
    }

    public float getThreat() {
        return threat;
    }

    public void setThreat(float threat) {
        this.threat = threat;
    }
}
