/*
 * Draws a texture region centred on a coloured background quad, with an optional outlined border,
 * and can animate a card-like flip and a white flash. act rebuilds a four-corner polygon placed at
 * the actor's stage origin, as the plain rectangle or, while flipping, as a quad whose side edges
 * slide past each other and tilt. draw reads that polygon: while flipping it fills raw vertex
 * arrays through setVertices and setRegionVertices so the quad can be distorted, otherwise it
 * draws axis-aligned at the polygon's origin. ping and the background colour feed the flash that
 * act fades.
 */
package com.velveza.vanishingtransmission.game.visuals.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.ColourUtils;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.graphics.ShapeDrawer;

public class QuadActor extends Table {

    protected float flipTimer = 0;
    protected float duration = 1;
    protected boolean flipping = false;
    protected boolean clockwise = true;
    protected boolean pastHalfFlip = false;
    /**
     * Flash strength from 1 down to 0, falling 0.5 per second, so a ping lasts two seconds.
     */
    protected float pingTimer;
    protected TextureRegion region;
    protected float regionWidth, regionHeight;
    /**
     * The colour actually drawn behind the region; it starts fully transparent black and only
     * changes through ping and its fade.
     */
    protected Color currentBackground;
    protected Vector2 vec2 = Calc.VEC2_4;
    private Color backgroundColor;
    protected Assets assets;
    protected Polygon polygon;
    // four corners, each x, y, packed colour, u, v
    private final float[] vertices;
    /**
     * Index orders into the polygon's eight coordinates: the first reads corners as stored, the
     * second swaps the bottom and top rows so corner 0 takes corner 3's point and corner 1 takes
     * corner 2's.
     */
    private final int[] indices = new int[]{0, 1, 2, 3, 4, 5, 6, 7};
    private final int[] flipYIndices = new int[]{6, 7, 4, 5, 2, 3, 0, 1};
    protected boolean border;

    public QuadActor(Assets assets){
        this.assets = assets;
        this.vertices = new float[4 * 5];
        this.currentBackground = new Color();
        this.backgroundColor = new Color();
        this.polygon = new Polygon();
        polygon.setVertices(new float[8]);
        setTouchable(Touchable.enabled);
    }

    public QuadActor(TextureRegion region, Assets assets){
        this(assets);
        this.region = region;
        this.assets = assets;
    }

    public QuadActor(TextureRegion region, Assets assets, boolean border){
        this(assets);
        this.region = region;
        this.border = border;
    }

    public QuadActor(Assets assets, boolean border){
        this(assets);
        this.border = border;
    }

    @Override
    public void act(float delta) {

        float w = getWidth();
        float h = getHeight();
        float[] polyVxs = polygon.getVertices();
        if(flipping) {
            // flip() sets the timer to -delay / duration, so negative values are the wait. The
            // timer then reaches 1 after duration seconds; duration 0.5 with delay 0.2 waits 0.2 s,
            // then flips over 0.5 s.
            flipTimer += (delta / duration);
            if (flipTimer >= 0.5f && !pastHalfFlip) {
                 pastHalfFlip = true;
            }
            if (flipTimer > 1) {
               flipTimer = 1;
               flipping = false;
            }
            // With nothing to draw, the polygon is not updated and the rest of act, including
            // super.act and the ping fade, is skipped while flipping.
            if(region == null && !border) {
                return;
            }
            // During the delay, with the timer below 0, the polygon keeps the shape from the last
            // frame.
            if(flipTimer >= 0) {
                float intTimer = Interpolation.smooth.apply(0, 1, flipTimer);

                // Tilt peaks at mid-flip: at 0.5 the sine is 1, giving 0.2 of the width, and it
                // falls to 0 at both ends.
                float yDif = (float) (0.2f * getWidth() * Math.sin(intTimer * Math.PI));

                vec2.set(0, 0);
                localToStageCoordinates(vec2);
                float stageY = vec2.y;
                // Tilt scales with each edge's distance from the viewport's vertical centre, so
                // quads above and below it lean opposite ways; 100 units below gives -0.3.
                float scaleBottom = 0.003f * (stageY - getStage().getViewport().getWorldHeight() / 2);
                float scaleTop = 0.003f * (stageY + h - getStage().getViewport().getWorldHeight() / 2);

                yDif *= clockwise ? 1 : -1;
                // Before half way, corner 0 slides right and corner 1 left until both meet at w/2;
                // after it the roles swap, so the end state keeps the usual corner order.
                polyVxs[pastHalfFlip ? 2 : 0] = intTimer * w;
                // The two bottom corners get opposite offsets, tilting the edge; e.g. width 100 at
                // mid-flip gives yDif 20, and with scaleBottom -0.3 they sit at -6 and +6.
                polyVxs[pastHalfFlip ? 3 : 1] = yDif * scaleBottom;
                polyVxs[pastHalfFlip ? 0 : 2] = (1 - intTimer) * w;
                polyVxs[pastHalfFlip ? 1 : 3] = -yDif * scaleBottom;

                polyVxs[pastHalfFlip ? 6 : 4] = (1 - intTimer) * w;
                polyVxs[pastHalfFlip ? 7 : 5] = h - yDif * scaleTop;
                polyVxs[pastHalfFlip ? 4 : 6] = intTimer * w;
                polyVxs[pastHalfFlip ? 5 : 7] = h + yDif * scaleTop;
            }
        }
        else{
            // Not flipping: corners in the order bottom-left, bottom-right, top-right, top-left,
            // which setVertices and draw rely on.
            polyVxs[0] = 0;
            polyVxs[1] = 0;
            polyVxs[2] = w;
            polyVxs[3] = 0;
            polyVxs[4] = w;
            polyVxs[5] = h;
            polyVxs[6] = 0;
            polyVxs[7] = h;
        }
        polygon.setVertices(polyVxs);
        Vector2 v = Calc.VEC2_1;
        v.set(0, 0);
        localToStageCoordinates(v);

        polygon.setPosition(v.x, v.y);
        super.act(delta);

        if(pingTimer > 0){
            pingTimer -= 0.5f * delta;
            if(pingTimer < 0){
                pingTimer = 0;
            }
            // Lerps from the current colour each frame with a factor that rises from near 0 after
            // a ping to 1 after two seconds, so it ends on backgroundColor.
            currentBackground.lerp(backgroundColor, 1 - pingTimer);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if(region == null && !border) { return; }
        if(region != null) {
            if (flipping) {
                setVertices(assets.wp, currentBackground.toFloatBits(), false);
                batch.draw(assets.wp.getTexture(), vertices, 0, vertices.length);
                if(region != null) {
                    setRegionVertices(region, getColor().toFloatBits(), true);
                    batch.draw(region.getTexture(), vertices, 0, vertices.length);
                }
            } else {
                float[] verts = polygon.getTransformedVertices();
                // Offsets that centre the region within the actor, using the size recorded by
                // setRegion.
                float x = 0.5f * (getWidth() - regionWidth);
                float y = 0.5f * (getHeight() - regionHeight);
                batch.setColor(currentBackground);
                batch.draw(assets.wp, Math.round(verts[0]), Math.round(verts[1]), getWidth(), getHeight());
                batch.setColor(getColor());

                batch.draw(region, Math.round(verts[0] + x), Math.round(verts[1] + y), regionWidth, regionHeight);
            }
        }
        if(border) {
            ShapeDrawer.drawPolygon(batch, assets, ColourUtils.OUTLINE, polygon, Constants.LINE_THICKNESS + Constants.LINE_OUTLINE);
            ShapeDrawer.drawPolygon(batch, assets, getColor(), polygon, Constants.LINE_THICKNESS);
        }
        super.draw(batch, parentAlpha);
    }

    /**
     * Stretches the whole region across the polygon, pairing corners 0 to 3 with (u, v), (u2, v),
     * (u2, v2) and (u, v2).
     */
    private void setVertices(TextureRegion region, float colourBits, boolean flipY){
        float[] v = polygon.getTransformedVertices();
        vertices[0] = v[0];
        vertices[1] = v[1];
        vertices[2] = colourBits;
        vertices[3] = region.getU();
        vertices[4] = region.getV();
        vertices[5] = v[2];
        vertices[6] = v[3];
        vertices[7] = colourBits;
        vertices[8] = region.getU2();
        vertices[9] = region.getV();
        vertices[10] = v[4];
        vertices[11] = v[5];
        vertices[12] = colourBits;
        vertices[13] = region.getU2();
        vertices[14] = region.getV2();
        vertices[15] = v[6];
        vertices[16] = v[7];
        vertices[17] = colourBits;
        vertices[18] = region.getU();
        vertices[19] = region.getV2();
    }
    private void setRegionVertices(TextureRegion region, float colourBits, boolean flipY){
        int[] idx;
        if(flipY){
            idx = flipYIndices;
        }
        else{
            idx = indices;
        }
        float[] v = polygon.getTransformedVertices();
        // Spare fraction of the actor not covered by the region; e.g. width 100 and region 60 give
        // 0.4.
        float ratioX = (getWidth() - regionWidth) / getWidth();
        float ratioY = (getHeight() - regionHeight) / getHeight();
        // Each side moves in by half the spare fraction of the current edge length, so the region
        // keeps its share while the quad narrows: with an edge 20 wide, each side moves in 4,
        // leaving 12, which is 60% of 20.
        float centreX = 0.5f * ratioX * (v[idx[2]] - v[idx[0]]);
        float centreYL = 0.5f * ratioY * (v[idx[1]] - v[idx[7]]);
        float centreYR = 0.5f * ratioY * (v[idx[3]] - v[idx[5]]);
        vertices[0] = v[idx[0]] + centreX;
        vertices[1] = (flipY ? -1 : 1) * centreYL + v[idx[1]];
        vertices[2] = colourBits;
        vertices[3] = region.getU();
        vertices[4] = region.getV();
        vertices[5] = v[idx[2]] - centreX;
        vertices[6] = (flipY ? -1 : 1) * centreYR + v[idx[3]];
        vertices[7] = colourBits;
        vertices[8] = region.getU2();
        vertices[9] = region.getV();
        vertices[10] = v[idx[4]] - centreX;
        vertices[11] = v[idx[5]] - (flipY ? -1 : 1)  * centreYR;
        vertices[12] = colourBits;
        vertices[13] = region.getU2();
        vertices[14] = region.getV2();
        vertices[15] = v[idx[6]] + centreX;
        vertices[16] = v[idx[7]] -  (flipY ? -1 : 1)  * centreYL;
        vertices[17] = colourBits;
        vertices[18] = region.getU();
        vertices[19] = region.getV2();
    }


    public boolean isPastHalfFlip() {
        return pastHalfFlip;
    }

    public void ping(){
        // Starts the flash: the drawn background jumps to white and act fades it back over two
        // seconds.
        pingTimer = 1;
        currentBackground.set(Color.WHITE);
    }

    public void flip(float duration, float delay, boolean clockwise) {
        // Resets the half-flip flag so the corner swap in act starts over; duration is also the
        // divisor for each step in act.
        this.flipTimer = -delay / duration;
        this.flipping = true;
        this.clockwise = clockwise;
        this.pastHalfFlip = false;
        this.duration = duration;
    }

    public void flip(float duration, float delay) {
        flip(duration, delay, true);
    }

    public void flip(float duration) {
        flip(duration, 0);
    }

    private void setRegionWidth(){
        if(region != null) {
            regionWidth = region.getRegionWidth();
            regionHeight = region.getRegionHeight();
        }
        else{
            regionWidth = 0;
            regionHeight = 0;
        }
    }

    public void setRegion(TextureRegion region) {
        // Only this setter refreshes regionWidth and regionHeight, which draw uses for sizing and
        // centring.
        this.region = region;
        setRegionWidth();
    }

    public TextureRegion getRegion() {
        return region;
    }

    public void setBackgroundColor(Color color) {
        backgroundColor.set(color);
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }
}
