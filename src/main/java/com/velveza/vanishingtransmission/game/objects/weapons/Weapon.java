/*
 * Manages a ship's turrets and its optional special attack, and decides which ghost each turret
 * shoots. The constructor builds the turrets and the special from the ship type. initialise must
 * then give them the game before update and render run each frame. Targets come from the ship's
 * attack-target list: update gives one free turret a target per cooldown window, openFire pairs
 * turrets with targets by index, and newPriorityTarget moves a busy turret onto a chosen ghost.
 * Range checks use the first turret's range widened by the ghost's planet radius. One reused
 * ghosts array serves as scratch for both target assignment and getGhostsCurrentlyAttacking.
 */
package com.velveza.vanishingtransmission.game.objects.weapons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Array;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.game.games.MainGame;
import com.velveza.vanishingtransmission.game.objects.Ghost;
import com.velveza.vanishingtransmission.game.objects.Ship;
import com.velveza.vanishingtransmission.game.objects.ShipType;

import java.util.Iterator;
import java.util.concurrent.ThreadLocalRandom;

public class Weapon {

    private Array<Turret> turrets;
    Ship ship;
    Special special;

    public Weapon(ShipType type, Ship ship, Assets assets) {
        this.ship = ship;

        // Only ELECTRIC ships get 12 turrets; every other type gets one.
        int numTurrets = 1; // Default to 1 turret

        // If this is a lightning ship...
        if (type == ShipType.ELECTRIC) {
            numTurrets = 12;
        }

        this.turrets = new Array<Turret>(numTurrets);

        for (int i = 0; i < numTurrets; i++) {
            Turret turret = null;
            // Each type builds its own turret class. PLASMA and QUANTUM also build a special, and
            // since they have one turret it is created once. A type with no case leaves turret
            // null, so nothing is added for it.
            switch (type) {
                case ELECTRIC:
                    turret = new LightningTurret(this, ship, assets, i);
                    break;
                case THERMAL:
                    turret = new HeatBeamTurret(this, ship, assets, i);
                    break;
                case PLASMA:
                    turret = new LaserTurret(this, ship, assets, i);
                    this.special = new SpecialPurple(ship, assets);
                    break;
                case QUANTUM:
                    turret = new StunTurret(this, ship, assets, i);
                    this.special = new SpecialGreen(ship, assets);
                    break;
            }

            if (turret != null) {
                turrets.add(turret);
            }
        }

        // Scratch list shared by assignATargetToTurret and getGhostsCurrentlyAttacking; each of
        // them clears it before use.
        this.ghosts = new Array<>();
    }

    public void specialAttack() {
        System.out.println("special "+ship.type);
        // Special attack action
        if (special != null) {
            special.fire();
        }

        // Make all turrets overcharge
        for (Turret turr : turrets) {
            turr.overcharge();
        }
    }

    public void openFire() {

        // Cease-fire then sequentially open fire on targets
        ceaseFire();

        // Turret t gets target t. With 12 turrets and 3 targets, only turrets 0 to 2 may fire. A
        // turret that is off, or whose paired target is out of range, stays idle rather than
        // moving on to the next target.
        for (int t = 0, s = 0; t < turrets.size && s < ship.getAttackTargets().size; t++, s++) {
            if (turrets.get(t).isOn() && inRange(ship.getAttackTargets().get(s))) {
                turrets.get(t).openFire(ship.getAttackTargets().get(s));
            }
        }
    }

    /**
     * Seconds left before update may assign another target; it counts down by frame delta.
     */
    float assignCooldown = 0.f;

    private Array<Ghost> ghosts;

    private void assignATargetToTurret(Turret t) {
        System.out.println(ship.type);
        // Get a ghost that this turret can target
        ghosts.clear();
        // Candidate list: every attack target within range, kept in the ship's list order.
        for (Ghost g : ship.getAttackTargets()) {
            if (inRange(g)) {
                ghosts.add(g);
            }
        }

        // Remove all ghosts that have a turret attacking
        for (int i = 0, n = turrets.size; i < n; i++) {
            // Drops ghosts already held by any turret, compared by identity, so free turrets
            // spread across different ghosts.
            ghosts.removeValue(turrets.get(i).target, true);
        }

        Iterator<Ghost> itr = ghosts.iterator();
        for (int i = 0, n = turrets.size; itr.hasNext();) {
            Ghost g = itr.next();
            for (i = 0; i < n; i++) if (turrets.get(i).target == g) {
                itr.remove();
                break;
            }
        }


        // Open fire on the first available ghost
        if (ghosts.size > 0) {
            t.ceaseFire();
            t.openFire(ghosts.first());
        }

        // Set a cooldown before the next assignment
        assignCooldown = 0.15f;
    }

    public void ceaseFire() {
        for (Turret t : turrets) {
            t.ceaseFire();
        }
    }

    public void update() {
        if (assignCooldown > 0.f) {
            // Counts down by real frame time and may go below zero, which the <= 0 check below
            // treats as ready.
            assignCooldown -= Gdx.graphics.getDeltaTime();
        }


        // Target logic
        for (int i = 0, n = turrets.size; i < n; i++) {
            Turret t = turrets.get(i);

            // With no attack targets, turrets keep whatever target they hold and are only updated.
            if (ship.getAttackTargets().size > 0) {
                // If we don't have a target
                if (t.target == null) {
                    // Make sure we can assign a target yet
                    // Make sure the ship is not already targeted
                    if (assignCooldown <= 0.f && t.isOn() && !ship.getAttackTargets().contains(t.target, true)) {
                        assignATargetToTurret(t);
                    }
                } else if (!inRange(t.target)) {
                    // If we're now out of range of our previous target
                    t.target = null;
                }
            }

            // Update the turret
            t.update();
        }

        // Update the special, if applicable
        if (special != null) {
            special.act();
        }
    }

    public void newPriorityTarget(Ghost g) {
        // Only act if the ghost is in range and no turret is already targeting it
        if (inRange(g) && getTurretAttacking(g) == null) {

            // Starting from the last attack target, re-assign the first active turret found attacking it
            for (int i = ship.getAttackTargets().size-1; i >= 0 ; i--) {
                for (int t = 0, n = turrets.size; t < n; t++) {
                    Turret turret = turrets.get(t);
                    if (turret.isOn() && turret.target == ship.getAttackTargets().get(i)) {
                        turret.target = g;
                        return;
                    }
                }
            }
        }

    }

    public void render(Batch batch) {
        // Render stuff
        for (int i = 0, n = turrets.size; i < n; i++) {
            Turret t = turrets.get(i);
            t.render(batch);
        }

        if (special != null) {
            special.render(batch);
        }
    }

    /**
     * Returns the first turret whose target is g by identity, or null when none is.
     */
    public Turret getTurretAttacking(Ghost g) {
        for (Turret t : turrets) {
            if (t.target == g) {
                return t;
            }
        }

        return null;
    }

    public void initialise(MainGame game) {
        for (int i = 0, n = turrets.size; i < n; i++) {
            Turret t = turrets.get(i);
            t.setGame(game);
            // Random starting angle in [0, 360) degrees for each turret.
            t.setOrientation(ThreadLocalRandom.current().nextFloat() * 360.f);
        }
        if (special != null) {
            special.setGame(game);
        }
    }

    public float getRange() {
        // All range checks use the first turret's range.
        return turrets.first().getRange();
    }

    public void dispose() {
        for (int i = 0, n = turrets.size; i < n; i++) {
            Turret t = turrets.get(i);
            t.dispose();
        }
    }

    public boolean inRange(Ghost g) {
        // Compares squared distances, which avoids a square root. Range 100 and planet radius 20
        // give a limit of 120² = 14400, so a ghost centre 119 units away (14161) is in range and
        // one 120 away is not.
        return ship.getPosition().dst2(g.getCentre()) < (getRange() + g.getPlanet().getPlanetRadius())*(getRange() + g.getPlanet().getPlanetRadius());
    }

    /**
     * Returns the shared scratch array, which the next call here or to assignATargetToTurret
     * clears. A ghost targeted by two turrets appears twice.
     */
    public Array<Ghost> getGhostsCurrentlyAttacking() {
        this.ghosts.clear();
        for (int i = 0, n = turrets.size; i < n; i++) {
            Turret t = turrets.get(i);
            if (t.target != null) {
                ghosts.add(t.target);
            }
        }

        return ghosts;
    }

    public void ghostDied(Ghost ghost) {
        // Ghost events go only to the special; turrets are not told here.
        if (special != null) {
            special.ghostDied(ghost);
        }
    }

    public void ghostsAppeared() {
        if (special != null) {
            special.ghostsAppeared();
        }
    }
}
