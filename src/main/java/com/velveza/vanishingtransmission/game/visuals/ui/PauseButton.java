/*
 * Draws a square clock-face button whose hands track how far the game has run, and toggles pause
 * when clicked. The constructor fixes the size, places it against the top left using the screen
 * height and wires the click; initialise must supply the game before the actor acts, draws or is
 * clicked, since all three read it. act turns the hands while unpaused and fades the notice that
 * showPausedText starts; draw paints the background and border, the blinking clock and the centred
 * PAUSED or UNPAUSED text.
 */
package com.velveza.vanishingtransmission.game.visuals.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.game.GameScreen;
import com.velveza.vanishingtransmission.game.games.MainGame;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.ColourUtils;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.graphics.ShapeDrawer;

public class PauseButton extends Table {

    public static float width = Constants.SIZE * 140f;
    private MainGame game;
    private Assets assets;
    private Color backgroundColor;
    /**
     * Same shared Calc vector that draw later reuses as centreScreen, so the border must be drawn
     * from it before the clock overwrites it.
     */
    Vector2 screenPos = Calc.VEC2_1;
    private Vector2 minute;
    private float radius;
    private Vector2 second;
    private Vector2 centre;
    private float textAlpha;

    public PauseButton(Assets assets) {
        this.assets = assets;
        setSize(width, width);
        setPosition(0, Gdx.graphics.getHeight() - getHeight());


        // Leaves a 15-unit margin between the clock circle and each side of the button.
        this.radius = (getWidth() - 30)/2f;
        centre = new Vector2(getWidth()/2f, getHeight()/2f);
        // Hands are stored as vectors from the centre, the minute hand 0.6 and the second hand 0.8
        // of the radius long; only their angles change later.
        minute = new Vector2(0, radius * 0.6f);
        second = new Vector2(0, radius * 0.8f);
        addListener(new ClickListener(){
            public void clicked (InputEvent event, float x, float y) {
                // Clicks do nothing once the game is won; otherwise the pause flag flips and the
                // event is cancelled so it goes no further.
                if(!game.isWon()) {
                    System.out.println("PAUSE");
                    game.setPaused(!game.isPaused());
                    event.cancel();
                }
            }
        });
        setTouchable(Touchable.enabled);
        this.backgroundColor = new Color(Color.GRAY);
        backgroundColor.a = 0.25f;

    }

    public void initialise(MainGame game) {
        this.game = game;
    }

    public void showPausedText() {
        textAlpha = 1;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if(!game.isPaused()){
            // 90 minus the turned fraction makes the hand start at 12 o'clock and run clockwise
            // one full turn over the game; at 25% it points at 3 o'clock.
            minute.setAngle(90 - 360f * game.getGameTimePercentage());
            // The second hand turns once per wave: with 4 waves at 25% the angle is 90 - 360 =
            // -270, back at 12 o'clock.
            second.setAngle(90 - 360 * game.getGhostManager().getTotalWaves() * game.getGameTimePercentage());

        }

        if(textAlpha > 0){
            // Fades out over one second of frame time.
            textAlpha -= Gdx.graphics.getDeltaTime();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(backgroundColor);
        batch.draw(assets.wp, getX(), getY(), getWidth(), getHeight());
        screenPos.set(getX(), getY());
        getStage().stageToScreenCoordinates(screenPos);
        screenPos.y = Gdx.graphics.getHeight() - screenPos.y;
        ShapeDrawer.drawRectangle(batch, assets, ColourUtils.OUTLINE, screenPos.x, screenPos.y, getWidth(), getHeight(), Constants.LINE_THICKNESS + Constants.LINE_OUTLINE);
        ShapeDrawer.drawRectangle(batch, assets, Color.PURPLE, screenPos.x, screenPos.y, getWidth(), getHeight(), Constants.LINE_THICKNESS);


        // While paused, the clock shows only when the count of elapsed half seconds is even, so it
        // blinks on and off every half second.
        if(!game.isPaused() || (int)(GameScreen.runTime * 2) % 2 == 0) {
            Vector2 centreScreen = Calc.VEC2_1;
            Vector2 minuteScreen = Calc.VEC2_2;
            Vector2 secondScreen = Calc.VEC2_3;


            centreScreen.set(centre);
            localToStageCoordinates(centreScreen);

            ShapeDrawer.drawCircle(batch, assets, ColourUtils.OUTLINE, centreScreen, radius, Constants.LINE_THICKNESS_WIDE + Constants.LINE_OUTLINE);
            ShapeDrawer.drawCircle(batch, assets, Color.PINK, centreScreen, radius, Constants.LINE_THICKNESS_WIDE);
            minuteScreen.set(minute).add(centre);
            localToStageCoordinates(minuteScreen);

            secondScreen.set(second).add(centre);
            localToStageCoordinates(secondScreen);

            ShapeDrawer.drawRoundedLine(batch, assets, ColourUtils.OUTLINE, centreScreen, minuteScreen, Constants.LINE_THICKNESS_WIDE + Constants.LINE_OUTLINE);
            ShapeDrawer.drawRoundedLine(batch, assets, ColourUtils.OUTLINE, centreScreen, secondScreen, Constants.LINE_THICKNESS_WIDE + Constants.LINE_OUTLINE);
            ShapeDrawer.drawRoundedLine(batch, assets, Color.PINK, centreScreen, minuteScreen, Constants.LINE_THICKNESS_WIDE);
            ShapeDrawer.drawRoundedLine(batch, assets, Color.PINK, centreScreen, secondScreen, Constants.LINE_THICKNESS_WIDE);

        }
        if(textAlpha > 0){
            // Measured only to centre the text on the screen; the same string is drawn below.
            Calc.glyphLayout.setText(assets.fonts.kei_large_outlined, game.isPaused() ? "PAUSED" : "UNPAUSED");

            Calc.colour0.set(Color.WHITE);
            Calc.colour0.a = textAlpha;
            // The font's colour is set on each draw because the alpha changes as the notice fades.
            assets.fonts.kei_large_outlined.setColor(Calc.colour0);
            assets.fonts.kei_large_outlined.draw(batch, game.isPaused() ? "PAUSED" : "UNPAUSED", (Gdx.graphics.getWidth() - Calc.glyphLayout.width) * 0.5f, (Gdx.graphics.getHeight() + Calc.glyphLayout.height) * 0.5f);
        }
    }
}
