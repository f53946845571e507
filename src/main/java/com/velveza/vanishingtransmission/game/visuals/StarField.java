/*
 * Generates a star background once into an off-screen frame buffer, then draws that texture every
 * frame under this class's own camera. generateStarField fills four noise grids (two star layers,
 * two nebula layers) and picks the nebula tints, and drawToFBO must run after it because it reads
 * those grids and colours. drawToFBO begins and ends the batch itself, while renderMenu and
 * renderGame draw into a batch the caller has already begun. Each of these methods saves the batch
 * projection in the shared matrix Calc.MAT4_1 and restores it afterwards; dispose frees the
 * buffer.
 */
package com.velveza.vanishingtransmission.game.visuals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.FloatArray;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.game.games.LevelInformation;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.ColourUtils;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.PerlinNoiseGenerator;
import com.velveza.vanishingtransmission.utils.graphics.GraphCamera;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Dynamically generates the starfield, used also as a menu background when in the menus
 * Uses perlin noise to randomly generate stars and starclusters at different densities
 */
public class StarField
{
    /**
     * Each grid comes from generateStars; pos rows are screen positions with their noise value,
     * and median and upperQuartile set which cells get drawn.
     */
    NoiseInfo smallStars, medStars, nebulaeA, nebulaeB;
    /**
     * The first pair tints nebulaeA and the second pair nebulaeB.
     */
    Color[] colours = new Color[4];

    Assets assets;
    private FrameBuffer fbo;
    public OrthographicCamera camera;

    public StarField(Assets assets)
    {
        this.assets = assets;

        // Minimum size required for FBO to still contain whole screen
        int minWidth = 2;
        int minHeight = 2;

        // Example: a 1920x1080 screen doubles both sides up to 2048, giving a 2048x2048 buffer.
        float screenWidth = Gdx.graphics.getWidth();
        float screenHeight = Gdx.graphics.getHeight();

        // FBO width and height are powers of 2
        for (; minWidth < screenWidth; minWidth *= 2);

        for (; minHeight < screenHeight; minHeight *= 2);

        // FBO is square, using the larger of both sides
        int max = Math.max(minWidth, minHeight);

        Gdx.app.log("StarField FBO size", max + "x" + max);

        // The camera below gets the same size, so one camera unit is one buffer pixel.
        fbo = new FrameBuffer(Pixmap.Format.RGB888, max,  max, false);
        camera = new OrthographicCamera(max, max);
    }

    public void generateStarField(Assets assets, Batch batch, LevelInformation levelInfo)
    {
        double time = System.currentTimeMillis();

        // Height over width keeps grid cells roughly square: 1920x1080 gives 0.5625, so a 100x56
        // grid.
        float ratio = (float)Gdx.graphics.getHeight() / Gdx.graphics.getWidth();

        // additional small stars
        int size = 100;
        float[][] perlinArray = PerlinNoiseGenerator.generatePerlinNoise(size, (int)(size * ratio), 12);
        // Both star layers use the same grid size and differ only in the last argument to the
        // noise generator.
        float[][] perlinArray0 = PerlinNoiseGenerator.generatePerlinNoise(size, (int)(size * ratio), 6);

        smallStars = generateStars(perlinArray);
        medStars = generateStars(perlinArray0);


        int nebulaeWidth = 120;

        perlinArray = PerlinNoiseGenerator.generatePerlinNoise(nebulaeWidth, (int)(nebulaeWidth * ratio), 16);
        nebulaeA = generateStars(perlinArray);

        perlinArray = PerlinNoiseGenerator.generatePerlinNoise(nebulaeWidth, (int)(nebulaeWidth * ratio), 16);
        nebulaeB = generateStars(perlinArray);


        if (levelInfo != null)
        {
            for (int i = 0; i < colours.length; i++)
            {
                // getBackgroundColours must supply at least four hex colour strings; only the
                // first four are read.
                colours[i] = Color.valueOf(levelInfo.getBackgroundColours()[i]);
                // Alpha is forced low whatever was parsed, so many overlapping glows build up only
                // gradually.
                colours[i].a = 0.05f;
            }
        }
        else
        {
            setDefaultColours();
        }

        Gdx.app.log("GENERATE STARFIELD TIME", System.currentTimeMillis()-time + "ms");
    }

    private void setDefaultColours()
    {
        colours[0] = Color.valueOf("fc02eb");
        colours[0].a = 0.05f;
        colours[1] = Color.valueOf("02fce3");
        colours[1].a = 0.05f;
        colours[2] = Color.valueOf("10fc00");
        colours[2].a = 0.05f;
        colours[3] = Color.valueOf("fc8200");
        colours[3].a = 0.05f;
    }

    // Draws generated positions of stars to frame buffer
    public void drawToFBO(Batch batch, boolean background, boolean nebulae)
    {
        double time = System.currentTimeMillis();

        // Everything until fbo.end lands in the buffer texture; the clear colour is what shows
        // between stars.
        fbo.begin();

        Gdx.gl.glClearColor(0.1f, 0.1f, 0.15f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Need to draw to fbo scene without camera movement: switch back to default projection
        Calc.MAT4_1.set(batch.getProjectionMatrix());
        // The grids hold screen-pixel positions, so the batch draws in plain screen pixels here;
        // the previous projection saved above is restored after fbo.end.
        batch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        batch.begin();

        int i;
        batch.setColor(ColourUtils.STAR);
        for (i = 0; i < smallStars.pos.length; i++)
        {
            // Since the split is at the median, about half the cells get each size, so every cell
            // of this layer produces a star.
            if (smallStars.pos[i][2] > smallStars.median)           // stars above the median drawn smaller
            {
                batch.draw(assets.gameAtlas.findRegion("star"), smallStars.pos[i][0], smallStars.pos[i][1], 1.5f, 1.5f);
            }
            else
            {
                // draw remaining stars at 3 x 3 resolution
                batch.draw(assets.gameAtlas.findRegion("star"), smallStars.pos[i][0], smallStars.pos[i][1], 3, 3);
            }
        }

        // Only cells above the median are drawn, so this layer adds about half its grid.
        for (i = 0; i < medStars.pos.length; i++)
        {
            if (medStars.pos[i][2] > medStars.median)
            {
                batch.draw(assets.gameAtlas.findRegion("star"), medStars.pos[i][0], medStars.pos[i][1], 2.25f, 2.25f);
            }
        }

        // draw nebulae clusters
        if (nebulae)
        {
            drawNebulae(batch, assets, colours[0], colours[1], nebulaeA);
            drawNebulae(batch, assets, colours[2], colours[3], nebulaeB);
        }

        // flush the batch while the frame buffer is still bound
        batch.end();
        fbo.end();

        // Restoring after fbo.end leaves the caller's batch as it was.
        batch.setProjectionMatrix(Calc.MAT4_1);

        Gdx.app.log("DRAW STARFIELD TIME", System.currentTimeMillis()-time + "ms");
    }

    /**
     * Cells above the median get a glow; those below the upper quartile take colourA and the top
     * quarter colourB. Size grows with the noise value: 0.5 gives a 150 pixel inner glow and a 300
     * pixel outer one.
     */
    private void drawNebulae(Batch batch, Assets assets, Color colourA, Color colourB, NoiseInfo nebulaeInfo)
    {
        for (int i = 0; i < nebulaeInfo.pos.length; i++)
        {
            // only draw nebulae above the median
            if (nebulaeInfo.pos[i][2] > nebulaeInfo.median)
            {
                // split cluster at upper quartile to draw two different colours
                if (nebulaeInfo.pos[i][2] < nebulaeInfo.upperQuartile)
                {
                    batch.setColor(colourA);
                }
                else
                {
                    batch.setColor(colourB);
                }

                batch.draw(assets.gameAtlas.findRegion("glow"), nebulaeInfo.pos[i][0], nebulaeInfo.pos[i][1], 120 + 60 * nebulaeInfo.pos[i][2], 120 + 60 * nebulaeInfo.pos[i][2]);

                // larger, fainter outer glow
                Calc.colour0.set(batch.getColor());
                // Copying the current batch colour keeps the tint while halving alpha, e.g. 0.05
                // becomes 0.025; the next cell sets its colour again.
                Calc.colour0.a *= 0.5f;
                batch.setColor(Calc.colour0);
                batch.draw(assets.gameAtlas.findRegion("glow"), nebulaeInfo.pos[i][0], nebulaeInfo.pos[i][1], 260 + 80 * nebulaeInfo.pos[i][2], 260 + 80 * nebulaeInfo.pos[i][2]);
            }
        }
    }

    /**
     * Turns a noise grid into jittered screen positions and computes the mean, median and upper
     * quartile of its values.
     */
    private NoiseInfo generateStars(float[][] perlinArray)
    {
        NoiseInfo info = new NoiseInfo();

        // One row per cell: x, y, noise value.
        info.pos = new float[perlinArray.length * perlinArray[0].length][3];

        float ave = 0;

        int lenX = perlinArray.length;
        int lenY = perlinArray[0].length;

        // Both operands are int, so this is integer division: 1920 / 100 gives 19, so the grid
        // spans 1900 pixels plus jitter.
        float xDiff = Gdx.graphics.getWidth() / lenX;
        float yDiff = Gdx.graphics.getHeight() / lenY;

        FloatArray median = new FloatArray(lenX * lenY);
        for (int i = 0; i < lenX; i++)
        {
            for (int j = 0; j < lenY; j++)
            {
                // Row-major index, so each cell writes its own row exactly once.
                int index = i * lenY + j;

                // small random offset added to each star
                info.pos[index][0] = i * xDiff + 50  * ThreadLocalRandom.current().nextFloat();
                // The jitter only ever adds up to 50 pixels, shifting stars right and up.
                info.pos[index][1] = j * yDiff + 50  * ThreadLocalRandom.current().nextFloat();
                info.pos[index][2] = perlinArray[i][j];
                ave += perlinArray[i][j];

                median.add(perlinArray[i][j]);
            }
        }
        ave /= lenX * lenY;
        info.ave = ave;

        // Sorting all values puts the median at index size/2 and the upper quartile at index
        // size*0.75: with 5600 values, indices 2800 and 4200.
        median.sort();
        info.median = median.get((int)(median.size / 2f));
        info.upperQuartile = median.get((int)(median.size * 0.75f));

        return info;
    }

    public void renderMenu(Batch batch, GraphCamera menuCamera)
    {
        float w = fbo.getWidth();
        float h = fbo.getHeight();

        // a is 0 at the menu camera's minimum zoom and 1 at 100 above it; linear interpolation
        // does not clamp. Example: 50 above minimum gives a = 0.5, zoom 0.95, and the centre at
        // 0.45h.
        float a = (menuCamera.zoom - menuCamera.getMinZoom()) / 100f;
        camera.zoom = Interpolation.linear.apply(0.9f, 1.0f, a);

        float yOffset = Interpolation.linear.apply(0.10f, 0f, a);
        camera.position.set(0.5f * w, (0.5f - yOffset) * h, 0f);

        Calc.MAT4_1.set(batch.getProjectionMatrix());
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        batch.setColor(Color.WHITE);
        // Drawn at the origin, so the texture centre (w/2, h/2) lines up with the camera position
        // when the offset is 0.
        batch.draw(fbo.getColorBufferTexture(), 0, 0);

        batch.setProjectionMatrix(Calc.MAT4_1);
    }

    public void renderGame(Batch batch, GraphCamera gameCamera)
    {
        float w = fbo.getWidth();
        float h = fbo.getHeight();

        float zoomMax = 0.95f;
        float zoomMin = zoomMax - Constants.STAR_ZOOM_RANGE;
        // Maps the zoom percent into the range from 0.95 minus STAR_ZOOM_RANGE up to 0.95.
        camera.zoom = (gameCamera.getZoomPercent() * (zoomMax - zoomMin) + zoomMin);

        // A relative position of 0.5 keeps the view centred; 1.0 shifts it by 0.5 * 0.05, i.e.
        // 2.5% of the buffer width, so the stars pan only slightly.
        camera.position.x = (gameCamera.getXRelativeToWorldBounds() - 0.5f) * 0.05f * w;
        camera.position.y = (gameCamera.getYRelativeToWorldBounds() - 0.5f) * 0.05f * h;
        camera.position.z = 0f;

        Calc.MAT4_1.set(batch.getProjectionMatrix());
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        batch.setColor(Color.WHITE);
        // Drawn centred on the origin to match the near-zero camera positions set above.
        batch.draw(fbo.getColorBufferTexture(), -0.5f * w, -0.5f * h);

        batch.setProjectionMatrix(Calc.MAT4_1);
    }


    public void dispose()
    {
        fbo.dispose();
    }

    private static class NoiseInfo
    {
        public float[][] pos;
        public float ave, median, upperQuartile;

        public NoiseInfo()
        {

        }
    }
}
