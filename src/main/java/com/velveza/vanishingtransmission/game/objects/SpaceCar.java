/*
 * Moves a round marker repeatedly along a GameEdge, from the from node's centre to the to node's
 * centre. A timer running from 0 to 1 is the fraction of the trip covered. update advances it at a
 * rate set by the edge's speed and restarts the trip once it passes 1. render and renderOutline
 * both place a disc by interpolating between the two centres at that fraction. init sets the size,
 * the speed factor and a random starting fraction.
 */
package com.velveza.vanishingtransmission.game.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.game.GameScreen;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.ColourUtils;
import com.velveza.vanishingtransmission.utils.Constants;

import java.util.concurrent.ThreadLocalRandom;

public class SpaceCar
{
    GameEdge edge;
    Assets assets;

    float endPointX, endPointY, offsetX, offsetY, driftX, driftY;
    float width = 0.6f, height = 0.4f, halfHeight, halfWidth;
    float angle;
    float timer = 0.0f;
    float baseSpeedFactor = 1f;

    public SpaceCar(GameEdge edge, Assets assets)
    {
        this.edge = edge;
        this.assets = assets;
    }

    public void init()
    {
        // Direction from the start node to the end node in degrees, taken through the shared Calc
        // scratch vector. It is not recomputed later, so it keeps the node positions seen at init.
        angle = Calc.VEC2_1.set(edge.to.getCentre()).sub(edge.from.getCentre()).angle();
        reset();
        // A random start from 0 up to 1 spreads cars along their edges instead of having them
        // leave together. It replaces the zero that reset just set.
        timer = ThreadLocalRandom.current().nextFloat();
    }

    private void reset()
    {
        width = 2;
        height = width;
        halfWidth = width * 0.5f;
        halfHeight = height * 0.5f;

        timer = 0.0f;

        // Edge speed is read only here, so a speed change takes effect at the next lap.
        baseSpeedFactor = 0.2f * edge.getSpeed();

        // A vector of length 1 (half of height 2) pointing along the edge.
        Calc.VEC2_1.set(height * 0.5f, 0f).setAngle(angle);
        endPointX = Calc.VEC2_1.x;
        endPointY = Calc.VEC2_1.y;
    }

    public void update()
    {
        // With edge speed 1 the factor is 0.2, so the timer gains 0.03 per second and one trip
        // takes about 33 seconds.
        timer += Gdx.graphics.getDeltaTime() * 0.15f * baseSpeedFactor;
        if (timer > 1f)
        {
            // Past 1 the car jumps back to the start node rather than stopping at the end.
            reset();
        }
    }

    public void render(Batch batch)
    {
        float x = Interpolation.linear.apply(edge.from.getCentreX(), edge.to.getCentreX(), timer) + offsetX;
        float y = Interpolation.linear.apply(edge.from.getCentreY(), edge.to.getCentreY(), timer) + offsetY;

        float deltaX = Interpolation.linear.apply(0f, driftX, timer);
        float deltaY = Interpolation.linear.apply(0f, driftY, timer);

	    batch.setColor(edge.getColor());
	    // Subtracting halfHeight centres the disc on the interpolated point, because height equals
	    // width after reset.
	    batch.draw(assets.circle_large, x - halfHeight + deltaX, y - halfHeight + deltaY, width, width);
    }

    public void renderOutline(Batch batch)
    {
        // The car's width times invZoom gives the outline scale s. The outline disc shares
        // render's centre and is s times its diameter.
        float s = Constants.getOutlineMult(width * GameScreen.invZoom);
        float x = Interpolation.linear.apply(edge.from.getCentreX(), edge.to.getCentreX(), timer) + offsetX;
        float y = Interpolation.linear.apply(edge.from.getCentreY(), edge.to.getCentreY(), timer) + offsetY;

        float deltaX = Interpolation.linear.apply(0f, driftX, timer);
        float deltaY = Interpolation.linear.apply(0f, driftY, timer);

        batch.setColor(ColourUtils.OUTLINE);
        batch.draw(assets.circle_large, x - halfHeight * s + deltaX, y - halfHeight * s + deltaY, s * width, s * width);
    }
}
