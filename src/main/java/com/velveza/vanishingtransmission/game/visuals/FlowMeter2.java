/*
 * Draws a vertical bar gauge filled in proportion to the game's flow percentage, with a tick scale
 * over it. act turns the flow into a whole percentage, so initialise must set the game first. draw
 * converts the widget's stage position to y-up screen coordinates. It then paints the border,
 * background, fill and ticks by stretching assets.wp to each rectangle, tinted by the batch
 * colour.
 */
package com.velveza.vanishingtransmission.game.visuals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.game.games.MainGame;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.ColourUtils;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.graphics.ShapeDrawer;

public class FlowMeter2 extends Table {

    MainGame game;
    Vector2 v0 = Calc.VEC2_1, v1 = Calc.VEC2_2, v2 = Calc.VEC2_3;
    String percent = "0%";
    int currentDisplayedPercent = 0;
    Assets assets;
    /**
     * Inset on each side between the border and the fill area.
     */
    float meterWidthPad = 15.f;
    float meterHeightPad = 15.f;

    public FlowMeter2(Assets assets) {
        this.assets = assets;
        this.setColor(ColourUtils.FLOW_METER);
    }

    public void initialise(MainGame game) {
        this.game = game;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Text update
        int per = (int) (100.f * game.getFlowPercentage());
        if (per != currentDisplayedPercent) {
            currentDisplayedPercent = per;
            percent = String.valueOf(per);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Border
        v0.set(getX(), getY());
        getStage().stageToScreenCoordinates(v0);
        // Flips the y-down position from stageToScreenCoordinates to y-up for drawing.
        v0.y = Gdx.graphics.getHeight() - v0.y;
        ShapeDrawer.drawOutlinedRectangle(batch, assets, getColor(), v0.x, v0.y, getWidth(), getHeight(), Constants.LINE_THICKNESS, Constants.LINE_THICKNESS + Constants.LINE_OUTLINE);

        // Background
        batch.setColor(ColourUtils.BUTTON_BACKGROUND);
        batch.draw(assets.wp, v0.x, v0.y, getWidth(), getHeight());

        batch.setColor(getColor());


        float maxHeight = getHeight() - 2 * meterHeightPad;
        // The fill grows upward from the bottom pad. A 230-high widget gives a maxHeight of 200,
        // so a flow of 0.4 draws 80 units.
        float height = game.getFlowPercentage() * maxHeight;
        // Draw flow
        batch.draw(assets.wp, v0.x + meterWidthPad, v0.y + meterHeightPad, getWidth() - 2*meterWidthPad, height);

        // Draw evenly spaced lines on the flow meter
        float interval = maxHeight / 10.f;
        batch.setColor(Color.BLACK);
        // Eleven ticks at tenths of the range, from 0 through 10 inclusive, each 2 units thick.
        for (int i = 0; i < 10 + 1; i++) {
            float w = getWidth() - 2*meterWidthPad;
            float o = v0.x + meterWidthPad;
            // Ticks 0, 5 and 10 span the full inner width. The rest are halved and shifted by a
            // quarter of the full width so they stay centred: a width of 100 becomes 50, starting
            // 25 in.
            if (i % 5 != 0) {
                w *= 0.5f;
                o += 0.5f * w;
            }
            batch.draw(assets.wp, o, v0.y + meterHeightPad + i * interval, w, 2.f);
        }

        // The batch colour is still black here; the Table draws its children last, on top.
        super.draw(batch, parentAlpha);
    }
}
