/*
 * An Ammo shot that is drawn as a widening arc of a circle. The arc spans the rotation plus and
 * minus 45 degrees, and its radius grows with distanceTravelled. It moves slowly, freezes the
 * first ghost it hits for one second, and resets on a hit or at end of life.
 */
package com.velveza.vanishingtransmission.game.objects.weapons;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.game.GameScreen;
import com.velveza.vanishingtransmission.game.games.MainGame;
import com.velveza.vanishingtransmission.game.objects.Ghost;
import com.velveza.vanishingtransmission.game.objects.Ship;
import com.velveza.vanishingtransmission.game.visuals.GameStage;
import com.velveza.vanishingtransmission.utils.ColourUtils;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.graphics.ShapeDrawer;

public class StunArc extends Ammo {

    /**
     * A quarter of pi each side, so the arc covers 90 degrees in all.
     */
    private float halfArcAngle = (float) (Math.PI * .25f);
    private float radius = 2;

    public StunArc(Assets assets, GameStage stage, MainGame game, Ship ship) {
        super(assets, stage, game, ship);
        speed = .5f;
    }

    @Override
    public void update() {
        super.update();
        // Growth slows with distance: 8 units travelled gives radius 3, and 16 gives 4.
        radius = MathUtils.log2(distanceTravelled);
    }

    @Override
    public void draw(Batch batch) {
        // The wider outline stroke goes down first and the coloured stroke is drawn over it,
        // leaving a border.
        ShapeDrawer.drawRoundedSemiCircle(batch, assets, ColourUtils.OUTLINE, position, radius, (Constants.LINE_OUTLINE + Constants.LINE_THICKNESS_WIDE) * GameScreen.zoom, rotation * MathUtils.degreesToRadians - halfArcAngle, rotation * MathUtils.degreesToRadians + halfArcAngle);
        ShapeDrawer.drawRoundedSemiCircle(batch, assets, color, position, radius, Constants.LINE_THICKNESS_WIDE * GameScreen.zoom, rotation * MathUtils.degreesToRadians - halfArcAngle, rotation * MathUtils.degreesToRadians + halfArcAngle);
    }

    @Override
    public void reachEndOfLife() {
        reset();
    }

    @Override
    public void hitGhost(Ghost ghost) {
        ghost.freeze(1f);
        reset();
    }

}
