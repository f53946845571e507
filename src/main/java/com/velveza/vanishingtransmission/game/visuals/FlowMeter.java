/*
 * Draws a semicircular gauge whose needle sweeps with the game's flow percentage. act recomputes
 * the needle vector and a whole-number percentage from the game, so initialise must set the game
 * before the first act. draw converts the widget's stage position to y-up screen coordinates. It
 * then paints a bordered background, the needle, two marker dots and an arc through ShapeDrawer,
 * and lets the Table draw its children on top.
 */
package com.velveza.vanishingtransmission.game.visuals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.game.games.MainGame;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.ColourUtils;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.graphics.ShapeDrawer;

public class FlowMeter extends Table {

    MainGame game;
    Vector2 meterStart = new Vector2();
    Vector2 meterEnd = new Vector2();
    /**
     * These are the same objects as Calc's shared vectors, so they serve only as scratch and any
     * other code using them can overwrite their values.
     */
    Vector2 v0 = Calc.VEC2_1, v1 = Calc.VEC2_2, v2 = Calc.VEC2_3;
    float needleLength = 70.f;
    float textOffset = 75.f;
    String percent = "0%";
    int currentDisplayedPercent = 0;
    Assets assets;

    public FlowMeter(Assets assets) {
        this.assets = assets;
        this.setColor(ColourUtils.FLOW_METER);
    }

    public void initialise(MainGame game) {
        this.game = game;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Needle pivot in widget-local units: (100, 25) with the default needle length of 70.
        meterStart.set(needleLength + 30.f, 25.f);
        meterEnd.set(-needleLength, 0.f);

        // setAngle keeps the 70-unit length and only turns the needle. A flow of 0 gives 180°
        // (pointing left), 0.5 gives 90° (up) and 1 gives 0° (right).
        meterEnd.setAngle(180.f * (1.f - game.getFlowPercentage()));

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
        // stageToScreenCoordinates yields a y-down position; subtracting it from the screen height
        // flips it back to y-up for batch drawing.
        v0.y = Gdx.graphics.getHeight() - v0.y;
        ShapeDrawer.drawOutlinedRectangle(batch, assets, getColor(), v0.x, v0.y, getWidth(), getHeight(), Constants.LINE_THICKNESS, Constants.LINE_THICKNESS + Constants.LINE_OUTLINE);

        // Background
        batch.setColor(ColourUtils.BUTTON_BACKGROUND);
        batch.draw(assets.wp, v0.x, v0.y, getWidth(), getHeight());

        // Needle
        v0.set(meterStart).add(getX(), getY());
        // Needle tip is the pivot plus the rotated vector, both offset by the widget's position
        // before conversion.
        v1.set(meterStart).add(meterEnd).add(getX(), getY());

        getStage().stageToScreenCoordinates(v0);
        v0.y = Gdx.graphics.getHeight() - v0.y;

        getStage().stageToScreenCoordinates(v1);
        v1.y = Gdx.graphics.getHeight() - v1.y;

        // Draw needle
        ShapeDrawer.drawOutlinedRoundedLine(batch, assets, getColor(), v0, v1, Constants.LINE_THICKNESS, Constants.LINE_THICKNESS + Constants.LINE_OUTLINE);

        // Line up
        float r = needleLength + 10.f;
        float s = 0.5f;
        // Marker dots sit 52.5 units either side of the pivot (0.75 × 70), nudged down by the
        // outline width.
        v1.set(v0).add(-0.75f*needleLength, -Constants.LINE_OUTLINE);
        v2.set(v0).add( 0.75f*needleLength, -Constants.LINE_OUTLINE);
        ShapeDrawer.drawOutlinedCircle(batch, assets, getColor(), v1, s, Constants.LINE_THICKNESS, Constants.LINE_THICKNESS + Constants.LINE_OUTLINE);
        ShapeDrawer.drawOutlinedCircle(batch, assets, getColor(), v2, s, Constants.LINE_THICKNESS, Constants.LINE_THICKNESS + Constants.LINE_OUTLINE);

        // The arc runs from −0.05π to 1.05π radians, about 9° past each end of a half circle. Its
        // radius of 80 keeps it clear of the 70-unit needle tip.
        ShapeDrawer.drawOutlinedRoundedSemiCircle(batch, assets, this.getColor(), v0, r, Constants.LINE_THICKNESS, Constants.LINE_THICKNESS + Constants.LINE_OUTLINE, -(float) Math.PI * 0.05f, (float)(Math.PI * 1.05));

        // Text position
        v1.set(v0).add(r + 10.f, 0.f);
        float h = Calc.glyphLayout.height;
        float w = Calc.glyphLayout.width;

        // Called last so the Table's children draw over the gauge.
        super.draw(batch, parentAlpha);
    }
}
