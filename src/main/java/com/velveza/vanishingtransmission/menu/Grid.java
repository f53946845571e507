/*
 * Draws a receding floor grid below a horizon, using its own screen-sized orthographic camera
 * centred on the origin so it stays fixed on screen while the menu camera moves. renderBackground
 * fills the area up to and above the horizon. render fills the floor and draws the grid lines
 * twice, first a thicker black pass and then the grid colour on top, so each line gets an outline.
 * drawLines reads the menu camera position on every call: x becomes a sideways shift of the
 * converging lines, and y becomes a scroll of the horizontal lines. Its working vectors are the
 * shared Calc.VEC2_1 and Calc.VEC2_2, so their contents are not kept between calls.
 */
package com.velveza.vanishingtransmission.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.ColourUtils;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.graphics.GraphCamera;
import com.velveza.vanishingtransmission.utils.graphics.ShapeDrawer;

public class Grid {

    private int verticalLines = 8;
    /**
     * Shared static vector, also written by IntroStage when it places its cursor, so it only holds
     * grid values during one drawLines call.
     */
    private Vector2 v0 = Calc.VEC2_1;
    private Vector2 v1 = Calc.VEC2_2;
    private OrthographicCamera camera;
    Color backgroundColor;
    private float bottomHorizontalSpacing;
    private float topHorizontalSpacing;
    private float verticalSpacing = 16;
    private int totalLines;
    private Assets assets;
    float bottom;
    float horizonY;
    float positionX;
    float positionY;

    public Grid(Assets assets) {
        camera = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // Spacing of the converging lines along the bottom edge. For example, an 800 px wide
        // screen gives 100 at the bottom and 25 at the horizon, and totalLines = ceil(800 / 25) =
        // 32, enough for the narrow top spacing to span the width.
        bottomHorizontalSpacing = camera.viewportWidth / verticalLines;
        topHorizontalSpacing = bottomHorizontalSpacing * 0.25f;
        totalLines = (int) Math.ceil(camera.viewportWidth / topHorizontalSpacing);
        // The camera is centred on the origin, so the lower screen edge sits at minus half the
        // height.
        bottom = -camera.viewportHeight * 0.5f;
        horizonY = bottom + Constants.GRID_HORIZON_HEIGHT;
        this.assets = assets;
        backgroundColor = new Color(ColourUtils.MENU_BACKGROUND);
        backgroundColor.a = 0;
    }

    public void resize() {
            }

    public void renderBackground(Batch batch, GraphCamera menuCamera) {
        batch.setProjectionMatrix(camera.combined);
        float progress = 1 - 1 / (1+0.0001f*menuCamera.position.len());
        float gradLerp = Interpolation.linear.apply(0, 1, progress);
        backgroundColor.a = gradLerp;
        backgroundColor.a = 0;
        batch.setColor(backgroundColor);
        // Two halves of the gradient cover the floor band; the second is rotated 180 degrees about
        // its own centre, mirroring the first across x = 0.
        batch.draw(assets.gameAtlas.findRegion("gradient"), camera.viewportWidth * -0.5f, bottom, camera.viewportWidth * 0.5f, horizonY - bottom);
        batch.draw(assets.gameAtlas.findRegion("gradient"), 0, bottom, camera.viewportWidth * 0.25f, (horizonY - bottom) * 0.5f, camera.viewportWidth * 0.5f, (horizonY - bottom), 1, 1, 180);
        // Fills from the horizon up to the top edge, since its height is the full height minus the
        // floor band.
        batch.draw(assets.wp, camera.viewportWidth * -0.5f, -0.5f * camera.viewportHeight + Constants.GRID_HORIZON_HEIGHT, camera.viewportWidth, (camera.viewportHeight - (horizonY - bottom)));
    }
    public void render(Batch batch, GraphCamera menuCamera) {
        batch.setProjectionMatrix(camera.combined);

        batch.setColor(ColourUtils.MENU_GRID_BACKGROUND);
        batch.draw(assets.wp, -0.5f * camera.viewportWidth, bottom, camera.viewportWidth, horizonY - bottom);

        Calc.colour0.set(ColourUtils.MENU_GRID_BACKGROUND);
        Calc.colour0.a = 0.15f;
        batch.setColor(Calc.colour0);
        batch.draw(assets.gameAtlas.findRegion("gradient_vertical"), -0.5f * camera.viewportWidth, horizonY, camera.viewportWidth, 150);


        // The outline pass goes first so the thinner coloured pass drawn over it leaves a black
        // rim of LINE_OUTLINE width.
        drawLines(batch, menuCamera, Color.BLACK, Constants.LINE_THICKNESS+Constants.LINE_OUTLINE);
        drawLines(batch, menuCamera, ColourUtils.MENU_GRID, Constants.LINE_THICKNESS);
    }

    private void drawLines(Batch batch, GraphCamera menuCamera, Color color, float thickness) {
        setPositionToMenuCamera(menuCamera);
        float c = 0.002f;
        // Fractional part of the scaled x position, between -1 and 1. For example, x = 750 gives
        // 1.5 % 1 = 0.5, so a = -0.5. Both ends then shift by the same half spacing (-12.5 at the
        // top, -50 at the bottom), which keeps the lines converging.
        float a = -(c * positionX % 1);
        float topLineOffset = a * topHorizontalSpacing;
        float bottomLineOffset = a * bottomHorizontalSpacing;

        v0.set(-topHorizontalSpacing * (totalLines / 2f) + topLineOffset, horizonY);
        // The bottom end sits 20 px below the lower edge so the lines run past it.
        v1.set(-bottomHorizontalSpacing * (totalLines / 2f) + bottomLineOffset, -camera.viewportHeight*0.5f-20);
        // Draws totalLines + 1 lines, starting half the set to the left of centre; for example, 33
        // lines when totalLines is 32.
        for (int i = 0; i < totalLines + 1; i++) {
            ShapeDrawer.drawLine(batch, assets, color, v0, v1, thickness);
            v0.x += topHorizontalSpacing;
            v1.x += bottomHorizontalSpacing;
        }
        // v0.y is still horizonY here, so this draws the horizon line across the full width.
        v0.set(-0.5f * camera.viewportWidth, v0.y);
        v1.set(0.5f * camera.viewportWidth, v0.y);
        ShapeDrawer.drawLine(batch, assets, color, v0, v1, thickness);
        c = 0.08f;
        // Unary minus binds before %, so the result lies in (-16, 16) and is then wrapped into [0,
        // 16). For example, y = 300 gives -24 % 16 = -8, then 8, so the first horizontal line sits
        // 8 below the horizon; the pattern repeats every 200 units of camera y.
        float verticalLineOffset = -(c * positionY) % verticalSpacing;
        if (verticalLineOffset < 0) {
            verticalLineOffset += verticalSpacing;
        }
        v0.y -= verticalLineOffset;
        v1.y -= verticalLineOffset;

        // Horizontal lines spread further apart the closer they are to the bottom
        float y = (horizonY - v0.y) / (horizonY - bottom);
        // The step grows from 16 px at the horizon (y = 0) to 112 px at the bottom edge (y = 1);
        // the loop stops once a line passes the lower edge.
        while (v0.y > -camera.viewportHeight * 0.5f) {
            ShapeDrawer.drawLine(batch, assets, color, v0, v1, thickness);
            v0.y -= (1+6f*y) * verticalSpacing;
            v1.y -= (1+6f*y) * verticalSpacing;

            y = (horizonY - v0.y) / (horizonY - bottom);
        }
    }

    /**
     * Called at the start of each drawLines, so the grid follows the camera without a separate
     * update.
     */
    public void setPositionToMenuCamera(GraphCamera menuCamera) {
        positionX = menuCamera.position.x;
        positionY = menuCamera.position.y;
    }

}
