/*
 * The constructor builds a libGDX Json instance without storing it, so the loader keeps no state.
 */
package com.velveza.vanishingtransmission.menu.graph;

import com.badlogic.gdx.utils.Json;

public class GraphLoader {
    public GraphLoader() {
        new Json();
    }
}
