/*
 * Holds the game's shared colour palette as static Color constants grouped by screen or feature,
 * plus one helper that maps planet health to a colour. Most constants are built with Color.valueOf
 * from hex strings or copied with new Color(...). Some are direct references to libGDX's built-in
 * Color constants, so the values are shared mutable objects rather than private copies.
 */
package com.velveza.vanishingtransmission.utils;

import com.badlogic.gdx.graphics.Color;

public class ColourUtils {

    /** title */
    public static final Color TITLE = Color.valueOf("50ff50");


    /** menu colours */
    public static final Color MENU_ACTIVE = Color.valueOf("ff69b4").set(Color.valueOf("fc55fc"));
    /**
     * Alpha is 0, so anything drawn in this colour is fully transparent.
     */
    public static final Color MENU_INACTIVE = new Color(0f,0f,0f,0f);
    public static final Color MENU_VERTEX_BACKGROUND = new Color(0.1f,0.1f,0.1f,0.9f);
    public static final Color MENU_SECONDARY = Color.valueOf("2CBFFF");
    /**
     * set() overwrites all four channels, so the final value is the valueOf colour and the (0.3,
     * 1, 0.4, 1) start has no effect.
     */
    public static final Color MENU_GRID = new Color(0.3f, 1f, 0.4f, 1f).set(Color.valueOf("fc55fc"));
    /**
     * Color.valueOf ignores a leading '#', so this parses the same way as the colours written
     * without one.
     */
    public static final Color MENU_GRID_BACKGROUND = Color.valueOf("#53eefc");
    public static final Color MENU_BACKGROUND = Color.valueOf("#fcca05");

    /** level map colours */
    public static final Color LEVEL_MAP_PRIMARY = Color.valueOf("fc9700");
    public static final Color LEVEL_MAP_SECONDARY = Color.valueOf("00fc69");
    public static final Color LEVEL_MAP_TERTIARY = Color.valueOf("00d2fc");
    public static final Color LEVEL_MAP_BONUS = Color.valueOf("ff3a28");
    public static final Color LEVEL_DISABLED = Color.valueOf("444444");

    /** skill colours */
    public static final Color MENU_RED = Color.valueOf("ff6464");
    public static final Color MENU_YELLOW = Color.valueOf("ffff50");
    public static final Color MENU_SKY = Color.valueOf("0cd4fc");
    public static final Color MENU_PURPLE = Color.valueOf("b478ff");

    /** general colours */
    public static final Color GREY = Color.valueOf("969696");

    /** incoming waves indicator colour */
    public static final Color INCOMING_WAVE = new Color(Color.PINK);
    /**
     * Copied with new Color so changes to this constant leave Color.PURPLE untouched, unlike
     * TARGET_INITIAL below.
     */
    public static final Color INCOMING_WAVE_OUTLINE = new Color(Color.PURPLE);


    /** Red Health bar colour */
    public static final Color HEALTH_BAR = Color.valueOf("ff5000");

    public static final Color SIDE_MENU_BUTTONS = Color.valueOf("3abefc");

    /** grey colour */
    public static final Color BUTTON_BACKGROUND = new Color(Color.GRAY.r, Color.GRAY.g, Color.GRAY.b, 0.2f);

    public static final Color SCANNER_ON = new Color(Color.GREEN);
    public static final Color SCANNER_OFF =
            // minimap dots colour, RGB of 0,248,252
            Color.valueOf("00f8fc");


    public static final Color FLOW_METER = new Color(Color.valueOf("fc02eb"));

    public static final Color PULSE = new Color(1f,1f,0.5f,1f);

    /**
     * This is the libGDX Color.BLACK object itself, so any in-place change to OUTLINE would also
     * change Color.BLACK and PIPE_DEAD.
     */
    public static final Color OUTLINE = Color.BLACK;

    public static final Color JOB_COMPLETE_TEXT = Color.valueOf("ff940a");

    public static final Color STAR = new Color(1f,1f,1f,1f);

    /**
     * Uses GRAY's RGB with alpha 0.95, giving a nearly opaque version of BUTTON_BACKGROUND.
     */
    public static final Color BACKGROUND_GREY = new Color(Color.GRAY.r, Color.GRAY.g, Color.GRAY.b, 0.95f);

    /** colours for each shipType */
    public static final Color PLASMA =
            Color.valueOf("ff00ff");
    public static final Color THERMAL = Color.valueOf("ff003f");
    public static final Color ELECTRIC = Color.valueOf("ffff00");
    public static final Color QUANTUM = Color.valueOf("3fff00");

    /**
     * Each highlight copies its base colour and adds 0.2 to R, G and B. Color.add clamps to [0,
     * 1], so a channel already at 1 stays at 1.
     */
    public static final Color PLASMA_HIGHLIGHT = new Color(PLASMA).add(0.2f,0.2f,0.2f,0f);
    public static final Color THERMAL_HIGHLIGHT = new Color(THERMAL).add(0.2f,0.2f,0.2f,0f);
    public static final Color ELECTRIC_HIGHLIGHT = new Color(ELECTRIC).add(0.2f,0.2f,0.2f,0f);
    public static final Color QUANTUM_HIGHLIGHT = new Color(QUANTUM).add(0.2f,0.2f,0.2f,0f);
    /**
     * Aliases Color.LIGHT_GRAY rather than copying it.
     */
    public static final Color DISABLED = Color.LIGHT_GRAY;

    public static final float HUD_BUTTON_BACKGROUND_ALPHA = 0.15f;

    public static final Color GHOST = Color.valueOf("5902fc");
    /**
     * These four constants reference libGDX's shared colour objects directly.
     */
    public static final Color TARGET_INITIAL = Color.PURPLE;
    public static final Color TARGET_APPEARED = Color.RED;
    public static final Color TARGET_GONE = Color.GREEN;
    public static final Color GHOST_LEVEL = Color.ORANGE;

    public static final Color PLANET_HEALTH_HIGH = Color.valueOf("00fc9b");
    public static final Color PLANET_HEALTH_MED = Color.valueOf("00fcc1");
    public static final Color PLANET_HEALTH_LOW = Color.valueOf("fc5800");
    public static final Color PLANET_HEALTH_CRIT = Color.valueOf("fc0004");

    public static final Color PLANET_DEAD_BACKGROUND = new Color(0.2f,0.2f,0.2f,1f);
    public static final Color PLANET_DEAD_OUTLINE = new Color(0f, 0f, 0f, 1f);

    /** start and finish node colours */
    public static final Color SOURCE_PIPE = Color.valueOf("4e684e");
    /**
     * Same value as SOURCE_PIPE but a separate instance, so the two can be changed independently.
     */
    public static final Color SINK_PIPE = Color.valueOf("4e684e");

    public static final Color POPUP = Color.valueOf("3273ff");
    public static final Color POPUP_YES = Color.valueOf("32ff32");
    public static final Color POPUP_NO = Color.valueOf("ff3232");


    /** pipe paths colours */
    public static final Color[] PIPES_ACTIVE = {
            Color.valueOf("20260c"),
            Color.valueOf("16210d"),
            Color.valueOf("2a3a19"),
            Color.valueOf("364f22"),
            Color.valueOf("203513")
    };

    /**
     * Five entries, matching the length of PIPES_ACTIVE.
     */
    public static final Color[] PIPES_INACTIVE = {
            Color.valueOf("4c4c4c"),
            Color.valueOf("515151"),
            Color.valueOf("474747"),
            Color.valueOf("515151"),
            Color.valueOf("424242")
    };

    public static final Color PIPE_DEAD = Color.BLACK;


    /**
     * Thresholds are strict, so a value exactly on a boundary drops to the lower band. For
     * example, 0.7 gives MED, 0.4 gives LOW, and 0.15 or anything below, including negatives,
     * gives CRIT.
     */
    public static Color getPlanetHealthColor(float healthPercentage) {

        return healthPercentage > 0.7 ? PLANET_HEALTH_HIGH :
               healthPercentage > 0.4 ? PLANET_HEALTH_MED :
               healthPercentage > 0.15 ? PLANET_HEALTH_LOW :
               PLANET_HEALTH_CRIT;
    }

}
