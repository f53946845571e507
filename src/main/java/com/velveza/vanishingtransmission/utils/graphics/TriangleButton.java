/*
 * A scene2d Table drawn as a chevron of two rounded lines that can be rotated about its centre.
 * Touching it switches its colour to the down colour and releasing restores the default. Its three
 * points are recomputed on each draw from the actor's size, position and rotation and passed to
 * ShapeDrawer.
 */
package com.velveza.vanishingtransmission.utils.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.Constants;

public class TriangleButton extends Table {
    private Color downColor = new Color();
    private Color defaultColor = new Color();

    public float rotation = 0f;
    /**
     * These alias shared Calc scratch vectors, so their values only hold during draw().
     */
    private Vector2 v0 = Calc.VEC2_1, v1 = Calc.VEC2_2, v2 = Calc.VEC2_3, v4 = Calc.VEC2_4;
    public float thickness = Constants.LINE_THICKNESS_ULTRA_WIDE;
    Assets assets;

    public TriangleButton(Assets assets) {
        this.assets = assets;

        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                setColor(downColor);
                super.touchDown(event, x, y, pointer, button);
                // Returning true claims the touch, so touchUp is delivered and brings back the
                // default colour.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                setColor(defaultColor);
                super.touchUp(event, x, y, pointer, button);
            }
        });
        setTouchable(Touchable.enabled);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (parentAlpha != 0f) {
            v4.set(getWidth() * 0.5f, getHeight() * 0.5f);
            // Offsets from the centre are rotated by rotation degrees and moved back; at rotation
            // 0 with size 100x50 the points are (0,0), (100,25) and (0,50) from the actor's
            // corner, a chevron pointing right.
            v0.set(v4).sub(getWidth(), getHeight()).rotate(rotation).add(v4).add(getX(), getY());
            v1.set(v4).sub(0f, getHeight() * 0.5f).rotate(rotation).add(v4).add(getX(), getY());
            v2.set(v4).sub(getWidth(), 0f).rotate(rotation).add(v4).add(getX(), getY());
            Calc.colour0.set(getColor());
            // Fades with the parent, and drawing is skipped entirely when the parent alpha is
            // zero.
            Calc.colour0.a *= parentAlpha;
            ShapeDrawer.drawRoundedLine(batch, assets, Calc.colour0, v0, v1, thickness);
            ShapeDrawer.drawRoundedLine(batch, assets, Calc.colour0, v1, v2, thickness);
        }
    }

    /*
    Setters & Getters
     */
    public Color getDownColor() {
        // Returns the internal instance, so changing it changes the pressed colour.
        return downColor;
    }

    public void setDownColor(Color downColor) {
        // Copies the value, so the caller can go on reusing its Color.
        this.downColor.set(downColor);
    }

    public Color getDefaultColor() {
        return defaultColor;
    }

    public void setDefaultColor(Color defaultColor) {
        this.defaultColor.set(defaultColor);
        // Also applies the colour now, so the button shows it before any touch.
        setColor(defaultColor);
    }
}
