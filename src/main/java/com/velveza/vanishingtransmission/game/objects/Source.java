/*
 * Sets up and draws a round planet with four satellites. initialise adds the satellites with
 * randomised parameters and sets the background colour, city network speed and city colours.
 * render layers its parts in order: satellites reporting isBehind, the filled disc, the city
 * network, an outline ring, then the rest of the satellites. That order lets the disc cover the
 * rear satellites while the front ones cover the disc.
 */
package com.velveza.vanishingtransmission.game.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.velveza.vanishingtransmission.game.GameScreen;
import com.velveza.vanishingtransmission.game.games.MainGame;
import com.velveza.vanishingtransmission.utils.ColourUtils;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.graphics.ShapeDrawer;

import java.util.concurrent.ThreadLocalRandom;

public class Source extends Planet
{
    public Source(int id, PlanetInfo info)
    {
        super(id, info);
        setSize(18f, 18f);
    }

    @Override
    public void initialise(MainGame game)
    {
        super.initialise(game);
        // nextFloat returns a value from 0 up to 1. The first arguments therefore fall near 100 to
        // 115, 50 to 65, -5 to 10 and -40 to -25, and each second argument falls from 2 up to 3.
        moons.add(new Moon.Satellite(this, assets, 100f + ThreadLocalRandom.current().nextFloat() * 15f, 2f + ThreadLocalRandom.current().nextFloat(), 1f));
        moons.add(new Moon.Satellite(this, assets, 80f - ThreadLocalRandom.current().nextFloat() * 15f - 15f, 2f + ThreadLocalRandom.current().nextFloat(), 1f));
        moons.add(new Moon.Satellite(this, assets, 10f + ThreadLocalRandom.current().nextFloat() * 15f - 15f, 2f + ThreadLocalRandom.current().nextFloat(), 1f));
        moons.add(new Moon.Satellite(this, assets, -10f - ThreadLocalRandom.current().nextFloat() * 15f - 15f, 2f + ThreadLocalRandom.current().nextFloat(), 1f));

        backgroundColor.set(Color.valueOf("e8d247"));
        // Copies the target background colour into the displayed one so both start equal.
        currentBackgroundColor.set(backgroundColor);
        cityNetwork.setSpeed(0.01f);
        cityNetwork.setAllCurrentColors(Color.valueOf("6b3213"));
    }

    @Override
    public void render(Batch batch, float parentAlpha)
    {
        // Nothing is drawn until game is set.
        if(game != null)
        {
            for (Moon moon : moons)
            {
                if (moon.isBehind())
                {
                    moon.render(batch, GameScreen.zoom);
                }
            }
            ShapeDrawer.drawOpaqueFilledCircle(batch, assets, currentBackgroundColor, centre, planetRadius);
            cityNetwork.render(batch);
            // The radius exceeds planetRadius by half the stroke thickness (0.25 against 0.5 of
            // zoom times LINE_OUTLINE), so a stroke centred on that radius sits just outside the
            // disc.
            ShapeDrawer.drawCircle(batch, assets, ColourUtils.OUTLINE, centre, planetRadius + 0.25f*GameScreen.zoom*Constants.LINE_OUTLINE, 0.5f*GameScreen.zoom*Constants.LINE_OUTLINE);
            for (Moon moon : moons)
            {
                if (!moon.isBehind())
                {
                    moon.render(batch, GameScreen.zoom);
                }
            }
        }
    }
}
