/*
 * Draws lines, outlines, circles, arcs, stars, rectangles, polygons and lightning bolts by
 * stretching, rotating and tinting texture regions from Assets on a libGDX Batch, not by
 * rasterising shapes. Almost every shape is built from calls to the region-based drawLine, so
 * thickness, colour and rotation are handled in one place. Circles and arcs use unit-circle tables
 * precomputed once at class load for three resolutions, and arcs fall back to finer resolutions
 * when an arc is too short to hold a whole edge. Outlined variants draw a thicker shape in the
 * outline colour first and the normal shape over it. All methods share private static scratch
 * vectors, so they keep running positions in v1–v5 while drawLine overwrites only start and end.
 */
package com.velveza.vanishingtransmission.utils.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.ColourUtils;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.UtilMethods;

import java.util.concurrent.ThreadLocalRandom;

public class ShapeDrawer {

    /**
     * Scratch endpoints written by every drawLine overload; after the region-based drawLine
     * returns, end holds e minus s rather than e.
     */
    private static final Vector2 start = new Vector2();
    private static final Vector2 end = new Vector2();

    /**
     * Scratch vectors for running positions and directions; drawLine never touches them, so loops
     * can keep state in them across its calls.
     */
    private static final Vector2 v1 = new Vector2();
    private static final Vector2 v2 = new Vector2();
    private static final Vector2 v3 = new Vector2();
    private static final Vector2 v4 = new Vector2();
    private static final Vector2 v5 = new Vector2();

    /**
     * Float counts, not point counts, for each circle resolution: x and y are interleaved, so the
     * three tables hold 8, 40 and 300 points.
     */
    private static final int[] CIRCLE_POINTS_LENGTH = new int[] {
            16,
            80,
            600
    };

    /**
     * Angle in radians between neighbouring points at each resolution, e.g. 2π/8 = π/4 for index
     * 0.
     */
    private static final float[] ANGLE = new float[CIRCLE_POINTS_LENGTH.length];
    /**
     * Chord length between neighbouring points of the unit circle, used to size the pieces of
     * filled circles.
     */
    private static final float[] EDGE_LENGTH = new float[CIRCLE_POINTS_LENGTH.length];
    /**
     * Distance from the centre to the midpoint of a chord on the unit circle, i.e. the radius of
     * the circle inscribed in the polygon.
     */
    private static final float[] INNER_RADIUS = new float[CIRCLE_POINTS_LENGTH.length];

    public static int counter = 0;

    /**
     * Unit-circle x,y pairs per resolution, starting at angle 0 and going counter-clockwise.
     */
    private static float[][] circlePoints = new float[CIRCLE_POINTS_LENGTH.length][];
    /**
     * Four floats per point: the backward and forward extensions along the edge from that point to
     * the next, per unit of line thickness, so point i's pair starts at i*2.
     */
    private static float[][] circlePointOffsets = new float[CIRCLE_POINTS_LENGTH.length][];

    // Precomputes unit circle points and per-edge joint offsets for each circle resolution
    static {
        for (int j = 0; j < CIRCLE_POINTS_LENGTH.length; ++j) {
            // Halving the float count gives the number of points, e.g. 80 floats give 40 points
            // and an angle of 2π/40 ≈ 0.157.
            ANGLE[j] = (float) (Math.PI * 2 / (CIRCLE_POINTS_LENGTH[j] / 2));
            circlePoints[j] = new float[CIRCLE_POINTS_LENGTH[j]];
            circlePointOffsets[j] = new float[CIRCLE_POINTS_LENGTH[j]*2];

            float totalAngle = 0;
            int i;
            for (i = 0; i < CIRCLE_POINTS_LENGTH[j]; i += 2) {
                circlePoints[j][i] = MathUtils.cos(totalAngle);
                circlePoints[j][i+1] = MathUtils.sin(totalAngle);
                totalAngle += ANGLE[j];
            }

            Vector2 offset = new Vector2();
            // Miter extension per unit of thickness: a segment of width w meeting its neighbour at
            // a turn of ANGLE needs (w/2)·tan(ANGLE/2) more length to close the joint; for 80
            // floats this is 0.5·tan(0.0785) ≈ 0.039.
            float edgeOffsetLength = (float) (Math.tan(ANGLE[j] * .5f) * .5f);
            for (i = 0; i < CIRCLE_POINTS_LENGTH[j]; i += 2) {
                start.set(circlePoints[j][i], circlePoints[j][i+1]);
                // The modulo wraps the last point's edge back to point 0, closing the ring.
                end.set(circlePoints[j][(i + 2) % CIRCLE_POINTS_LENGTH[j]], circlePoints[j][(i + 3) % CIRCLE_POINTS_LENGTH[j]]);
                offset.set(end).sub(start).setLength(edgeOffsetLength);

                // The negated offset pushes the edge's start backward and the positive one pushes
                // its end forward, so thick neighbouring segments overlap at each joint.
                circlePointOffsets[j][i * 2] = -offset.x;
                circlePointOffsets[j][i * 2 + 1] = -offset.y;
                circlePointOffsets[j][i * 2 + 2] = offset.x;
                circlePointOffsets[j][i * 2 + 3] = offset.y;
            }

            // Points 0 and 1 give the chord; for 16 floats EDGE_LENGTH is 2·sin(π/8) ≈ 0.765 and
            // INNER_RADIUS is cos(π/8) ≈ 0.924.
            start.set(circlePoints[j][0], circlePoints[j][1]);
            end.set(circlePoints[j][2], circlePoints[j][3]);
            EDGE_LENGTH[j] = start.dst(end);
            start.add(end).scl(.5f);
            INNER_RADIUS[j] = start.len();

            v1.set(1, 0);
            v1.rotateRad(ANGLE[j]);
        }
    }

    /**
     * Copies the coordinates into the shared start/end before delegating, so no caller vector is
     * created or modified.
     */
    public static void drawLine(Batch batch, Assets assets, Color color, float sx, float sy, float ex, float ey) {
        start.set(sx, sy);
        end.set(ex, ey);
        ShapeDrawer.drawLine(batch, assets, color, start, end);
    }

    public static void drawLine(Batch batch, Assets assets, Color color, Vector2 s, Vector2 e) {
        drawLine(batch, assets, color, s, e, Constants.LINE_THICKNESS);
    }

    /**
     * Outline colour goes first with the outline width so the normal line is drawn over it and the
     * outline shows only where outlineWidth exceeds width.
     */
    public static void drawOutlinedLine(Batch batch, Assets assets, Color color, Vector2 s, Vector2 e, float width, float outlineWidth) {
        ShapeDrawer.drawLine(batch, assets, ColourUtils.OUTLINE, s, e, outlineWidth);
        ShapeDrawer.drawLine(batch, assets, color, s, e, width);
    }

    public static void drawLine(Batch batch, Assets assets, Color color, Vector2 s, Vector2 e, float width) {
        drawLine(batch, assets.wp, color, s, e, width);
    }

    public static void drawRoundedLines(Batch batch, Assets assets, Color color, Array<Vector2> points, float width) {
        drawRoundedLines(batch, assets, assets.wp, color, points, width);
    }

    /**
     * Needs at least two points; each joint gets a circle of diameter width so consecutive
     * straight segments appear rounded where they meet.
     */
    public static void drawRoundedLines(Batch batch, Assets assets, TextureRegion region, Color color, Array<Vector2> points, float width) {
        if (points.size < 2) {
            return;
        }

        float halfWidth = .5f * width;
        batch.setColor(color);
        // The first point's cap is drawn up front; the loop then caps each segment's far end, so
        // every point gets exactly one circle.
        batch.draw(assets.circle_large, points.first().x - halfWidth, points.first().y - halfWidth, width, width);

        for (int i = 0, len = points.size; i < len - 1; ++i) {
            drawLine(batch, region, color, points.get(i), points.get(i+1), width);
            batch.draw(assets.circle_large, points.get(i+1).x - halfWidth, points.get(i+1).y - halfWidth, width, width);
        }
    }

    /**
     * Stretches the region to the segment length and the given width, rotating about the start
     * point; the origin at half the width centres the thickness on the line.
     */
    public static void drawLine(Batch batch, TextureRegion region, Color color, Vector2 s, Vector2 e, float width) {
        start.set(s);
        end.set(e);
        float dist = start.dst(end);
        float halfWidth = width * .5f;
        // end.sub(start) turns the shared end into the direction vector, and angle() gives its
        // direction in degrees as batch.draw expects.
        float angle = end.sub(start).angle();

        batch.setColor(color);
        batch.draw(region, start.x, start.y - halfWidth, 0, halfWidth, dist, width, 1, 1, angle);
    }

    /**
     * Length and angle are rounded to whole numbers, and the origin at (0,0) puts the whole
     * integer width on the left-hand side of the direction of travel instead of centring it.
     */
    public static void drawPixelPerfectLine(Batch batch, TextureRegion region, Color color, Vector2 s, Vector2 e, int width) {
        start.set(s);
        end.set(e);
        int dist = Math.round(start.dst(end));
        int angle = Math.round(end.sub(start).angle());

        batch.setColor(color);
        batch.draw(region, start.x, start.y, 0, 0, dist, width, 1, 1, angle);
    }

    public static void drawRoundedLine(Batch batch, Assets assets, Color color, Vector2 s, Vector2 e) {
        drawRoundedLine(batch, assets, color, s, e, Constants.LINE_THICKNESS);
    }

    /**
     * drawLine has already set the colour, so the two end circles are tinted with it.
     */
    public static void drawRoundedLine(Batch batch, Assets assets, Color color, Vector2 s, Vector2 e, float width) {
        drawLine(batch, assets, color, s, e, width);
        float halfWidth = .5f * width;
        batch.draw(assets.circle_large, s.x - halfWidth, s.y - halfWidth, width, width);
        batch.draw(assets.circle_large, e.x - halfWidth, e.y - halfWidth, width, width);
    }

    /**
     * The outline line and its caps come first at outlineWidth, then the coloured line and caps at
     * width, so the outline forms a ring of (outlineWidth − width)/2 around the rounded line.
     */
    public static void drawOutlinedRoundedLine(Batch batch, Assets assets, Color color, Color outlineColor, Vector2 s, Vector2 e, float width, float outlineWidth) {
        drawLine(batch, assets, outlineColor, s, e, outlineWidth);
        float halfWidth = .5f * outlineWidth;
        batch.draw(assets.circle_large, s.x - halfWidth, s.y - halfWidth, outlineWidth, outlineWidth);
        batch.draw(assets.circle_large, e.x - halfWidth, e.y - halfWidth, outlineWidth, outlineWidth);
        drawLine(batch, assets, color, s, e, width);
        halfWidth = .5f * width;
        batch.draw(assets.circle_large, s.x - halfWidth, s.y - halfWidth, width, width);
        batch.draw(assets.circle_large, e.x - halfWidth, e.y - halfWidth, width, width);
    }

    public static void drawOutlinedRoundedLine(Batch batch, Assets assets, Color color, Vector2 s, Vector2 e, float width, float outlineWidth) {
        drawOutlinedRoundedLine(batch, assets, color, ColourUtils.OUTLINE, s, e, width, outlineWidth);
    }

    /**
     * Only the start point gets a cap, as a filled circle at resolution 0 of radius width/2; this
     * needs the batch to be a PolygonSpriteBatch.
     */
    public static void drawCappedLine(Batch batch, Assets assets, Color color, Vector2 s, Vector2 e, float width) {
        drawLine(batch, assets, color, s, e, width);
        drawFilledCircle(batch, assets, color, s, .5f * width, 0);
    }

    /**
     * Only the start is capped; each circle takes the colour left by the drawLine call just before
     * it.
     */
    public static void drawOutlinedCappedLine(Batch batch, Assets assets, Color color, Vector2 s, Vector2 e, float width, float outlineWidth) {
        ShapeDrawer.drawLine(batch, assets, ColourUtils.OUTLINE, s, e, outlineWidth);
        batch.draw(assets.circle_large, s.x - .5f * outlineWidth, s.y - .5f * outlineWidth, outlineWidth, outlineWidth);
        ShapeDrawer.drawLine(batch, assets, color, s, e, width);
        batch.draw(assets.circle_large, s.x - .5f * width, s.y - .5f * width, width, width);
    }

    public static void drawRoundedDottedLine(Batch batch, Assets assets, Color color, Vector2 s, Vector2 e, float segmentLength) {
        drawDottedLine(batch, assets, color, s, e, Constants.LINE_THICKNESS, segmentLength, true, false, 0);
    }

    public static void drawRoundedDottedLine(Batch batch, Assets assets, Color color, Vector2 s, Vector2 e, float width, float segmentLength) {
        drawDottedLine(batch, assets, color, s, e, width, segmentLength, true, false, 0);
    }

    public static void drawOutlinedRoundedDottedLine(Batch batch, Assets assets, Color color, Vector2 s, Vector2 e, float width, float outlineWidth, float segmentLength) {
        drawDottedLine(batch, assets, color, s, e, width, segmentLength, true, true, outlineWidth);
    }

    public static void drawDottedLine(Batch batch, Assets assets, Color color, Vector2 s, Vector2 e, float width, float segmentLength) {
        drawDottedLine(batch, assets, color, s, e, width, segmentLength, false, false, 0);
    }

    /**
     * Draws dashes of segmentLength separated by gaps of the same length, optionally with round
     * caps and an outline drawn under each dash.
     */
    private static void drawDottedLine(Batch batch, Assets assets, Color color, Vector2 s, Vector2 e, float width, float segmentLength, boolean rounded, boolean outlined, float outlineWidth) {
        float len = s.dst(e);
        // The number of dash-or-gap slots needed to reach e; a zero-length line gives 0 slots and
        // so no dashes.
        int segments = (int) Math.ceil(len / segmentLength);
        // The slot count is forced odd so that segments/2 dashes alternate with gaps; e.g. length
        // 100 and segmentLength 15 give ceil(6.67) = 7 slots and 3 dashes at 0–15, 30–45 and
        // 60–75.
        segments += segments % 2 == 0 ? 1 : 0;

        // v3 is one segment length along the line; v1 and v2 are the current dash's ends.
        v3.set(e).sub(s).setLength(segmentLength);
        v1.set(s);
        v2.set(s).add(v3);

        for (int i = 0; i < segments/2; ++i) {
            if (outlined) {
                drawLine(batch, assets, ColourUtils.OUTLINE, v1, v2, outlineWidth);
                if (rounded) {
                    // The outline caps are drawn without drawLine, so the colour is set
                    // explicitly.
                    batch.setColor(ColourUtils.OUTLINE);
                    batch.draw(assets.circle_large, v1.x - .5f * outlineWidth, v1.y - .5f * outlineWidth, outlineWidth, outlineWidth);
                    batch.draw(assets.circle_large, v2.x - .5f * outlineWidth, v2.y - .5f * outlineWidth, outlineWidth, outlineWidth);
                }
            }
            drawLine(batch, assets, color, v1, v2, width);
            if (rounded) {
                batch.draw(assets.circle_large, v1.x - .5f * width, v1.y - .5f * width, width, width);
                batch.draw(assets.circle_large, v2.x - .5f * width, v2.y - .5f * width, width, width);
            }
            // Moving both ends by two segment lengths skips one gap to reach the next dash.
            v1.add(v3).add(v3);
            v2.add(v3).add(v3);
        }
    }

    public static void drawCircle(Batch batch, Assets assets, Color color, Vector2 centre, float radius) {
        drawCircle(batch, assets, color, centre, radius, Constants.LINE_THICKNESS);
    }

    public static void drawOutlinedCircle(Batch batch, Assets assets, Color color, Color outlineColor, Vector2 centre, float radius, float lineThickness, float outlineThickness) {
        drawCircle(batch, assets, outlineColor, centre, radius, outlineThickness);
        drawCircle(batch, assets, color, centre, radius, lineThickness);
    }

    public static void drawOutlinedCircle(Batch batch, Assets assets, Color color, Vector2 centre, float radius, float lineThickness, float outlineThickness) {
        drawOutlinedCircle(batch, assets, color, ColourUtils.OUTLINE, centre, radius, lineThickness, outlineThickness);
    }

    /**
     * Draws the outline at resolution 1 (40 edges) with the radius on the centre of the stroke.
     */
    public static void drawCircle(Batch batch, Assets assets, Color color, Vector2 centre, float radius, float lineThickness) {
        for (int i = 0; i < CIRCLE_POINTS_LENGTH[1]; i += 2) {
            // Each edge's start is moved back and its end forward by the precomputed offset times
            // lineThickness so neighbouring thick segments close their joints.
            start.set(circlePoints[1][i], circlePoints[1][i+1]).scl(radius).add(circlePointOffsets[1][i*2]*lineThickness, circlePointOffsets[1][i*2+1]*lineThickness).add(centre);
            end.set(circlePoints[1][(i + 2) % CIRCLE_POINTS_LENGTH[1]], circlePoints[1][(i + 3) % CIRCLE_POINTS_LENGTH[1]]).scl(radius).add(circlePointOffsets[1][i*2+2]*lineThickness, circlePointOffsets[1][i*2+3]*lineThickness).add(centre);
            drawLine(batch, assets, color, start, end, lineThickness);
        }
    }

    public static void drawRoundedSemiCircle(Batch batch, Assets assets, Color color, Vector2 centre, float radius, float lineThickness, float angleFrom, float angleTo) {
        drawSemiCircle(batch, assets, color, centre, radius, lineThickness, angleFrom, angleTo, 0, true, 1);
    }

    public static void drawSemiCircle(Batch batch, Assets assets, Color color, Vector2 centre, float radius, float lineThickness, float angleFrom, float angleTo) {
        drawSemiCircle(batch, assets, color, centre, radius, lineThickness, angleFrom, angleTo, 0, false, 1);
    }

    public static void drawOutlinedRoundedSemiCircle(Batch batch, Assets assets, Color color, Vector2 centre, float radius, float lineThickness, float outlineThickness, float angleFrom, float angleTo) {
        drawSemiCircle(batch, assets, ColourUtils.OUTLINE, centre, radius, outlineThickness, angleFrom, angleTo, 0, true, 1);
        drawSemiCircle(batch, assets, color, centre, radius, lineThickness, angleFrom, angleTo, 0, true, 1);
    }

    public static void drawOutlinedSemiCircle(Batch batch, Assets assets, Color color, Vector2 centre, float radius, float lineThickness, float outlineThickness, float angleFrom, float angleTo) {
        drawSemiCircle(batch, assets, color, centre, radius, lineThickness, angleFrom, angleTo, 0, false, 1);
        drawSemiCircleOutline(batch, assets, ColourUtils.OUTLINE, centre, radius, lineThickness, outlineThickness, angleFrom, angleTo);
    }

    /**
     * Draws only the border of an arc band of the given width: two thin arcs at radius ± width/2
     * and two radial lines closing the ends.
     */
    public static void drawSemiCircleOutline(Batch batch, Assets assets, Color color, Vector2 centre, float radius, float width, float lineThickness, float angleFrom, float angleTo) {
        // The half-angle subtended by the thin line's thickness; with radius 50 and lineThickness
        // 4 it is asin(0.04) ≈ 0.04 rad, and widening both arcs by it lets them reach the radial
        // end lines.
        float halfMinAngle = (float) Math.asin(lineThickness / (2 * radius));
        drawSemiCircle(batch, assets, color, centre, radius - .5f * width, lineThickness, angleFrom - halfMinAngle, angleTo + halfMinAngle, 0, false, 1);
        drawSemiCircle(batch, assets, color, centre, radius + .5f * width, lineThickness, angleFrom - halfMinAngle, angleTo + halfMinAngle, 0, false, 1);

        // A span of 2π or more is reduced by 2π, so a full circle gives 0 and the end lines are
        // skipped.
        float angle = Math.abs(angleTo - angleFrom);
        if (angle >= MathUtils.PI2) {
            angle -= MathUtils.PI2;
        }

        // If the arc is narrower than the thickness of its own end lines, the two ends would
        // overlap, so only the arcs are drawn.
        if (angle < halfMinAngle * 2) {
            return;
        }

        v4.set(radius - .5f * width, 0).setAngleRad(angleFrom).add(centre);
        v5.set(radius + .5f * width, 0).setAngleRad(angleFrom).add(centre);
        drawLine(batch, assets, color, v4, v5, lineThickness);

        v4.set(radius - .5f * width, 0).setAngleRad(angleTo).add(centre);
        v5.set(radius + .5f * width, 0).setAngleRad(angleTo).add(centre);
        drawLine(batch, assets, color, v4, v5, lineThickness);
    }

    /**
     * Draws an arc from angleFrom to angleTo in radians; a reversed or empty range draws nothing
     * and a span over 2π draws the full circle.
     */
    private static void drawSemiCircle(Batch batch, Assets assets, Color color, Vector2 centre, float radius, float lineThickness, float angleFrom, float angleTo, float rotation, boolean rounded, int circleSizeIndex) {
        if (angleFrom >= angleTo) {
            return;
        }

        if (Math.abs(angleTo - angleFrom) > MathUtils.PI2) {
            drawCircle(batch, assets, color, centre, radius, lineThickness);
            return;
        }

        // Converts each angle to a float index into the table at this resolution, rounding inward
        // so only whole points inside the arc are used.
        int indexFrom = (int) Math.ceil(CIRCLE_POINTS_LENGTH[circleSizeIndex] * (angleFrom / MathUtils.PI2));
        int indexTo = (int) Math.floor(CIRCLE_POINTS_LENGTH[circleSizeIndex] * (angleTo / MathUtils.PI2));

        int indexSpan = 0;
        if (indexFrom < indexTo) {
            // Indices are moved to even values so they land on x entries; e.g. 80 floats, from 0.5
            // and to 2.0 give 7→8 and 25→24, points 4 to 12.
            indexFrom += indexFrom % 2;
            indexTo -= indexTo % 2;
            if (indexTo < indexFrom) {
                int temp = indexFrom;
                indexFrom = indexTo;
                indexTo = temp;
            }
            indexSpan = indexTo - indexFrom;
        }

        if (indexSpan > 0) {
            // Each half covers half the span rounded up to an even count; a span of 16 gives 8,
            // i.e. four edges per half.
            int diff = (int) Math.ceil(.5f * (indexTo - indexFrom));
            diff += diff % 2;

            // fromRotation shifts the first half by the gap between the requested start and the
            // nearest table point, so it begins exactly at angleFrom; in the example that is 0.5 −
            // 0.628 = −0.128.
            float drewFromAngle = .5f * (indexFrom) * ANGLE[circleSizeIndex];
            float fromRotation = angleFrom - drewFromAngle;
            drawCrudeSemiCircle(batch, assets, color, centre, radius, lineThickness, indexFrom, indexFrom + diff, fromRotation, circleSizeIndex);

            float drewToAngle = .5f * (indexTo) * ANGLE[circleSizeIndex];
            float toRotation = angleTo - drewToAngle;
            // The second half is drawn the same way but anchored at its end, so it finishes
            // exactly at angleTo; the two halves can cover overlapping stretches.
            drawCrudeSemiCircle(batch, assets, color, centre, radius, lineThickness, indexTo - diff, indexTo, toRotation, circleSizeIndex);

            // A short patch is added, centred on the arc's midpoint, to cover the joint between
            // the two halves: two edges when the arc spans more than two edges, otherwise one edge
            // shifted back by half an edge so it stays centred.
            float angleDiff = angleTo - angleFrom;
            if (angleDiff > 2 * ANGLE[circleSizeIndex]) {
                drawCrudeSemiCircle(batch, assets, color, centre, radius, lineThickness, -2, 2, .5f * (angleFrom + angleTo), circleSizeIndex);
            } else {
                drawCrudeSemiCircle(batch, assets, color, centre, radius, lineThickness, 0, 2, .5f * (angleFrom + angleTo) - .5f * ANGLE[circleSizeIndex], circleSizeIndex);
            }

            // Rounded ends are filled circles of radius lineThickness/2 at the exact end angles,
            // which needs a PolygonSpriteBatch.
            if (rounded) {
                v1.set(radius, 0).setAngleRad(angleFrom).add(centre);
                drawFilledCircle(batch, assets, color, v1, .5f * lineThickness, 0);
                v1.set(radius, 0).setAngleRad(angleTo).add(centre);
                drawFilledCircle(batch, assets, color, v1, .5f * lineThickness, 0);
            } else {
                // Square ends: the run ends are pulled in rather than extended, so a quad
                // lineThickness wide radially and h = lineThickness·sin(ANGLE) long tangentially
                // fills each end, with h negated at angleTo so both quads point into the arc.
                float h = (lineThickness * MathUtils.cos(ANGLE[circleSizeIndex] - MathUtils.HALF_PI));

                v1.set(radius - .5f * lineThickness, 0).setAngleRad(angleFrom).add(centre);
                batch.setColor(color);
                batch.draw(assets.wp, v1.x, v1.y, 0, 0, lineThickness, h, 1, 1, angleFrom * MathUtils.radiansToDegrees);

                v1.set(radius - .5f * lineThickness, 0).setAngleRad(angleTo).add(centre);
                batch.setColor(color);
                batch.draw(assets.wp, v1.x, v1.y, 0, 0, lineThickness, -h, 1, 1, angleTo * MathUtils.radiansToDegrees);
            }
        } else if (circleSizeIndex != CIRCLE_POINTS_LENGTH.length -1 ){
            drawSemiCircle(batch, assets, color, centre, radius, lineThickness, angleFrom, angleTo, rotation, rounded, circleSizeIndex + 1);
        } else {
            // At the finest table the arc spans less than one edge, so a single quad starting at
            // angleFrom, whose tangential length is radius·sin(span), stands in for it.
            float h = (radius * MathUtils.sin(angleTo - angleFrom));

            v1.set(radius - .5f * lineThickness, 0).setAngleRad(angleFrom).add(centre);
            batch.setColor(color);
            batch.draw(assets.wp, v1.x, v1.y, 0, 0, lineThickness, h, 1, 1, angleFrom * MathUtils.radiansToDegrees);
        }
    }

    /**
     * Draws the edges from point indexFrom to indexTo of the chosen table, scaled to radius,
     * rotated by rotation about the origin and then moved to centre.
     */
    private static void drawCrudeSemiCircle(Batch batch, Assets assets, Color color, Vector2 centre, float radius, float lineThickness, int indexFrom, int indexTo, float rotation, int circleSizeIndex) {
        int indexSpan = indexTo - indexFrom;
        for (int j = 0; j < indexSpan; j += 2) {
            // The index goes through UtilMethods.modulo because callers pass negative starts such
            // as −2 and runs can pass the end of the table.
            int i = UtilMethods.modulo(indexFrom + j, CIRCLE_POINTS_LENGTH[circleSizeIndex]);
            start.set(circlePoints[circleSizeIndex][i], circlePoints[circleSizeIndex][i + 1]).scl(radius);
            // Interior joints are extended by the miter offset to close them, but the first start
            // and the last end are pulled in by the same amount so the run does not overshoot its
            // ends.
            if (j == 0) {
                start.sub(circlePointOffsets[circleSizeIndex][i*2]*lineThickness, circlePointOffsets[circleSizeIndex][i*2+1]*lineThickness);
            } else {
                start.add(circlePointOffsets[circleSizeIndex][i*2]*lineThickness, circlePointOffsets[circleSizeIndex][i*2+1]*lineThickness);
            }
            // Rotation is applied after scaling and offsetting, so the whole run turns about the
            // circle's centre.
            start.rotateRad(rotation).add(centre);

            end.set(circlePoints[circleSizeIndex][(i + 2) % CIRCLE_POINTS_LENGTH[circleSizeIndex]], circlePoints[circleSizeIndex][(i + 3) % CIRCLE_POINTS_LENGTH[circleSizeIndex]]).scl(radius);
            if (j == indexSpan-2) {
                end.sub(circlePointOffsets[circleSizeIndex][i*2+2]*lineThickness, circlePointOffsets[circleSizeIndex][i*2+3]*lineThickness);
            } else {
                end.add(circlePointOffsets[circleSizeIndex][i*2+2]*lineThickness, circlePointOffsets[circleSizeIndex][i*2+3]*lineThickness);
            }
            end.rotateRad(rotation).add(centre);

            drawLine(batch, assets, color, start, end, lineThickness);
        }
    }

    /**
     * Fills a regular polygon by drawing one triangle region per edge, fanned around the centre;
     * the cast needs the batch to be a PolygonSpriteBatch.
     */
    public static void drawFilledCircle(Batch batch, Assets assets, Color color, Vector2 centre, float radius, int circleSizeIndex) {
        batch.setColor(color);
        PolygonSpriteBatch polyBatch = (PolygonSpriteBatch) batch;

        // Each triangle reaches from the centre to a chord (length radius·cos(ANGLE/2)) and is one
        // chord wide (radius·EDGE_LENGTH).
        float width = radius * MathUtils.cos(.5f * ANGLE[circleSizeIndex]);
        float height = radius * EDGE_LENGTH[circleSizeIndex];
        for (int i = 0; i < CIRCLE_POINTS_LENGTH[circleSizeIndex]; i += 2) {
            // Rotation (i+1)/2·ANGLE points triangle k at the midpoint of edge k; at index 0 the
            // first is at π/8 = 22.5° and the rest follow every 45°.
            polyBatch.draw(assets.isoTriangle, centre.x, centre.y - .5f * height, 0, .5f * height, width, height, 1, 1, MathUtils.radiansToDegrees * (.5f * (i+1) * ANGLE[circleSizeIndex]));
        }
    }

    /**
     * Fills a circle at resolution 1 by overlaying rotated rectangles, each one chord wide and as
     * tall as the inscribed diameter, rotated about its own centre.
     */
    public static void drawOpaqueFilledCircle(Batch batch, Assets assets, Color color, Vector2 centre, float radius) {
        batch.setColor(color);
        final int halfLength = CIRCLE_POINTS_LENGTH[1] / 2;
        final float width = EDGE_LENGTH[1] * radius;
        final float height = 2 * INNER_RADIUS[1] * radius;
        final float centreX = .5f * width;
        final float centreY = .5f * height;
        final float angleMult = 28.647888f * ANGLE[1];
        // Twenty strips are drawn; they overlap heavily near the centre, so a translucent colour
        // is blended many times there.
        for (int i = 0; i < halfLength; i += 2) {
            batch.draw(assets.wp, centre.x - centreX, centre.y - centreY, centreX, centreY, width, height, 1, 1, angleMult * (i + 1));
        }
    }

    /**
     * Draws one triangle region per point, spaced 360/points degrees apart and starting at the
     * rotation angle, given in degrees.
     */
    public static void drawStar(Batch batch, Assets assets, Color color, Vector2 centre, float radius, float pointiness, int points, float rotation) {
        batch.setColor(color);
        PolygonSpriteBatch polyBatch = (PolygonSpriteBatch) batch;

        // Larger pointiness gives thinner spikes; radius 10 and pointiness 2 make each spike 10
        // long and 5 across.
        float height = radius / pointiness;
        float width = radius;
        float degreeChange = 360f/points;

        // v1 is the tip of the current spike; it is rotated about the centre after each draw.
        v1.set(radius, 0).setAngle(rotation).add(centre);
        for (int i = 0; i < points; ++i) {
            // The −1 x scale mirrors the region about the tip so the spike runs back toward the
            // centre.
            polyBatch.draw(assets.isoTriangle, v1.x, v1.y - .5f * height, 0, .5f * height, width, height, -1, 1, i * degreeChange + rotation);
            v1.sub(centre).rotate(degreeChange).add(centre);
        }
    }

    public static void drawRectangle(Batch batch, Assets assets, Color colour, Rectangle rect, float width) {

        drawRectangle(batch, assets, colour, rect.x, rect.y, rect.width, rect.height, width);
    }

    public static void drawRectangle(Batch batch, Assets assets, Color colour, Rectangle rect) {
        drawRectangle(batch, assets, colour, rect.x, rect.y, rect.width, rect.height, Constants.LINE_THICKNESS);
    }

    public static void drawOutlinedRectangle(Batch batch, Assets assets, Color colour, Rectangle rect, float lineThickness, float outlineThickness) {
        ShapeDrawer.drawRectangle(batch, assets, ColourUtils.OUTLINE, rect.x, rect.y, rect.width, rect.height, outlineThickness);
        ShapeDrawer.drawRectangle(batch, assets, colour, rect.x, rect.y, rect.width, rect.height, lineThickness);
    }

    public static void drawOutlinedRectangle(Batch batch, Assets assets, Color colour, float x, float y, float width, float height, float lineThickness, float outlineThickness) {
        ShapeDrawer.drawRectangle(batch, assets, ColourUtils.OUTLINE, x, y, width, height, outlineThickness);
        ShapeDrawer.drawRectangle(batch, assets, colour, x, y, width, height, lineThickness);
    }

    /**
     * Draws the four sides counter-clockwise, centred on the rectangle's edges, each extended by t
     * past both corners so the corners are filled.
     */
    private static void drawRectangle(Batch batch, Assets assets, Color colour, float x, float y, float width, float height, float lineThickness, float t) {
        start.set(x-t, y);
        end.set(x+width+t, y);
        ShapeDrawer.drawLine(batch, assets, colour, start, end, lineThickness);

        start.set(x+width, y-t);
        end.set(x+width, y+height+t);
        ShapeDrawer.drawLine(batch, assets, colour, start, end, lineThickness);

        start.set(x+width+t, y+height);
        end.set(x-t, y+height);
        ShapeDrawer.drawLine(batch, assets, colour, start, end, lineThickness);

        start.set(x, y+height+t);
        end.set(x, y-t);
        ShapeDrawer.drawLine(batch, assets, colour, start, end, lineThickness);
    }

    /**
     * t is half the thickness, so each side reaches exactly to the outer edge of its neighbours;
     * e.g. x=0, y=0, w=10, lineThickness=2 makes the bottom side run from (−1,0) to (11,0).
     */
    public static void drawRectangle(Batch batch, Assets assets, Color colour, float x, float y, float width, float height, float lineThickness) {
        drawRectangle(batch, assets, colour, x, y, width, height, lineThickness, .5f * lineThickness);
    }

    /**
     * With integer pixel lines traced counter-clockwise, each line's thickness lies to the left of
     * its direction, so all four sides sit inside the box and no corner extension is needed.
     */
    public static void drawExactRectangle(Batch batch, Assets assets, Color colour, int x, int y, int width, int height, int lineThickness) {
        start.set(x, y);
        end.set(x + width, y);
        drawPixelPerfectLine(batch, assets.wp, colour, start, end, lineThickness);

        start.set(x + width, y);
        end.set(x + width, y + height);
        drawPixelPerfectLine(batch, assets.wp, colour, start, end, lineThickness);

        start.set(x + width, y + height);
        end.set(x, y + height);
        drawPixelPerfectLine(batch, assets.wp, colour, start, end, lineThickness);

        start.set(x, y + height);
        end.set(x, y);
        drawPixelPerfectLine(batch, assets.wp, colour, start, end, lineThickness);
    }

    public static void drawOutlinedFilledEquilateralTriangle(Batch batch, Assets assets, Color colour, Vector2 centre, float size, float outlineSize, float rotation) {
        drawFilledEquilateralTriangle(batch, assets, ColourUtils.OUTLINE, centre, outlineSize, rotation);
        drawFilledEquilateralTriangle(batch, assets, colour, centre, size, rotation);
    }

    /**
     * The cast needs a PolygonSpriteBatch.
     */
    public static void drawFilledEquilateralTriangle(Batch batch, Assets assets, Color colour, Vector2 centre, float size, float rotation) {
        PolygonSpriteBatch polyBatch = (PolygonSpriteBatch) batch;
        polyBatch.setColor(colour);
        // The unit-size region is placed so that its rotation origin lands exactly on centre
        // (position plus origin gives centre.x and centre.y), so scaling by size and rotating both
        // happen about centre.
        polyBatch.draw(assets.eqTriangle, centre.x - 1 + Constants.HALF_SIN_PI_3, centre.y - .5f, 1 - Constants.HALF_SIN_PI_3, .5f, 1, 1, size, size, rotation);
    }

    /**
     * Strokes each edge of the transformed polygon, lengthening edges at sharp enough corners so
     * thick lines meet without notches; it uses the shared Calc.VEC2_1 to VEC2_3 as scratch.
     */
    public static void drawPolygon(Batch batch, Assets assets, Color colour, Polygon polygon, float width) {
        float[] verts = polygon.getTransformedVertices();

        Vector2 nextVx = Calc.VEC2_1;
        Vector2 prevVx = Calc.VEC2_2;

        int len = verts.length;
        Vector2 offset = Calc.VEC2_3;

        for (int i = 0; i < len; i += 2) {
            start.set(verts[i], verts[i + 1]);

            // Wrap-around indexing gives the first vertex the last vertex as its predecessor and
            // the last vertex the first as its successor.
            prevVx.set(verts[(i - 2 + len) % len], verts[(i - 2 + len + 1) % len]).sub(start);
            nextVx.set(verts[(i + 2 + len) % len], verts[(i + 2 + len + 1) % len]).sub(start);
            // Signed angle between the outgoing edge and the edge back to the previous vertex; for
            // a counter-clockwise unit square the first vertex gives π/2.
            float angle = nextVx.angleRad(prevVx);

            end.set(nextVx).add(start);

            // Below the fixed threshold the edge is lengthened at both ends by
            // (width/2)·tan(angle/2); the square example with width 2 gives 1 at each end, and
            // wider corners get no extension.
            if (angle < 1.6022122533307945) {
                float edgeOffsetLength = (float) (.5f * Math.tan(.5f * angle)) * width;
                offset.set(end).sub(start).setLength(edgeOffsetLength);
            } else {
                offset.set(0, 0);
            }

            start.add(-offset.x, -offset.y);
            end.add(offset.x, offset.y);

            drawLine(batch, assets, colour, start, end, width);
        }
    }

    /**
     * Fills up to maxIndex random perpendicular offsets for drawLightning, shaped to be small near
     * both ends and largest in the middle.
     */
    public static void generateLightningOffsets(float[] offsets, int maxIndex) {
        int len = Math.min(maxIndex, offsets.length);
        float len2 = len / 2f;
        float sum = 0f;
        for (int i = 0; i < len; ++i) {
            // The envelope 1 − |len/2 − i|/(len/2) is 0 at i=0 and 1 at the middle; with len=10,
            // i=5 can reach ±1 while i=0 gives 0.
            offsets[i] = (1.0f - Math.abs(len2 - i) / len2) * (ThreadLocalRandom.current().nextFloat() * 2.0f - 1.0f);
            // A 0.15 bias against the sign of the running sum pulls the accumulated displacement
            // back toward the straight line; at i=0 the sum is 0, so the bias is +0.15.
            offsets[i] = (sum > 0 ? -0.15f : 0.15f) + offsets[i];
            sum += offsets[i];
        }
    }

    /**
     * The outline bolt is drawn first; the small end circles take the colour the preceding
     * drawLightning call left set, and e is capped here because drawLightning draws no circle at
     * e.
     */
    public static void drawOutlinedLightning(Batch batch, Assets assets, Color color, Vector2 s, Vector2 e, float[] offsets, int maxIndex, float widthMult, float lineThickness, float outlineThickness, float maxRadius) {
        drawLightning(batch, assets, ColourUtils.OUTLINE, s, e, offsets, maxIndex, widthMult, outlineThickness, maxRadius, true);
        batch.draw(assets.circle_small, e.x - .5f * outlineThickness, e.y - .5f * outlineThickness, outlineThickness, outlineThickness);
        drawLightning(batch, assets, color, s, e, offsets, maxIndex, widthMult, lineThickness, maxRadius, true);
        batch.draw(assets.circle_small, e.x - .5f * lineThickness, e.y - .5f * lineThickness, lineThickness, lineThickness);
    }

    /**
     * Walks from s toward e in len+1 equal steps, adding each offset as a further perpendicular
     * displacement, so offsets accumulate rather than being absolute.
     */
    public static void drawLightning(Batch batch, Assets assets, Color color, Vector2 s, Vector2 e, float[] offsets, int maxIndex, float widthMult, float lineThickness, float maxRadius, boolean drawConnectors) {
        int len = Math.min(maxIndex, offsets.length);

        // With s=(0,0), e=(100,0) and len=9, each step advances 10 units along x.
        float xDiff = (e.x - s.x) / (len + 1);
        float yDiff = (e.y - s.y) / (len + 1);

        float sum = 0f;
        v2.set(s);
        // The perpendicular is scaled by the full line length, so offsets are relative; in the
        // example widthMult 0.1 gives v3=(0,10) and an offset of 0.5 moves 5 units sideways.
        v3.set(e).sub(s).scl(widthMult).rotate(90);
        float halfThickness = .5f * lineThickness;

        batch.setColor(color);
        batch.draw(assets.circle_large, s.x - halfThickness, s.y - halfThickness, lineThickness, lineThickness);

        for (int i = 0; i < len; ++i) {
            float scl = offsets[i];
            // With a positive maxRadius, any offset that would put the total displacement beyond
            // it is replaced by −sum, which snaps the bolt back onto the straight line; otherwise
            // the displacement is not limited.
            if (maxRadius > 0f) {
                float abs = Math.abs(sum + scl);
                if (abs > maxRadius) {
                    scl = -sum;
                }
                sum += scl;
            }
            v1.set(v2);
            v4.set(v3).scl(scl);
            v2.set(v1).add(xDiff, yDiff).add(v4);
            drawLine(batch, assets, color, v1, v2, lineThickness);
            if (drawConnectors) {
                batch.draw(assets.circle_large, v2.x - halfThickness, v2.y - halfThickness, lineThickness, lineThickness);
            }
        }

        // The last segment always closes from the final vertex to e, whatever the accumulated
        // displacement.
        drawLine(batch, assets, color, v2, e, lineThickness);
        if (drawConnectors) {
            batch.draw(assets.circle_large, v2.x - halfThickness, v2.y - halfThickness, lineThickness, lineThickness);
        }
    }

    /**
     * Frames an actor with a rectangle of the given thickness, taking the actor's local origin
     * into stage coordinates and growing the box by pad on every side.
     */
    public static void drawActorBorder(Batch batch, Assets assets, Actor actor, Color colour, float thickness, float pad) {
        v1.set(0, 0);
        actor.localToStageCoordinates(v1);
        float x = v1.x - pad;
        float y = v1.y - pad;
        float w = actor.getWidth() + 2 * pad;
        float h = actor.getHeight() + 2 * pad;

        drawRectangle(batch, assets, colour, x, y, w, h, thickness);
    }

    /**
     * Draws a thicker outline-coloured frame and then a LINE_THICKNESS frame in the given colour
     * on top, both around the actor with pad on every side.
     */
    public static void drawOutlinedActorBorder(Batch batch, Assets assets, Actor actor, Color colour, float pad) {
        v1.set(0, 0);
        actor.localToStageCoordinates(v1);
        float x = v1.x - pad;
        // Unlike x, y is raised by half the combined line and outline thickness and lowered by
        // 1.25·pad instead of pad, while the height still grows by 2·pad.
        float y = v1.y + .5f * (Constants.LINE_THICKNESS + Constants.LINE_OUTLINE) - 1.25f * pad;
        float w = actor.getWidth() + 2 * pad;
        float h = actor.getHeight() + 2 * pad;

        drawRectangle(batch, assets, ColourUtils.OUTLINE, x, y, w, h, Constants.LINE_THICKNESS + Constants.LINE_OUTLINE);
        drawRectangle(batch, assets, colour, x, y, w, h, Constants.LINE_THICKNESS);
    }
}
