/*
 * Shows a yellow count in a padded, bordered box that runs up toward a target instead of jumping
 * to it. initialise must be called before the actor acts or draws, since it builds the container
 * that draw measures and sizes the label to the widest expected value. addIthidium raises the
 * target, act moves the shown value toward it each frame, and stopAdding snaps it there. draw
 * places a translucent grey backing behind the children, then a two-pass border over them.
 */
package com.velveza.vanishingtransmission.game.visuals.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.game.games.MainGame;
import com.velveza.vanishingtransmission.game.visuals.FlowMeter2;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.ColourUtils;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.UtilMethods;
import com.velveza.vanishingtransmission.utils.graphics.ShapeDrawer;

public class IthidiumCounter extends Table {

    private Assets assets;
    private MainGame game;
    private Label label;
    private Color backgroundColor;
    Table container;
    /**
     * The value on screen; it only moves toward targetIthidium and never past it.
     */
    private long currentIthidium;
    private long targetIthidium;
    Vector2 screenPos = Calc.VEC2_5;
    FlowMeter2 flowMeter;

    public IthidiumCounter(Assets assets, FlowMeter2 flowMeter) {
        this.assets = assets;
        this.flowMeter = flowMeter;
        this.backgroundColor = new Color(Color.GRAY);
        backgroundColor.a = 0.25f;

        final Label.LabelStyle labelStyle = new Label.LabelStyle(assets.fonts.orbitron_small, Color.valueOf("ffff05"));
        label = new Label("0", labelStyle);
    }

    public void initialise(MainGame game) {
        clear();
        this.game = game;
        this.currentIthidium = 0L;
        this.targetIthidium = 0L;
        label.setText(UtilMethods.formatIntegerForDisplay(currentIthidium));
        clear();
        String text = UtilMethods.formatIntegerForDisplay(game.getInfo().getMaxIthidium());
        Calc.glyphLayout.setText(label.getStyle().font, text);
        System.out.println("text is "+" " + text);
        container = new Table();
        // The label cell is fixed to the width of the largest possible value, so the box does not
        // grow as digits are added.
        container.add(label).width(Calc.glyphLayout.width).pad(10);
        // Half the outlined stroke width, rounded to whole units.
        int padding = Math.round(0.5f * (Constants.LINE_THICKNESS + Constants.LINE_OUTLINE));
        add(container).padBottom(padding).padLeft(padding);
    }

    public void stopAdding(){
        currentIthidium = targetIthidium;
        label.setText(UtilMethods.formatIntegerForDisplay(currentIthidium));
    }

    public void addIthidium(int downloaded) {
        targetIthidium += downloaded;
        // Only the target changes here; the label keeps showing the current value until act
        // advances it.
        label.setText(UtilMethods.formatIntegerForDisplay(currentIthidium));
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if(currentIthidium < targetIthidium){
            // The gap is scaled by 60 times the frame time: at 60 fps the factor is 1 and the
            // whole gap closes in one frame, at 120 fps half of it.
            int diff = Math.round((targetIthidium - currentIthidium) * Gdx.graphics.getDeltaTime() * 60);
            // Rounding can give 0 for a small gap at a high frame rate, e.g. gap 1 with a factor
            // of 0.25, so at least one unit is added.
            diff = Math.max(diff, 1);
            currentIthidium += diff;
            // Below 60 fps the step exceeds the gap (at 30 fps it is twice the gap), so the value
            // is clamped.
            if(currentIthidium > targetIthidium){
                currentIthidium = targetIthidium;
            }
            label.setText(UtilMethods.formatIntegerForDisplay(currentIthidium));
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        screenPos.set(0, 0);
        container.localToStageCoordinates(screenPos);
        getStage().stageToScreenCoordinates(screenPos);
        // Screen coordinates run y-down; this turns the result back to y-up for the batch.
        screenPos.y = Gdx.graphics.getHeight() - screenPos.y;
        batch.setColor(backgroundColor);
        batch.draw(assets.wp, screenPos.x, screenPos.y, container.getWidth(), container.getHeight());
        super.draw(batch, parentAlpha);
        // The wider outline stroke goes first so the purple line drawn over it leaves a rim of the
        // outline colour showing.
        ShapeDrawer.drawRectangle(batch, assets, ColourUtils.OUTLINE, screenPos.x, screenPos.y, container.getWidth(), container.getHeight(), Constants.LINE_THICKNESS + Constants.LINE_OUTLINE);
        ShapeDrawer.drawRectangle(batch, assets, Color.PURPLE, screenPos.x, screenPos.y, container.getWidth(), container.getHeight(), Constants.LINE_THICKNESS);
    }
}
