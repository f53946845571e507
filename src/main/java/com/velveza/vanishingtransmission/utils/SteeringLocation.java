/*
 * Holds a position and orientation for gdx-ai steering, leaving angle and vector conversion to
 * SteeringUtils so every location shares one convention.
 */
package com.velveza.vanishingtransmission.utils;

import com.badlogic.gdx.ai.utils.Location;
import com.badlogic.gdx.math.Vector2;

/** A point with an orientation, used as a steering target. */
public class SteeringLocation implements Location<Vector2> {

    Vector2 position = new Vector2();
    float orientation;

    @Override
    public Vector2 getPosition() {
        // Returns the stored vector itself, so changing it moves this location.
        return position;
    }

    @Override
    public float getOrientation() {
        return orientation;
    }

    @Override
    public void setOrientation(float orientation) {
        this.orientation = orientation;
    }

    @Override
    public float vectorToAngle(Vector2 vector) {
        return SteeringUtils.vectorToAngle(vector);
    }

    @Override
    public Vector2 angleToVector(Vector2 outVector, float angle) {
        return SteeringUtils.angleToVector(outVector, angle);
    }

    @Override
    public Location<Vector2> newLocation() {
        // The new location starts at the origin with orientation 0.
        return new SteeringLocation();
    }
}
