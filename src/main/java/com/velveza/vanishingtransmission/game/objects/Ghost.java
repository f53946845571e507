/*
 * Represents an enemy occupying a planet. Its health and damage per second scale with level, and
 * while the ghost and its planet are alive, each update drains the planet unless the ghost is
 * frozen or has not yet appeared. Ship hits and freezes feed a per-ship-type timer of recent
 * attacks. When the ghost dies, its pooled particle effect is allowed to finish and is then freed,
 * and the ghost is flagged for removal. An effect must be assigned through setEffect before update
 * or rendering, and position queries delegate to the planet.
 */
package com.velveza.vanishingtransmission.game.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.velveza.vanishingtransmission.game.games.Bonus;
import com.velveza.vanishingtransmission.game.games.GhostManager;
import com.velveza.vanishingtransmission.utils.Constants;

public class Ghost implements Targetable {
    /**
     * Shared by all ghosts, giving each new ghost the next id in creation order.
     */
    private static int idCounter = 0;

    /**
     * Seconds since each ship type last hit this ghost, indexed by ShipType.getIndex; the large
     * start values mean there was no recent attack.
     */
    public float[] lastAttacks = {99999f, 99999f, 99999f, 99999f};
    public final int id = idCounter++;

    protected final Planet planet;
    protected float health;
    protected float freezeTimer = 0;
    protected boolean hasAppeared = false;
    protected boolean flaggedForRemoval = false;

    protected float maxHealth;
    protected float dps;

    protected final int level;

    protected ParticleEffectPool.PooledEffect effect;
    public final Array<Bonus> bonuses;

    private final GhostManager manager;

    public Ghost(int level, Planet planet, GhostManager manager) {
        this.planet = planet;
        this.manager = manager;
        // Level 3 gives 600 health and 300 damage per second.
        maxHealth = level * 200;
        dps = level * 100;
        this.level = level;
        bonuses = new Array<Bonus>();
        initialise();
    }

    /**
     * Restores full health and clears any freeze.
     */
    public void initialise() {
        health = maxHealth;
        freezeTimer = 0;
    }

    public void update() {
        int n = lastAttacks.length;

        for (int i = 0; i < n; i++) {
            lastAttacks[i] += Gdx.graphics.getDeltaTime();
        }

        if (!flaggedForRemoval && planet != null) {
            // A frozen living ghost's effect is not advanced, holding its animation still, while a
            // dead ghost's effect keeps playing until it completes.
            if (!isFrozen() || !isAlive()) {
                effect.update(Gdx.graphics.getDeltaTime());
            }

            if (isAlive()) {
                // If the planet has died, the ghost dies with it without notifying the manager.
                if (!planet.isAlive()) {
                    health = 0;
                    freezeTimer = 0;
                }

                if (freezeTimer > 0) {
                    freezeTimer -= Gdx.graphics.getDeltaTime();
                } else if (hasAppeared) {
                    // Damage is scaled by frame time, so the planet loses dps health per second.
                    planet.takeDamage(dps * Gdx.graphics.getDeltaTime());
                }
            } else if (hasAppeared()) {
                // Lets the effect stop emitting, so that isComplete can become true.
                effect.allowCompletion();
            }

            if (effect.isComplete()) {
                // Returns the effect to its pool; from then on update and render skip this ghost.
                effect.free();
                effect = null;
                flaggedForRemoval = true;
            }
        }
    }

    /**
     * The effect's emitters are drawn in two passes split by blend type, so the caller can change
     * the batch's blend mode between them.
     */
    public void renderAdditive(Batch batch) {
        if (!flaggedForRemoval) {
            for (ParticleEmitter emitter : effect.getEmitters()) {
                if (emitter.isAdditive()) {
                    emitter.draw(batch);
                }
            }
        }
    }

    public void renderNonAdditive(Batch batch) {
        if (!flaggedForRemoval) {
            for (ParticleEmitter emitter : effect.getEmitters()) {
                if (!emitter.isAdditive()) {
                    emitter.draw(batch);
                }
            }
        }
    }

    public void takeDamage(float damage, ShipType type) {
        // kill sets health to exactly 0, so later hits are ignored and the manager is told only
        // once.
        if (health != 0) {
            lastAttacks[type.getIndex()] = 0;

            health -= damage;

            if (health <= 0f) {
                kill();
            }
        }
    }

    public void kill() {
        health = 0;
        manager.ghostDied(this);
        freezeTimer = 0;
    }

    /**
     * Same as kill() except that the manager notification can be skipped.
     */
    public void kill(boolean alertManager) {
        health = 0;
        if (alertManager) {
            manager.ghostDied(this);
        }
        freezeTimer = 0;
    }

    public int getIthidium() {
        return Constants.getIthidium(level);
    }

    public void freeze(float duration) {
        if(isAlive()) {
            freezeTimer = duration;
            // Setting the quantum entry to -duration makes it reach zero when the freeze ends and
            // then count up as usual.
            lastAttacks[ShipType.QUANTUM.getIndex()] = -duration;
        }
    }

    @Override
    public boolean isAlive() {
        return health > 0;
    }

    public Planet getPlanet() {
        return planet;
    }

    @Override
    public float getX() {
        return planet.getX();
    }

    @Override
    public float getY() {
        return planet.getY();
    }

    @Override
    public float getCentreX() {
        return planet.getCentreX();
    }

    @Override
    public float getCentreY() {
        return planet.getCentreY();
    }

    @Override
    public float getWidth() {return planet.getWidth();}

    @Override
    public float getHeight() {
        return planet.getHeight();
    }

    @Override
    public Stage getStage() {
        return planet.getStage();
    }

    @Override
    public Vector2 getCentre() {
        return planet.getCentre();
    }

    @Override
    public float currentHealth() {
        return health;
    }

    @Override
    public float maxHealth() {
        return maxHealth;
    }

    public boolean hasAppeared() {
        return hasAppeared;
    }

    public int getLevel() {
        return level;
    }

    public void setHasAppeared(boolean hasAppeared) {
        this.hasAppeared = hasAppeared;
    }

    @Override
    public String toString() {
        return "Ghost [health=" + health + ", planet=" + planet + "]";
    }

    public boolean isFrozen() {
        return freezeTimer > 0;
    }

    public ParticleEffectPool.PooledEffect getEffect() {
        return effect;
    }

    public void setEffect(ParticleEffectPool.PooledEffect effect) {
        this.effect = effect;
    }

    public boolean isFlaggedForRemoval() {
        return flaggedForRemoval;
    }
}
