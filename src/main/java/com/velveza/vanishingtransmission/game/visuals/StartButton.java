/*
 * Shows a bordered "CONNECT" label; a click marks the game started, disables further clicks and
 * runs the tutorial start hook, and plays connecting music only when that hook returns false.
 * initialise must receive the game before the button is drawn or clicked, because both read it.
 * While the button is not yet on, draw paints an outline and background behind the label; once on,
 * the label blinks until startingGame hides the button, and clean restores the original text.
 */
package com.velveza.vanishingtransmission.game.visuals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.Sounds;
import com.velveza.vanishingtransmission.game.GameScreen;
import com.velveza.vanishingtransmission.game.games.MainGame;
import com.velveza.vanishingtransmission.game.games.Tutorial;
import com.velveza.vanishingtransmission.game.objects.Planet;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.ColourUtils;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.graphics.ShapeDrawer;

public class StartButton extends Table
{

    MainGame game;
    float period = 2;
    float timer = period;
    /**
     * Aliases the shared Calc vectors, so draw overwrites whatever they held.
     */
    Vector2 v0 = Calc.VEC2_1;
    Vector2 v1 = Calc.VEC2_2;
    Array<Planet> planets = new Array<Planet>();
    boolean on = false;
    float gradWidth = 100, internalPad = 15;

    Assets assets;
    Label label;

    public StartButton(final Assets assets, final Tutorial tutorial)
    {
        this.assets = assets;

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = assets.fonts.kei_medium_outlined;
        labelStyle.fontColor = ColourUtils.SCANNER_OFF;

        label = new Label("CONNECT", labelStyle);

        add(label).expand().center().padLeft(20).padRight(20);

        addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Once clicked, start the game
                on = true;

                label.setText("CONNECTING");

                label.setColor(ColourUtils.SCANNER_OFF);

                // Cancelling stops the click event from going further.
                event.cancel();

                game.setStarted(true);
                // Disabling touch prevents a second click from starting the game again.
                setTouchable(Touchable.disabled);

                // Tutorial hook run
                boolean tute = tutorial.startPointer(Tutorial.Pointer.START_GAME);

                // Play connecting music only if tutorial not running
                if (!tute)
                {
                    assets.sounds.playMusic(Sounds.MusicType.CONNECTING, false);
                }
            }
        });

        // Turns on scene2d debug lines for this table and its children.
        debugAll();
    }

    public void initialise(MainGame game)
    {
        this.game = game;

        planets.clear();

        on = false;

        setTouchable(Touchable.enabled);
        setVisible(true);

        label.setVisible(true);
    }

    public void clean()
    {
        on = false;
        setTouchable(Touchable.disabled);
        label.setText("CONNECT");
        label.setColor(ColourUtils.SCANNER_OFF);
    }

    @Override
    public void act(float delta)
    {
        super.act(delta);
    }


    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        // While paused, blinking stops and the label keeps its last visibility.
        if (on && !game.isPaused())
        {
            // runTime * 2 truncated alternates between even and odd every half second, so the
            // label shows for 0.5 s and then hides.
            label.setVisible((int) (GameScreen.runTime * 2) % 2 == 0);
        }

        if (!on)
        {
            v0.set(getX(), getY());
            // Stage coordinates become screen pixels with y pointing down, so the next line flips
            // y back to bottom-up pixels for the outline and background.
            getStage().stageToScreenCoordinates(v0);
            v0.y = Gdx.graphics.getHeight() - v0.y;

            ShapeDrawer.drawOutlinedRectangle(batch, assets, ColourUtils.SCANNER_OFF, v0.x, v0.y, getWidth(), getHeight(),
                    Constants.LINE_THICKNESS, Constants.LINE_THICKNESS + Constants.LINE_OUTLINE);

            // The background is drawn after the outline, using this batch colour.
            batch.setColor(ColourUtils.BUTTON_BACKGROUND);

            batch.draw(assets.wp, v0.x, v0.y, getWidth(), getHeight());
        }

        super.draw(batch, parentAlpha);
    }

    public void startingGame()
    {
        on = false;
        // Hides the whole table, label included, and clears on so the blinking branch stops.
        setVisible(false);
    }
}
