/*
 * Moves a small body back and forth along a straight line through its planet's centre and draws
 * it, either as a black disc with a coloured outline or, for Satellite, as a spinning texture. The
 * owning planet calls update each frame to advance a phase timer and calls render to draw it. The
 * behind flag flips halfway through each cycle and tells the planet whether to draw the moon
 * before or after its own disc.
 */
package com.velveza.vanishingtransmission.game.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.graphics.ShapeDrawer;

import java.util.concurrent.ThreadLocalRandom;

public class Moon {
    protected float timer;
    protected float timeMult;
    protected float radius;

    /**
     * x and y are the current offset from the planet centre; w and h are the offset at the ends of
     * the line, set once in the constructor.
     */
    protected float x, y, w, h;
    protected boolean behind = true;
    protected Color color = Color.PINK;

    protected Assets assets;
    protected Planet planet;

    protected float rotationSpeed;

    //angle in degrees, period, moon radius
    public Moon(Planet planet, Assets assets, float angle, float period, float radius) {
        this.assets = assets;
        // Example: angle 0, planet radius 4.5 and moon radius 1 give w = 4.5·1.4 + 1 = 7.3 and h =
        // 1, so the line is almost horizontal.
        w = (float) Math.cos(angle * MathUtils.degreesToRadians) * planet.getPlanetRadius() * 1.4f + radius;
        h = (float) Math.sin(angle * MathUtils.degreesToRadians) * planet.getPlanetRadius() * 1.4f + radius;
        this.timeMult = 1f / period;
        this.radius = radius;
        this.planet = planet;
        // Random starting phase in [0, π), so moons on different planets don't move in step.
        timer = MathUtils.PI * ThreadLocalRandom.current().nextFloat();
    }

    public void update() {
        // Both axes use cos of the same phase, so the moon moves along a line rather than an
        // ellipse; the position is taken before the timer advances.
        x = w * MathUtils.cos(timer);
        y = h * MathUtils.cos(timer);

        // A full cycle is 2π in timer units, so it lasts 2π·period seconds, e.g. about 12.6 s for
        // period 2.
        timer += Gdx.graphics.getDeltaTime() * timeMult;
        if(behind && timer > MathUtils.PI) {
            behind = false;
        } else if(!behind && timer > 2f * MathUtils.PI) {
            behind = true;
            // Resetting to 0 instead of subtracting 2π drops this frame's overshoot.
            timer = 0f;
        }
    }

    public void render(Batch batch, float zoom) {
        // Calc.VEC2_4 is a shared scratch vector that is overwritten on each render.
        Calc.VEC2_4.set(planet.getCentre()).add(x, y);
        ShapeDrawer.drawFilledCircle(batch, assets, Color.BLACK, Calc.VEC2_4, radius, 1);
        ShapeDrawer.drawOutlinedCircle(batch, assets, color, Calc.VEC2_4, radius, Constants.LINE_THICKNESS * zoom, (Constants.LINE_THICKNESS + Constants.LINE_OUTLINE) * zoom);
    }

    public boolean isBehind() {
        return behind;
    }

    public static class Satellite extends Moon {
        TextureRegion reg;
        /**
         * These hide Moon's w and h: here they are the texture size, while Moon.update still uses
         * the inherited orbit extents.
         */
        float w, h;
        float rotation;

        public Satellite(Planet planet, Assets assets, float angle, float period, float radius) {
            super(planet, assets, angle, period, radius);

            reg = assets.gameAtlas.findRegion("satellite");
            // Width is 2 to 5 times the moon radius; height keeps the texture's aspect ratio.
            w = (2f + 3f * ThreadLocalRandom.current().nextFloat()) * radius;
            h = w * ((float) reg.getRegionHeight() / reg.getRegionWidth());
            this.rotation = ThreadLocalRandom.current().nextFloat();
            // Spin rate in degrees per second, between -10 and 10.
            this.rotationSpeed = -10f + 20f * ThreadLocalRandom.current().nextFloat();
        }

        @Override
        public void update() {
            rotation += rotationSpeed * Gdx.graphics.getDeltaTime();
            super.update();
        }

        @Override
        public void render(Batch batch, float zoom) {
            Calc.VEC2_4.set(planet.getCentre()).add(x, y);

            // Leaves the batch colour set to white afterwards.
            batch.setColor(Color.WHITE);
            batch.draw(reg, Calc.VEC2_4.x - w * 0.5f, Calc.VEC2_4.y - h * 0.5f, 0.5f * w, 0.5f * h, w, h, 1f, 1f, rotation);
        }
    }
}
