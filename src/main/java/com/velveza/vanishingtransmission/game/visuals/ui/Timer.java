/*
 * Shows the game's remaining time as an mm:ss label inside a translucent grey box with an outline.
 * initialise binds it to a game and must come before act and draw; act rewrites the label as the
 * time falls, and draw makes it blink while the game is paused.
 */
package com.velveza.vanishingtransmission.game.visuals.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.game.GameScreen;
import com.velveza.vanishingtransmission.game.games.MainGame;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.ColourUtils;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.graphics.ShapeDrawer;

public class Timer extends Table {
    private MainGame game;
    private int seconds;
    private Assets assets;

    Label label;
    private Color backgroundColor;

    public Timer(Assets assets){
        this.assets = assets;
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = assets.fonts.orbitron_small;
        style.fontColor = Color.WHITE;
        label = new Label("00:00", style);

        // This is half of the line thickness plus outline, rounded, so the text clears the box
        // border on both sides.
        int p = Math.round(0.5f * (Constants.LINE_THICKNESS + Constants.LINE_OUTLINE));
        add(label).padLeft(p).padRight(p);
        backgroundColor = new Color(Color.GRAY);
        backgroundColor.a = 0.25f;
    }

    public void initialise(MainGame game){
        this.game = game;
        // The time is rounded up, so 59.2 left shows as 01:00; the colour set here also clears the
        // warning colour left from a previous game.
        seconds = (int) Math.ceil(game.getGameTimeLeft());
        label.setText(secondsToString(seconds));
        label.setColor(ColourUtils.LEVEL_MAP_SECONDARY);
    }

    @Override
    public void act(float delta){
        super.act(delta);
        // Once the time left drops below the shown value this runs every frame, but ceil keeps the
        // same whole number until the next whole second is reached, so the text changes once per
        // second.
        if(game.getGameTimeLeft() < seconds){
            seconds = (int) Math.ceil(game.getGameTimeLeft());
            label.setText(secondsToString(seconds));

            // act never sets the warning colour back; only initialise restores it.
            if(seconds < 15){
                label.setColor(Color.valueOf("ff6464"));
            }
        }
    }

    private String secondsToString(int seconds){
        // Minutes and seconds, each padded to two digits: 75 gives 01:15.
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(backgroundColor);
        batch.draw(assets.wp, getX(), getY(), getWidth(), getHeight());

        Vector2 v = Calc.VEC2_1;
        v.set(getX(), getY());
        // The outline gets the box corner in screen coordinates, with y counted down from the top
        // of the window, while the background above is drawn in stage coordinates.
        getStage().stageToScreenCoordinates(v);
        v.y = Gdx.graphics.getHeight() - v.y;

        ShapeDrawer.drawRectangle(batch,assets, ColourUtils.OUTLINE, v.x, v.y, getWidth(), getHeight(), Constants.LINE_THICKNESS + Constants.LINE_OUTLINE);
        ShapeDrawer.drawRectangle(batch,assets, ColourUtils.LEVEL_MAP_SECONDARY, v.x, v.y, getWidth(), getHeight(), Constants.LINE_THICKNESS);

        // While paused, the label is drawn only when the whole number of half seconds in runTime
        // is even, so it shows for one half second and hides for the next.
        if(!game.isPaused() || ((int)(GameScreen.runTime * 2) % 2) == 0){
            super.draw(batch, parentAlpha);
        }
    }
}
