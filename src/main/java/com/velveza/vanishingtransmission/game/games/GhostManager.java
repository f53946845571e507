/*
 * GhostManager runs the ghost waves of one MainGame. initialise binds the game and sizes the wave
 * count. update, called each frame, announces waves by game time, ticks the appearance timer and
 * updates ghosts. startWave scores the open planets by threat and spawns that wave's ghosts into a
 * holding bay. When the timer runs out, they move to the active list and ships and targeting are
 * told. ghostDied awards bonuses and tells the game, targeting system, HUD and every ship's
 * weapon. initialise must run before update or startWave, since clean nulls both arrays.
 */
package com.velveza.vanishingtransmission.game.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.game.objects.GameEdge;
import com.velveza.vanishingtransmission.game.objects.Ghost;
import com.velveza.vanishingtransmission.game.objects.Planet;
import com.velveza.vanishingtransmission.game.objects.Ship;
import com.velveza.vanishingtransmission.game.visuals.ui.HUD;
import com.velveza.vanishingtransmission.game.visuals.ui.WaveIntro;
import com.velveza.vanishingtransmission.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

public class GhostManager {

    MainGame game;

    /**
     * Active ghosts that have appeared. holdingBay holds spawned ghosts still counting down to
     * appear.
     */
    private Array<Ghost> ghosts;
    private Array<Ghost> holdingBay;
    private WaveIntro waveIntro;
    /**
     * -1 means no wave yet. The first update with game time above zero moves it to 0.
     */
    private int wave = -1;
    private int totalWaves = 1;
    private int ghostsKilled = 0;
    private float appearanceTimer = 0;
    private boolean on = false;
    /**
     * Fraction of the game per wave, set to 1/totalWaves by initialise.
     */
    float flowPercentWaveInterval = 0.2f;
    float nextTriggerFlowPercent = 0f;
    ThreatComparator threatComparator = new ThreatComparator();

    private HUD hud;

    private ParticleEffectPool effectsPool;
    private ParticleEffectPool comingEffectsPool;

    public GhostManager(HUD hud, Assets assets) {

        waveIntro = hud.getWaveIntro();
        this.hud = hud;

        ParticleEffect ghostEffect = new ParticleEffect();
        ghostEffect.load(Gdx.files.internal("particle_effects/ghost"), assets.gameAtlas);
        ghostEffect.setEmittersCleanUpBlendFunction(false);
        ghostEffect.scaleEffect(0.10f);
        // The pool starts with capacity 4 and keeps at most 6 freed effects.
        effectsPool = new ParticleEffectPool(ghostEffect, 4, 6);

        ParticleEffect ghostComingEffect = new ParticleEffect();
        ghostComingEffect.load(Gdx.files.internal("particle_effects/ghost_coming"), assets.gameAtlas);
        ghostComingEffect.setEmittersCleanUpBlendFunction(false);
        ghostComingEffect.scaleEffect(0.10f);
        comingEffectsPool = new ParticleEffectPool(ghostComingEffect, 4, 6);
    }

    /**
     * Returns to the state before initialise, so initialise must run again before update.
     */
    public void clean() {
        Gdx.app.log("GHOST MANAGER", "clean");
        game = null;
        ghosts = null;
        holdingBay = null;
        wave = -1;
        totalWaves = 1;
        appearanceTimer = 0;
        on = false;
        flowPercentWaveInterval = 0.2f;
        nextTriggerFlowPercent = 0f;
        ghostsKilled = 0;
    }
    
    public void initialise(MainGame game) {
        clean();
        this.game = game;
        ghosts = new Array<>();
        holdingBay = new Array<>();
        // One wave per initialiser row. With 4 rows, the interval becomes 0.25.
        totalWaves = game.info.getGhostInitialisers().length;
        flowPercentWaveInterval = 1f / totalWaves;
    }

    public void update() {

        // Pausing or winning freezes the timer, the ghosts and the wave count.
        if (game.isPaused() || game.isWon()) {
            return;
        }

        if (on) {
            // Update ghost visibility
            if (appearanceTimer > 0) {
                appearanceTimer -= Gdx.graphics.getDeltaTime();
                // When the timer crosses zero, every held ghost joins the active list at once with
                // its full effect. Then weapons and the targeting system learn that ghosts
                // appeared.
                if (appearanceTimer <= 0) {
                    appearanceTimer = 0;
                    // Done appearing
                    for (Ghost ghost : holdingBay) {
                        ghosts.add(ghost);
                        ghost.setHasAppeared(true);
                        addGhostEffect(ghost);
                    }
                    holdingBay.clear();

                    for (Ship ship : game.getShips().values()) {
                        ship.getWeapon().ghostsAppeared();
                    }
                    game.targetingSystem.ghostsHaveAppeared();

                }
            }

            // Update ghosts
            Iterator<Ghost> iterator = ghosts.iterator();
            // The iterator lets flagged ghosts be dropped during the same pass.
            while (iterator.hasNext()) {
                Ghost ghost = iterator.next();
                ghost.update();
                if (ghost.isFlaggedForRemoval()) {
                    iterator.remove();
                }
            }
            for (Ghost ghost : holdingBay) {
                ghost.update();
            }

            // Wave n is announced once game time passes (n + 1) times TIME_BETWEEN_WAVES. From -1,
            // the first trigger is any time above 0 and the next is above one interval. At most
            // one wave advances per frame.
            if (game.gameTime > (wave + 1) * Constants.TIME_BETWEEN_WAVES) {
                wave++;
                if (wave == 0) {
                    // Intro
                    waveIntro.incomingWave(wave, WaveIntro.DramaLevel.GLITCH_AND_TEXT);
                } else {
                    waveIntro.incomingWave(wave, WaveIntro.DramaLevel.GLITCH_AND_TEXT);

                }
            }
        }
    }


    public void ghostDied(Ghost ghost) {

        // Bonuses are added before the kill is reported to the game, targeting system and HUD.
        addBonuses(ghost);

        ghostsKilled++;
        game.killedGhost(ghost);
        game.screen.getTargetingSystem().killedGhost(ghost);
        game.screen.getHud().killedGhost(ghost);
        // ghostsKilled counts across all waves, so this equals the first wave's ghost count only
        // once.
        if (ghostsKilled == game.info.getGhostInitialisers()[0].length) {
            hud.openTutorialPointer(Tutorial.Pointer.FINAL_DESCRIPTION);
        }

        // Remove all targets
        OrderedMap.OrderedMapValues<Ship> vals = new OrderedMap.OrderedMapValues<>(game.ships);
        for (Ship ship : vals) {
            ship.getWeapon().ghostDied(ghost);
            ship.getAttackTargets().removeValue(ghost, true);
        }
    }

    private void addBonuses(Ghost ghost) {

        System.out.println("ADD BONUSES");

        // Damage dealt

        int noShips = 0;
        // Each entry below 1.5 counts as a ship that attacked recently. For example, {0.3, 2.0,
        // 1.0, 5.0} counts 2, giving DOUBLE_TEAM. A count of zero gives no team bonus.
        for (int i = 0; i < ghost.lastAttacks.length; i++) {
            if (ghost.lastAttacks[i] < 1.5f) {
                noShips++;
            }
        }

        if (noShips == 1) {
            ghost.bonuses.add(Bonus.SOLO);
        } else if (noShips == 2) {
            ghost.bonuses.add(Bonus.DOUBLE_TEAM);
        } else if (noShips == 3) {
            ghost.bonuses.add(Bonus.TRIPLE_THREAT);
        } else if (noShips == 4) {
            ghost.bonuses.add(Bonus.QUADRUPLE_MASSACRE);
        }

        // End of fight

        if (ghost.getPlanet().healthPercent() < 0.15f) {
            ghost.bonuses.add(Bonus.NICK_OF_TIME);
        }

    }

    public void renderEffects(Batch batch) {

        // Render non-additive first
        for (Ghost ghost : ghosts) {
            ghost.renderNonAdditive(batch);
        }
        for (Ghost ghost : holdingBay) {
            ghost.renderNonAdditive(batch);
        }

        for (Ghost ghost : ghosts) {
            ghost.renderAdditive(batch);
        }
        for (Ghost ghost : holdingBay) {
            ghost.renderAdditive(batch);
        }
    }



    public void startWave() {

        // No spawning after a win or once the wave index reaches the number of initialiser rows.
        if (game.isWon() || totalWaves <= wave) {
            return;
        }

        if (on) {

            // The ghost count is the length of this wave's initialiser row.
            int noGhosts = game.info.getGhostInitialisers()[wave].length;

            // Get all the allowed planets
            List<Planet> planets = new ArrayList<Planet>();
            // Candidates start at threat 0; -1 marks an excluded planet so the distance pass skips
            // it.
            for (Planet planet : game.graph.getVertices()) {
                if (isValidPlanet(planet)) {
                    planet.setThreat(0);
                    planets.add(planet);
                } else {
                    planet.setThreat(-1);
                }
            }

            if (planets.size() == 0) {
                return;
            }

            // Create a threat level for each planet
            for (Ship ship : game.ships.values()) {
                // Each ship adds its path distance to every candidate, so planets far from all
                // ships score higher.
                Map<Planet, Number> distanceMap = game.shipPathCalc.getDistanceMap(ship.getLastPlanet(), planets);
                for (Planet planet : distanceMap.keySet()) {
                    if (planet.getThreat() >= 0) {
                        planet.setThreat(planet.getThreat() + distanceMap.get(planet).floatValue());
                    }
                }
            }

            // Adjust by planet health and flow
            float currentFlow = game.getCurrentFlow();
            for (Planet planet : planets) {

                // Health: A damaged planet is more attractive
                planet.setThreat(planet.getThreat() * (2 - planet.healthPercent()));

                // Flow: A planet with higher flow is more attractive
                float flow = 0;
                for (GameEdge e : game.graph.getInEdges(planet)) {
                    flow += e.getFlow();
                }
                for (GameEdge e : game.graph.getOutEdges(planet)) {
                    flow += e.getFlow();
                }
                // Multiplies by 3 plus the planet's share of current flow. In and out flow of 2
                // against a current flow of 4 gives ×3.5.
                planet.setThreat(planet.getThreat() * (3 + flow / currentFlow));
            }

            // Pick the n most threatening planets
            Collections.sort(planets, threatComparator);

            // Swap a few places around
            swapTwoPlanets(planets);
            swapTwoPlanets(planets);

            // Add the ghosts to the holding bay
            Iterator<Planet> iterator = planets.iterator();
            // Stops at the wave's ghost count or when candidates run out, so a wave may spawn
            // fewer ghosts. ghostsAdded also picks each ghost's initialiser.
            for (int ghostsAdded = 0; ghostsAdded < noGhosts && iterator.hasNext(); ghostsAdded++) {
                Planet planet = iterator.next();
                Ghost ghost = new Ghost(game.info.getGhostInitialisers()[wave][ghostsAdded], planet, this);
                holdingBay.add(ghost);
                game.targetingSystem.addTarget(ghost);
                addGhostComingEffect(ghost);
            }

            // Set a timer until they appear
            appearanceTimer = 3f;

            hud.openTutorialPointer(Tutorial.Pointer.ATTACKING);
            game.assets.shaderEffects.stop();

        }

    }

    private void addGhostComingEffect(Ghost ghost) {
        ParticleEffectPool.PooledEffect ghostComingEffect = comingEffectsPool.obtain();
        ghostComingEffect.setPosition(ghost.getCentre().x, ghost.getCentre().y);
        ghost.setEffect(ghostComingEffect);
    }

    private void addGhostEffect(Ghost ghost) {
        ParticleEffectPool.PooledEffect ghostEffect = effectsPool.obtain();
        ghostEffect.setPosition(ghost.getCentre().x, ghost.getCentre().y);
        // The earlier pooled effect is freed back to its pool before being replaced.
        if (ghost.getEffect() != null)
            ghost.getEffect().free();
        ghost.setEffect(ghostEffect);
    }

    private void swapTwoPlanets(List<Planet> planets) {
        if (planets.size() > 1) {
            // i lies in [0, size-2] and j in [i, size-1]. With 5 planets, i is 0 to 3 and j is i
            // to 4. j may equal i, leaving the list unchanged.
            int i = ThreadLocalRandom.current().nextInt(0, planets.size() - 1);
            int j = ThreadLocalRandom.current().nextInt(i, planets.size());
            Collections.swap(planets, i, j);
        }
    }

    private boolean isValidPlanet(Planet planet) {
        // Excludes the sink and source, dead planets, and planets holding a ship or a ghost.
        return planet != game.sink && planet != game.source && planet.isAlive() && !planet.hostingShip() && !planet.hasGhost();
    }

    class ThreatComparator implements Comparator<Planet> {

        @Override
        public int compare(Planet a, Planet b) {
            // Compares b against a for descending order. signum keeps small gaps: a gap of 0.4
            // cast straight to int would be 0, but signum gives 1.
            return (int) Math.signum(b.getThreat() - a.getThreat());
        }
    }

    /**
     * Only active ghosts are removed, from the list and from every ship's attack targets; the
     * holding bay is untouched.
     */
    void removeAllGhosts() {
        Iterator<Ghost> iterator = ghosts.iterator();
        while (iterator.hasNext()) {
            Ghost ghost = iterator.next();
            for (Ship ship : game.ships.values()) {
                ship.getAttackTargets().removeValue(ghost, true);
            }
            iterator.remove();
        }
    }

    public Ghost getPlanetGhost(Planet planet) {
        // Searches active ghosts only, returning null when none sits on the planet.
        for (Ghost ghost : ghosts) {
            if (ghost.getPlanet() == planet) {
                return ghost;
            }
        }
        return null;
    }

    public long getMaxIthidium() {
        return 0;
    }

    public Array<Ghost> getGhosts() {
        return ghosts;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public int getTotalWaves() {
        return totalWaves;
    }

    public static class WaveInitialiser {

        int noWaves;

        public WaveInitialiser() {
        }

    }

}
