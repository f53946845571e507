/*
 * Animates one city marker sliding across a planet's face. The constructor turns normalised
 * coordinates into a height, a horizontal half-width taken from the planet's radius, and a random
 * size, tilt and colour. update advances a phase timer that render turns into position, width and
 * rotation. Successive crossings alternate between the front, where the city is drawn, and the
 * back, where it is hidden; CityNetwork writes speed and colours directly.
 */
package com.velveza.vanishingtransmission.game.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.ColourUtils;

import java.util.concurrent.ThreadLocalRandom;

public class City {
    // Position and motion variables
    float x, y, speed, height, maxY, maxX, timer;

    // Drawing variables
    private boolean behind;

    float size;
    float angleMult;

    Color baseColor = new Color(), currentColor = new Color();

    private Planet planet;

    private Assets assets;

    public City(Planet planet, Assets assets, float x, float y, float speed) {
        this.planet = planet;
        this.assets = assets;
        this.speed = speed;

        // Maps y from [0,1] to [-1,1]; with radius 100 and y = 0.75, normY is 0.5, height 50, maxY
        // 12.5 and maxX about 86.6.
        float normY = 2 * y - 1;

        height = planet.getPlanetRadius() * normY;

        // The sag amplitude is largest at the middle height and zero at the top and bottom.
        maxY = (1 - Math.abs(normY)) * 0.25f * planet.getPlanetRadius();

        float distX = planet.getPlanetRadius();
        float distY = height;

        // Half the chord of the planet's circle at this height, so the city travels from edge to
        // edge.
        maxX = (float) Math.sqrt(distX * distX - distY * distY);

        // The x argument becomes the starting phase, spreading cities along their paths.
        timer = x;

        behind = ThreadLocalRandom.current().nextBoolean();

        // Scale runs from 1–1.25 at normY 0 down toward 0 at the top and bottom.
        size = (float) Math.cos(0.5 * normY * Math.PI) * (ThreadLocalRandom.current().nextFloat() * 0.25f + 1f);

        // Tilt goes from 45 degrees at normY -1, through 0 at normY 0, to -45 at normY 1.
        angleMult = (float) Math.cos(0.5 * (1 + normY) * Math.PI) * 45f;

        baseColor.set(0.6f + 0.4f * ThreadLocalRandom.current().nextFloat(), 0.8f + 0.2f * ThreadLocalRandom.current().nextFloat(), 0.2f + 0.3f * ThreadLocalRandom.current().nextFloat(), 1f);

        currentColor.set(baseColor);
    }

    public City(Planet planet, Assets assets, float x, float y) {
        // Default speed lies in [0.05, 0.15); at 0.1 one crossing of 0.98 phase takes 9.8 seconds.
        this(planet, assets, x, y, 0.05f + ThreadLocalRandom.current().nextFloat() * 0.1f);
    }

    public City(Planet planet, Assets assets) {
        this(planet, assets, ThreadLocalRandom.current().nextFloat(), ThreadLocalRandom.current().nextFloat());
    }

    public void update() {
        timer += speed * Gdx.graphics.getDeltaTime();

        // Sine easing slows the city near both edges.
        x = Interpolation.sine.apply(-maxX, maxX, timer);

        // Subtracting makes the path sag below its base height, by maxY at mid-crossing.
        y = height + -MathUtils.sin(MathUtils.PI * timer) * maxY;

        // Near the end of a phase the city switches side and restarts from the left edge.
        if(timer > 0.98f) {
            behind = !behind;
            timer = 0f;
        }
    }

    public void render(Batch batch) {
        if(!behind) {
            Calc.VEC2_4.set(planet.getCentre()).add(x, y);

            // Width shrinks to zero at both edges while height stays at size.
            float currentSize = MathUtils.sin(MathUtils.PI * timer) * size;

            // The outline is drawn 1.3 times larger first, so the fill drawn over it leaves a rim.
            float outlineSize = size * 1.3f;
            float outlineCurrentSize = currentSize * 1.3f;

            float angle = angleMult * MathUtils.cos(timer * MathUtils.PI);

            batch.setColor(ColourUtils.OUTLINE);
            batch.draw(assets.gameAtlas.findRegion("circle_huge"), Calc.VEC2_4.x - 0.5f * outlineCurrentSize, Calc.VEC2_4.y - 0.5f * outlineSize, 0.5f * outlineCurrentSize, 0.5f * outlineSize, outlineCurrentSize, outlineSize, 1f, 1f, angle);

            batch.setColor(currentColor);
            batch.draw(assets.gameAtlas.findRegion("circle_huge"), Calc.VEC2_4.x - 0.5f * currentSize, Calc.VEC2_4.y - 0.5f * size, 0.5f * currentSize, 0.5f * size, currentSize, size, 1f, 1f, angle);
        }
    }
}
