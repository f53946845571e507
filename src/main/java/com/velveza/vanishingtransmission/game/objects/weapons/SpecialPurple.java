/*
 * A special weapon that fires a volley of bombs along the planet graph. fire sets the volley size
 * and launches the first bomb at once. act counts fireTimer down to launch the rest, one bomb per
 * timeBetweenShots, and moves every Bomb along its path of planet centres until it explodes and is
 * removed. With living ghosts, each bomb aims at the ghost planet nearest the ship; with none, it
 * aims at a shuffled planet other than the ship's current or last one. ghostDied and
 * ghostsAppeared make every bomb re-aim or blow up. setGame must run before fire, because
 * launching and pathing read game.
 */
package com.velveza.vanishingtransmission.game.objects.weapons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.Sounds;
import com.velveza.vanishingtransmission.game.GameScreen;
import com.velveza.vanishingtransmission.game.games.MainGame;
import com.velveza.vanishingtransmission.game.objects.GameEdge;
import com.velveza.vanishingtransmission.game.objects.Ghost;
import com.velveza.vanishingtransmission.game.objects.Planet;
import com.velveza.vanishingtransmission.game.objects.Ship;
import com.velveza.vanishingtransmission.game.visuals.GameStage;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.ColourUtils;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.graphics.ShapeDrawer;

import java.util.Comparator;
import java.util.List;

public class SpecialPurple implements Special {

    Ship ship;
    Assets assets;
    MainGame game;

    /**
     * Bombs still to launch in the current volley; launchBomb decrements it and reset clears it.
     */
    int shotsLeft;
    /**
     * Seconds until the next bomb; zero means no volley is pending, so act launches nothing.
     */
    float fireTimer = 0f;
    final float timeBetweenShots = .2f;

    private Array<Bomb> bombs = new Array<Bomb>();
    /**
     * One iterator is reused each frame so act can drop exploded bombs while walking the array,
     * without allocating.
     */
    private Array.ArrayIterator<Bomb> bombIterator = new Array.ArrayIterator<Bomb>(bombs);

    public SpecialPurple(Ship ship, Assets assets) {
        this.ship = ship;
        this.assets = assets;
    }

    @Override
    public void fire() {
        // Calling fire during a volley restarts the count at full instead of adding to it.
        shotsLeft = Constants.PURPLE_BOMBS_NUMBER;
        launchBomb();
    }

    private void launchBomb() {
        assets.sounds.playSound(assets.sounds.purpleSpecialFire, Sounds.SoundType.WEAPON, .8f);
        //get targets
        Array<Planet> targets = new Array<Planet>(game.getGhosts().size);
        // The target list is rebuilt on every launch and only its first entry is used. So with
        // ghosts alive, each bomb goes to whichever ghost planet is nearest the ship at that
        // moment.
        if (game.getGhosts().size > 0) {
            for (int i = 0, n = game.getGhosts().size; i < n; i++) {
                Ghost ghost = game.getGhosts().get(i);
                if (ghost.isAlive())
                    targets.add(ghost.getPlanet());
            }
            targets.sort(distanceComparator);
        } else {
            for (Planet planet : game.getGraph().getVertices()) {
                if (planet != ship.getCurrentPlanet() && planet != ship.getLastPlanet())
                    targets.add(planet);
            }
            targets.shuffle();
        }
        //launch a bomb at the first target
        if (targets.size > 0) {
            // Bombs are routed from the ship's last planet, though the drawn path starts at the
            // ship's position.
            bombs.add(new Bomb(ship.getLastPlanet(), targets.first()));
            targets.removeIndex(0);
        }
        //loop if shots remaining
        shotsLeft--;
        // With a volley of 3: fire launches one and leaves 2 with the timer at .2. After .2 s
        // another leaves 1. After another .2 s the last leaves 0 and reset stops the timer.
        if (shotsLeft == 0) {
            reset();
        } else {
            fireTimer = timeBetweenShots;
        }
    }

    private void reset() {
        fireTimer = 0f;
        shotsLeft = 0;
    }

    public void refreshBombs() {

    }

    /**
     * Nearest planet first, by squared distance from the ship. signum turns the float difference
     * into -1, 0 or 1, so a gap such as 0.4 isn't cast straight to int and truncated to 0.
     */
    Comparator<Planet> distanceComparator = new Comparator<Planet>() {
        @Override
        public int compare(Planet o1, Planet o2) {
            return (int) Math.signum(ship.getPosition().dst2(o1.getCentre()) - ship.getPosition().dst2(o2.getCentre()));
        }
    };

    @Override
    public void act() {
        //fire shots if necessary
        if (fireTimer > 0f) {
            fireTimer -= Gdx.graphics.getDeltaTime();
            // At most one bomb is launched per frame, when the countdown crosses zero.
            if (fireTimer <= 0f)
                launchBomb();
        }
        //move bombs and remove exploded
        bombIterator.reset();
        while (bombIterator.hasNext()) {
            Bomb bomb = bombIterator.next();
            bomb.act();
            // Removal comes after act, so a bomb that explodes this frame is gone before render.
            if (bomb.exploded)
                bombIterator.remove();
        }
    }

    @Override
    public void render(Batch batch) {
        for (int i = 0, n = bombs.size; i < n; i++) {
            bombs.get(i).render(batch);
        }
    }

    @Override
    public void setGame(MainGame game) {
        this.game = game;
    }

    @Override
    public void ghostDied(Ghost ghost) {
        // Every bomb reacts to any ghost death, not only to the death of the ghost it was aimed
        // at.
        for (int i = 0, n = bombs.size; i < n; i++) {
            bombs.get(i).refreshPath();
        }
    }

    @Override
    public void ghostsAppeared() {
        for (int i = 0, n = bombs.size; i < n; i++) {
            bombs.get(i).refreshPath();
        }
    }

    /**
     * A single bomb that walks path point by point. path.first() is the start of the current
     * segment and path.get(1) its end; moveTimer runs from 0 to 1 across that segment.
     */
    class Bomb {
        Planet target;
        Vector2 pos = new Vector2();
        float moveTimer;
        /**
         * Fraction of the current segment covered per second, so the on-screen speed is the same
         * on long and short segments.
         */
        float deltaMult;
        final float damage = 160f;
        Array<Vector2> path = new Array<Vector2>();
        boolean exploded;

        Bomb(Planet from, Planet to) {
            makePath(from, to, true);
            // A ghost on the ship's last planet leaves no route, so the bomb goes off there at once.
            if (path.size == 0) {
                target = to;
                explode(pos.set(to.getCentre()));
            }
        }

        /**
         * forcePath is true only at launch, so the path starts at the ship. When re-aiming, the
         * old route is dropped and the new one runs from the bomb's position through the from
         * planet's centre. An empty route leaves target, path and pos unchanged.
         */
        private void makePath(Planet from, Planet to, boolean forcePath) {
            List<GameEdge> p = game.pathCalc.getPath(from, to);
            if (p.size() != 0) {
                target = to;
                if (forcePath)
                    path.add(ship.getPosition());
                else {
                    path.clear();
                    path.add(new Vector2(pos));
                    path.add(from.getCentre());
                    moveTimer = 0f;
                }
                // For a route A→B→C, the edges are A→B and B→C, and launch gives [ship position, B
                // centre, C centre]. A's centre is never added, so the first leg runs from the
                // ship straight to B.
                for (int i = 0; i < p.size(); i++) {
                    path.add(p.get(i).to.getCentre());
                }
                // When re-aiming, the first point is the copy of pos, so the bomb does not jump.
                pos.set(path.first());
                setDeltaMult();
            }
        }

        void act() {
            if (!exploded) {
                moveTimer += Gdx.graphics.getDeltaTime() * deltaMult;
                // Take a path [S, B, C]. Finishing S→B leaves [B, C] and movement goes on.
                // Finishing B→C leaves [C], and a single point left means the target is reached.
                if (moveTimer >= 1f) {
                    path.removeIndex(0);
                    if (path.size == 1) {
                        explode(path.first());
                    } else {
                        pos.set(path.first());
                        setDeltaMult();
                        moveTimer = 0f;
                    }
                } else {
                    // Linear interpolation between the segment's two ends by moveTimer.
                    pos.x = (1 - moveTimer) * path.first().x + moveTimer * path.get(1).x;
                    pos.y = (1 - moveTimer) * path.first().y + moveTimer * path.get(1).y;
                }
            }
        }

        void refreshPath() {
            // The bomb re-aims only when ghosts exist and its target planet holds no ghost. In
            // every other case, including a target that still has its ghost, it detonates where it
            // is.
            if (game.getGhosts().size > 0 && !target.hasGhost()) {
                Planet closest = null;
                float d = 9999999;
                for (int i = 0, n = game.getGhosts().size; i < n; i++) {
                    Ghost ghost = game.getGhosts().get(i);
                    // Picks the living ghost nearest the bomb. The first living ghost is always
                    // taken because closest is null, so d's start value never decides anything.
                    if (ghost.isAlive() && (closest == null || pos.dst2(ghost.getCentre()) < d)) {
                        closest = ghost.getPlanet();
                        d = pos.dst2(ghost.getCentre());
                    }
                }
                // The new route starts at the planet the bomb is heading for.
                Planet next = null;
                // The planet is found by comparing centre vectors by reference with the current
                // segment's end point.
                for (Planet v : game.getGraph().getVertices())
                    if (v.getCentre() == path.get(1)) next = v;
                // If ghosts exist but none is alive, there is nothing to chase and the bomb
                // detonates.
                if (closest != null)
                    makePath(next, closest, false);
                else
                    explode(pos);
            } else {
                explode(pos);
            }
        }

        private void setDeltaMult() {
            // Uses the shared scratch vector Calc.VEC2_2. If SPECIAL_PURPLE_SPEED were 10, a
            // 20-unit segment gives deltaMult 0.5, so the segment takes 2 seconds.
            float dst = Calc.VEC2_2.set(path.get(1)).dst(path.first());
            deltaMult = Constants.SPECIAL_PURPLE_SPEED / dst;
        }

        void render(Batch batch) {
            if (!exploded) {
                // The outline circle is drawn first, a little larger and scaled with zoom, so the
                // ship-coloured dot sits on top of it.
                ShapeDrawer.drawOpaqueFilledCircle(batch, assets, ColourUtils.OUTLINE, pos, .5f * GameScreen.zoom * Constants.LINE_OUTLINE + 1f);
                ShapeDrawer.drawOpaqueFilledCircle(batch, assets, ship.type.getColor(), pos, 1);
            }
        }

        /**
         * Damages every ghost whose centre lies within four of its planet's radii of position. The
         * large explosion effect is drawn at pos.
         */
        void explode(Vector2 position) {
            assets.sounds.playSound(assets.sounds.explosion, Sounds.SoundType.WEAPON, .75f);
            exploded = true;
            for (int i = 0; i < game.getGhosts().size; i++) {
                Ghost ghost = game.getGhosts().get(i);
                if (position.dst(ghost.getCentreX(), ghost.getCentreY()) < 4 * ghost.getPlanet().getPlanetRadius()) {
                    ghost.takeDamage(damage, ship.type);
                }
            }
            ((GameStage) ship.getStage()).largeExplosion(pos);
        }
    }

}
