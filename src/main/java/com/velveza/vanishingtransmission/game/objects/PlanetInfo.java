/*
 * Level data for a planet: a name, a size class and a health figure, with the size class giving
 * the display radius.
 */
package com.velveza.vanishingtransmission.game.objects;

import com.badlogic.gdx.Gdx;

public class PlanetInfo {
    public static enum Size {SMALL, MEDIUM, LARGE}

    public String name = "";
    public Size size = Size.MEDIUM;
    public int maxHealth = 1000;

    public float getRadius() {
        float radius;

        switch (size) {
            case LARGE: radius = 12f; break;
            case MEDIUM: radius = 9f; break;
            case SMALL: radius = 6f; break;

            default: radius = 9f; break;
        }

        // Android and iOS fall through to a 25% larger radius, e.g. LARGE becomes 15.
        switch (Gdx.app.getType()) {
            case Android:
            case iOS:
                radius *= 1.25f;
            default:
        }

        return radius;
    }

    static class MoonInfo {
        int moonCount = 0;
    }
}
