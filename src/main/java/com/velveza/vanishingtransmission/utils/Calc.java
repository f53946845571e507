package com.velveza.vanishingtransmission.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

/** Class that stores calculation objects that can be re-used for multiple things to reduce object creation */
public class Calc {

    /** no point in having Calculation objects which aren't static - these are re-used each time, rather than
     * creating temporary ones */
    public static final Vector2 VEC2_1 = new Vector2();
    public static final Vector2 VEC2_2 = new Vector2();
    public static final Vector2 VEC2_3 = new Vector2();
    public static final Vector2 VEC2_4 = new Vector2();
    /**
     * UpgradeTable.drawBorder uses this for a converted point and resets it to 0,0 before each
     * use.
     */
    public static final Vector2 VEC2_5 = new Vector2();
    public static final Vector2 VEC2_6 = new Vector2();

    public static final Vector3 VEC3_1 = new Vector3();
    public static final Vector3 VEC3_2 = new Vector3();

    public static final Matrix4 MAT4_1 = new Matrix4();
    public static final Matrix4 MAT4_2 = new Matrix4();

    public static final Color colour0 = new Color();
    public static final Color colour1 = new Color();

    /**
     * Holds only the last text measured. Callers read the width right after setText, before other
     * code can reuse the layout.
     */
    public static final GlyphLayout glyphLayout = new GlyphLayout();


}
