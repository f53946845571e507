package com.velveza.vanishingtransmission.utils;

import com.velveza.vanishingtransmission.game.objects.ShipType;

/** Text shown in several places. */
public class TextUtils {

    public static final String TITLE = "VANISHING\nTRANSMISSION";

    /** Short label drawn beside an idle ship. */
    public static String getShipTypeLabel(ShipType type) {
        return type.toString();
    }
}
