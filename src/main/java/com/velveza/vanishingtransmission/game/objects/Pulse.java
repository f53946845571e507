/*
 * Draws an animated marker that travels along one path of an edge's PathSet, as a texture rotated
 * to the path's heading. Each update advances a timer from 0 to 1 and loops it. The marker stays
 * hidden until a loop ends while its path is marked complete, and stays visible from then on.
 */
package com.velveza.vanishingtransmission.game.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.utils.ColourUtils;
import com.velveza.vanishingtransmission.utils.Constants;

import java.util.concurrent.ThreadLocalRandom;

public class Pulse {
    private GameEdge edge;
    private float h, halfH;
    private float w, halfW;
    private float timer;
    private float speedMult;
    private final Vector2 pos = new Vector2();
    private TextureRegion reg;
    private float angle;
    private int path;

    private boolean visible = false;

    private Assets assets;

    public Pulse(Assets assets, GameEdge edge, float timer, int path) {
        this.assets = assets;
        this.edge = edge;
        reg = assets.gameAtlas.findRegion("pulse");
        // Height is 0.8 units; width follows the texture's aspect ratio.
        h = 0.8f;
        halfH = h * 0.5f;
        float ratio = (float) reg.getRegionWidth() / reg.getRegionHeight();
        w = h * ratio;
        halfW = w * 0.5f;

        // The initial timer acts as a phase offset along the path.
        this.timer = timer;
        this.path = path;

        // Speed varies by up to ±1%, so pulses slowly drift apart.
        this.speedMult = 0.99f + 0.02f * ThreadLocalRandom.current().nextFloat();
    }

    public void update() {
        timer += Constants.PULSE_SPEED_MULTIPLIER * speedMult * Gdx.graphics.getDeltaTime();
        if(timer > 1f) {
            timer = 0f;
            if(!visible && edge.getPathSet().paths.get(path).complete) visible = true;
        }

        // For a reversed PathSet the pulse runs from the path's last point back to its first.
        if(visible) angle = edge.getPathSet().paths.get(path).setAlongPath(pos, edge.getPathSet().reverse ? 1f - timer : timer);
    }

    public void render(Batch batch) {
        if(!visible) return;

        batch.setColor(ColourUtils.PULSE);
        // Centred on pos and rotated about its own centre.
        batch.draw(reg, pos.x - halfW, pos.y - halfH, halfW, halfH, w, h, 1f, 1f, angle);
    }
}
