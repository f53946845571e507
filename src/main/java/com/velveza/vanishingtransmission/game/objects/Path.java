/*
 * Holds a polyline of points and maps a progress value t in [0, 1] to a point and heading along
 * it, giving each segment an equal share of t regardless of its length. init must run after the
 * points are added, because it caches each segment's share of t from the point count. Drawing uses
 * the separate drawingPath list. draw with t renders only the part up to t, keeping only points
 * that are also in drawingPath. update eases the colour toward the value set by lerpToColor.
 */
package com.velveza.vanishingtransmission.game.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.game.GameScreen;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.ColourUtils;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.graphics.ShapeDrawer;

public class Path extends Array<Vector2> {

    private float timePerSegment;

    private Assets assets;

    public final Color color = new Color();
    public final Color desiredColor = new Color();
    private float colorTimer = 1f;

    public final Array<Vector2> drawingPath = new Array<Vector2>();
    private final Array<Vector2> partialPath = new Array<Vector2>();

    public boolean complete = false;
    public boolean hasFlow = false;

    public void init(Assets assets) {
        this.assets = assets;
        // Needs at least two points; with 5 points, each of the 4 segments gets 0.25 of t.
        this.timePerSegment = 1f / (size - 1);
        this.colorTimer = 1f;
    }

    public float setAlongPath(Vector2 vec, float t) {
        Vector2 start;
        Vector2 end;

        if(t < 0) {
            t = 0f;
        } else if(t >= 1f) {
            start = get(size - 2);
            end = get(size - 1);
            vec.x = start.x + (end.x - start.x) * t;
            vec.y = start.y + (end.y - start.y) * t;
            return Calc.VEC2_1.set(end).sub(start).angle();
        }

        // Example: 5 points and t = 0.6 give segment i = 2 and local t = (0.6 − 0.5)·4 = 0.4, i.e.
        // 40% of the way from point 2 to point 3.
        int i = (int) Math.floor((size - 1) * t);
        t -= i * timePerSegment;
        t *= (size - 1);
        start = get(i);
        end = get(i + 1);
        vec.x = start.x + (end.x - start.x) * t;
        vec.y = start.y + (end.y - start.y) * t;

        // Heading of the segment in degrees, from Vector2.angle; this uses the shared Calc.VEC2_1.
        return Calc.VEC2_1.set(end).sub(start).angle();
    }

    public void update() {
        if(colorTimer < 1f) {
            colorTimer += Gdx.graphics.getDeltaTime();
            if(colorTimer > 1f) colorTimer = 1f;
            // The lerp fraction grows with colorTimer, so the colour converges on desiredColor in
            // about one second and matches it exactly once the timer reaches 1.
            color.lerp(desiredColor, colorTimer);
        }
    }

    public void draw(Batch batch, float t) {
        if(t >= 1f) { draw(batch); return; }
        else if(t <= 0f) return;

        partialPath.clear();

        int i = (int) Math.floor((size - 1) * t);
        t = (t - i * timePerSegment) * (size - 1);
        Vector2 start = get(i);
        Vector2 end = get(i + 1);

        // Keeps the points before the segment's end, compared by identity, that also appear in
        // drawingPath.
        for(int j = 0; j <= i; j++) {
            Vector2 v = get(j);
            if(v == end) break;
            if(drawingPath.contains(v, true))
                partialPath.add(v);
        }

        // The moving tip is written into the shared Calc.VEC2_1, so it must be drawn before that
        // vector is reused.
        Vector2 vec = Calc.VEC2_1;
        vec.x = start.x + (end.x - start.x) * t;
        vec.y = start.y + (end.y - start.y) * t;
        partialPath.add(vec);

        // The wider outline is drawn first so the coloured line sits on top of it.
        ShapeDrawer.drawRoundedLines(batch, assets, ColourUtils.OUTLINE, partialPath, GameScreen.zoom * Constants.LINE_OUTLINE + Constants.PATH_WIDTH);
        ShapeDrawer.drawRoundedLines(batch, assets, color, partialPath, Constants.PATH_WIDTH);
    }

    public void draw(Batch batch) {
        ShapeDrawer.drawRoundedLines(batch, assets, ColourUtils.OUTLINE, drawingPath, GameScreen.zoom * Constants.LINE_OUTLINE + Constants.PATH_WIDTH);
        ShapeDrawer.drawRoundedLines(batch, assets, color, drawingPath, Constants.PATH_WIDTH);
    }

    public void lerpToColor(Color color) {
        this.desiredColor.set(color);
        this.colorTimer = 0f;
    }

    /**
     * Pairs two edges with the paths between them; when reverse is set, pulses travel each path
     * from its end back to its start.
     */
    public static class PathSet {
        public GameEdge e1, e2;
        public boolean reverse;
        public Array<Path> paths = new Array<Path>();
        public PathSet(GameEdge e1, GameEdge e2) {
            this.e1 = e1;
            this.e2 = e2;
        }
    }
}
