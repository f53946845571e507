/*
 * Lists every level with its display name and a premium flag. nameLookup maps each constant's name
 * to the constant and is filled once in the static block. getPath makes the level's file path from
 * the lowercased constant name. getIndex gives the position in declaration order.
 */
package com.velveza.vanishingtransmission.game.games;

import com.badlogic.gdx.utils.ObjectMap;

public enum LevelName {
    ETA_PRIMUM("Eta Primum", false),
    LITTLE_DIPSTER("The Little Dipster", false),
    OUTER_RINGS("Outer Rings", false),
    NOVI_IMPERIUM_ROMANUM("Novi Imperium Romanum", false),
    FRENCH("Le Nouveau Ancien Régime", false),
    WESTERN_FRONTIER("The Western Frontier",false),
    SHAKESPEARE("The Hamlet of Avon",false),

    ANTICHI_STATI("Gli Antichi Stati", false),
    ROBOT("01001000011011110110110101100101", false),

    PLANT_KINGDOM("The Plant Kingdom", true),

    DINOTOPIA ("Dinotopia", false),
    VAMPIRE("The Eastern Fringes", true),
    BUREAUCRATIC("Büroamt",false),
    HERMITAGE("Hermitage", true),
    PLAINS_OF_DESPAIR("The Plains of Despair",false),
    DOLDRUMS("The Doldrums",false);

    /**
     * Keys are constant names such as "DOLDRUMS", not display names.
     */
    public static final ObjectMap<String, LevelName> nameLookup;

    static {
        nameLookup = new ObjectMap<String, LevelName>();
        for (LevelName name : LevelName.values()) {
            nameLookup.put(name.name(), name);
        }
    }

    public final String displayName;
    public final boolean premium;

    private LevelName(String displayName, boolean premium) {
        this.displayName = displayName;
        this.premium = premium;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * toString is not overridden, so this uses the constant name; NOVI_IMPERIUM_ROMANUM gives
     * "levels/novi_imperium_romanum".
     */
    public String getPath() {
        return "levels/" + toString().toLowerCase();
    }

    /**
     * Counts up through values() until it reaches this constant, so ETA_PRIMUM is 0 and DOLDRUMS
     * is last.
     */
    public int getIndex() {
        int index = 0;
        for (LevelName name : LevelName.values()) {
            if (name == this) {
                return index;
            }
            index += 1;
        }
        return index;
    }

}
