/*
 * An empty scene2d Table subclass that adds no layout or behaviour.
 */
package com.velveza.vanishingtransmission.game.visuals.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class DropdownMenu extends Table {
}
