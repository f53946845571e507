/*
 * Two enums list menu options and colour-menu states, and each constant can report its position in
 * declaration order. MenuOption can also be looked up by that position.
 */
package com.velveza.vanishingtransmission.game.visuals.ui;

public class ButtonEnums {
    public static enum MenuOption { LABELS, HELP, VOLUME, QUIT;
        /**
         * Counts the constants declared before this one, so LABELS gives 0 and QUIT gives 3.
         */
        public int getIndex() {
            int index = 0;
            for (MenuOption option : MenuOption.values()) {
                if (option == this) { break; }
                index++;
            }
            return index;
        }
        public static MenuOption getByIndex(int index) {
            for (MenuOption v : values()) {
                if (v.getIndex() == index) { return v; }
            }
            // Returned for any index outside 0 to 3, such as -1 or 4.
            return null;
        }
    }
    public static enum ColourMenuState { SHIPS, MENU;
        public int getIndex() {
            int index = 0;
            for (ColourMenuState state : ColourMenuState.values()) {
                if (state == this) { break; }
                index++;
            }
            return index;
        }
    }
}
