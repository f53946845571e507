package com.velveza.vanishingtransmission.utils;

import com.badlogic.gdx.Gdx;

/**
 * Fields that aren't final are set once in the static block from the screen size at class load.
 * Gdx.graphics must therefore exist before Constants is first touched.
 */
public class Constants {

    public static final float STAR_CAMERA_PAN = 0.05f; // higher is slower
    public static final float STAR_ZOOM_RANGE = 0.1f; // higher is bigger zoom diff

    public static float SIZE;

    public static float MENU_ITEM_DISTANCE;
    public static float GRID_HORIZON_HEIGHT;

    public static float LINE_THICKNESS; // main outline
    public static float LINE_THICKNESS_WIDE;
    public static float LINE_THICKNESS_ULTRA_WIDE;
    public static float LINE_THICKNESS_THIN;
    public static float LINE_THICKNESS_ULTRA_THIN;
    public static float LINE_OUTLINE;

    public static int     transitionFrameDelay; // stops screen change from renders being too quick (since stage.act() isn't called for choppy frames)

    public static final float PI = (float)Math.PI;
    public static final float HALF_PI = (float)Math.PI/2f;
    public static final float SQRT2 = (float)Math.sqrt(2);
    public static final float SIN_PI_3 = (float)Math.sin(Math.PI/3f); // 60 deg = 1/3PI radian
    public static final float HALF_SIN_PI_3 = 0.5f * (float)Math.sin(Math.PI/3f);

    public static final float MENU_FONT_SCALE = 0.8f;

    public static final float MENU_ITEM_ANGLE = 30f;

    /** default 2 */
    public static final float CAMERA_LERP_SPEED = 2f; // lerp rate at which the menuCamera centers on menu items

    // === CONSTANTS ===

    /** in seconds */
    public static final float START_DELAY = 2f;
    public static final float WARNING_TIME = 3f;

    /** in units */
    public static final float SPEED_MULTIPLIER = 20f;

    public static final float MIN_GAME_ZOOM = 0.05f; // bigger is more zoomed out
    public static final float MIN_GAME_TIME = 120; // seconds - the minimum duration the game can last
    public static final float MAX_GAME_ZOOM = 0.2f;

    public static final float GAME_CAMERA_BOUNDS_BORDER = -0.2f;

    public static final float PULSE_SPEED_MULTIPLIER = 0.15f;

    public static final float GAME_OVER_WAIT_TIME = 0.6f;


    /** responsible for
     * - pulse line thickness
     * - pulse amount (and therefore level health decrease)
     * - delay between pulse spawns
     * - white flash in pipe outlines
     * - planet health
     */
    public static final float PULSES_PER_UNIT_TIME = 0.1f; // amount of pulses spawned per unit time (when 1 path is active)
    public static final int PURPLE_BOMBS_NUMBER = 8;


    /** === SCREEN LOADING DURATION IN SECONDS === */
    public static final float SCREEN_TRANSITION_TIME = 1.1f;


    public static final float MENU_DRAW_ZOOM_THRESHOLD = 100;

    /** when adding paths to existing paths and following, how fast
     * the new path gets to it's target distance */
    public static final float PATH_SPREAD_SPEED = 0.22f;

    /** in units */
    public static final float DISTANCE_BETWEEN_PATHS = 1.2f;
    /** in units, for pulse paths */
    public static final float PATH_WIDTH = 0.8f;
    /** the height of the line seperating the paths on the grid background */
    public static final float LANE_WIDTH = 1.5f;

    /** Plasma constants */
    public static final float PLASMA_SHOTS_PER_SEC = 3f;
    public static final float PLASMA_BASE_SPEED = 1.2f;
    public static final float PLASMA_BASE_DPS = 80f;
    public static final float PLASMA_RANGE = 35f;

    public static final float THERMAL_BASE_SPEED = 1f;
    public static final float THERMAL_BASE_DPS = 120f;
    public static final float THERMAL_RANGE = 30f;

    public static final float ELECTRIC_BASE_SPEED = 1.2f;
    public static final float ELECTRIC_BASE_DPS = 45f;
    public static final int ELECTRIC_MAX_TARGETS = 4;
    public static final float ELECTRIC_RANGE = 45f;

    public static final float QUANTUM_SHOTS_PER_SEC = 2f;
    public static final float QUANTUM_BASE_SPEED = 2f;
    public static final float QUANTUM_BASE_DPS = 0f;
    public static final float QUANTUM_RANGE = 40f;

    /** IN SECONDS */
    public static final float TIME_BETWEEN_WAVES = 24f;
    /**
     * Follows TIME_BETWEEN_WAVES; changing that value changes both.
     */
    public static final float EXPECTED_TIME_PER_WAVE = TIME_BETWEEN_WAVES;


    /** SCANNER */
    public static final float SCANNER_PING_TIME = 6f;

    /** REPUTATION constants */
    public static final float REPUTATION_DECREASE_PER_DAY = 0.2f;
    public static final float GAME_WIN_REPUTATION_INCREASE = 0.25f;

    /** STANDARD AMOUNTS */
    public static final int MAX_SPECIALS = 5;

    public static final float SPECIAL_RED_DAMAGE_MULT = 3f;
    public static final float SPECIAL_RED_RANGE_MULT = 2f;
    public static final float SPECIAL_RED_OVERCHARGE_DURATION = 6f;

    public static final float SPECIAL_GREEN_FREEZE_DURATION = 6f;

    public static final float SPECIAL_PURPLE_SPEED = 50f;

    public static final float SPECIAL_YELLOW_DAMAGE_MULT = 4f;
    public static final float SPECIAL_YELLOW_RANGE_MULT = 9999f;
    public static final float SPECIAL_YELLOW_OVERCHARGE_DURATION = 10f;

    /** ITHIDIUM */
    public static final int ITHIDIUM_PER_GHOST_LEVEL = 60;


    /** FUNCTION FOR SPECIAL PURCHASE COST */
    public static int specialCost(int currentQuantity) {
        // The price rises by 300 for each special already owned: 600, 900, 1200, 1500, 1800 for 0
        // to 4 owned.
        return Math.round(600 * (1f + 0.5f * currentQuantity));
    }


    /** as multiplier of the width */
    public static float getOutlineMult(float size) {
        // Example: with LINE_OUTLINE 6 and size 2, the result is (6 + 2) / 2 = 4. A size of 0
        // gives infinity.
        return (Constants.LINE_OUTLINE + size) / size;
    }

    public static int getIthidium(int level) {
        // Plain int multiply: level 3 gives 180. Very large levels wrap past Integer.MAX_VALUE.
        return Constants.ITHIDIUM_PER_GHOST_LEVEL * level;
    }

    static {
        // Runs once, on first use of the class. Later window resizes do not update these values.
        Gdx.app.log("CONSTANTS APP TYPE", Gdx.app.getType() + "");
        // Width bands are under 1100, under 1200, under 1700, and the rest. For example, a width
        // of 1150 gives SIZE 0.65 and a menu item distance of 200.
        if (Gdx.graphics.getWidth() < 1100) {
            SIZE = 0.6f;
            MENU_ITEM_DISTANCE = 150f;
            GRID_HORIZON_HEIGHT = Gdx.graphics.getHeight() * 0.20f;
        }
        else if (Gdx.graphics.getWidth() < 1200) {
            SIZE = 0.65f;
            MENU_ITEM_DISTANCE = 200f;
            GRID_HORIZON_HEIGHT = Gdx.graphics.getHeight() * 0.25f;
        }
        else if (Gdx.graphics.getWidth() < 1700) {
            SIZE = 0.8f;
            MENU_ITEM_DISTANCE = 275f;
            GRID_HORIZON_HEIGHT = Gdx.graphics.getHeight() * 0.25f;
        } else {
            MENU_ITEM_DISTANCE = 300f;
            SIZE = 1f;
            GRID_HORIZON_HEIGHT = Gdx.graphics.getHeight() * 0.25f;
        }

        // Line thickness uses its own 1000 px cutoff. Widths from 1000 to 1099 therefore get the
        // smallest SIZE but the thicker lines.
        if (Gdx.graphics.getWidth() < 1000) {
            LINE_THICKNESS = 4.0f;

            LINE_THICKNESS_WIDE = 6.0f;
            LINE_THICKNESS_ULTRA_WIDE = 8.0f;
            LINE_THICKNESS_THIN = 2.0f;
            LINE_THICKNESS_ULTRA_THIN = 1f;
            LINE_OUTLINE = 3.0f;
        } else {
            LINE_THICKNESS = 6.0f;

            LINE_THICKNESS_WIDE = 8.0f;
            LINE_THICKNESS_ULTRA_WIDE = 10.0f;
            LINE_THICKNESS_THIN = 4.0f;
            LINE_THICKNESS_ULTRA_THIN = 2f;

            LINE_OUTLINE = 6.0f;
        }

        Gdx.app.log("SCREEN SIZE", "" + Gdx.graphics.getWidth());
        Gdx.app.log("SIZE CONSTANT", "" + SIZE);

        transitionFrameDelay = 4;
    }

}
