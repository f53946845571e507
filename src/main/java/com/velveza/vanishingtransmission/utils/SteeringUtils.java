/*
 * Angle conversions for steering, in radians, growing counterclockwise.
 */
package com.velveza.vanishingtransmission.utils;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

/** Converts between orientations and vectors; orientation 0 points along +y. */
public class SteeringUtils {

    public static float vectorToAngle(Vector2 vector) {
        // atan2(-x, y) maps (0, 1) to 0 and (-1, 0) to π/2, matching angleToVector.
        return (float) Math.atan2(-vector.x, vector.y);
    }

    public static Vector2 angleToVector(Vector2 outVector, float angle) {
        outVector.x = -MathUtils.sin(angle);
        outVector.y = MathUtils.cos(angle);
        return outVector;
    }
}
