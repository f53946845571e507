/*
 * Post-processing: the scene is drawn into an off-screen frame buffer between begin() and end(),
 * then render() draws that buffer back through a shader chosen by a timed status.
 * turnOnGlitchEffect starts a glitch made of chromatic colour offsets, moving distortion lines, a
 * jittered screen shift and static bars, while animatePixellation ramps the pixel size up or down.
 * update() is meant to run once per frame: it counts the main timer down and re-randomises each
 * glitch part when its own short timer lapses, and the status returns to OFF once the main timer
 * goes below zero. The public Strength fields choose which glitch parts run and how many bars
 * show, and update(MainGame) also records the screen heights of dead planets.
 */
package com.velveza.vanishingtransmission.utils.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.game.games.MainGame;
import com.velveza.vanishingtransmission.game.objects.Planet;
import com.velveza.vanishingtransmission.utils.Calc;

import java.util.concurrent.ThreadLocalRandom;

public class ShaderEffects {
    public static enum Strength { OFF, WEAK, STRONG }
    public static enum Status { OFF, GLITCH, PIXEL }

    final static int BAR_COUNT = 2;
    final static float BAR_TIMER_MAX = 0.4f;
    final static int DISTORTION_COUNT = 3;
    final static float DISTORTION_MAX_SPEED = 0.5f;
    final static float DISTORTION_MAX_TIMER = 0.4f;

    /**
     * Length of the current effect in seconds; render() divides by it to get pixellation progress.
     */
    float duration;
    /**
     * Only tracks begin()/end() and the setter; nothing here checks it before drawing.
     */
    private boolean fboBound;

    float timer = 0f;
    /**
     * Number of update() calls to skip before the pixellation timer starts counting.
     */
    private int frameWait = 0;

    /**
     * Bar i is re-randomised when barTimers[i] drops below zero; with WEAK static only index 0 is
     * updated or drawn.
     */
    StaticBar [] bars = new StaticBar[BAR_COUNT];
    float [] barTimers = new float[BAR_COUNT];
    float chromAberrationTimer = 0f;


    public FrameBuffer fbo;
    public final ShaderProgram all_glitches_shader;
    public final ShaderProgram chrom_shader;
    public final ShaderProgram planet_aberration_shader;
    public final ShaderProgram pixellation_shader;

    Status status = Status.OFF;
    Assets assets;
    float pixelSize = 1f;
    boolean pixelSizeGrowing = true;

    /**
     * Current per-channel offsets in pixels, turned into texture-space shifts in render(); they
     * stay zero until resetChromaticAberration writes them.
     */
    final float[] colourOffsets = new float[3];
    final float[] smallColourOffsets = new float[] { 12f, 0f, -12f };
    final float[] largeColourOffsets = new float[] { 24f, 0f, -24f };
    /**
     * Flipped on each reset so STRONG aberration alternates between the large and the small offset
     * sets.
     */
    boolean offsetLarge = false;
    float screenOffsetX = 0f;
    float screenOffsetY = 0f;
    float screenOffsetTimer = 0f;

    /**
     * Positions run from 0 to 1 across the buffer and move by their speed per second.
     */
    final float [] distortionPositions = new float[DISTORTION_COUNT];
    final float [] distortionSpeeds = new float[DISTORTION_COUNT];
    final float [] distortionTimers = new float[DISTORTION_COUNT];

    /**
     * Screen y of up to four dead planets, filled by update(MainGame); slots beyond the current
     * planet count keep earlier values.
     */
    final float [] planetDistortionPositions = new float[4];

    public Strength chromaticAberrations = Strength.STRONG;
    public Strength distortions = Strength.STRONG;
    public Strength staticBars = Strength.OFF;
    public Strength screenOffsets = Strength.OFF;

    public ShaderEffects(Assets assets) {
        this.assets = assets;
        // Bars are built after assets is set because each StaticBar looks up its atlas region when
        // it is constructed.
        for (int i = 0; i < BAR_COUNT; i++) bars[i] = new StaticBar();

        int width = 2;
        int height = 2;
        float screenWidth = Gdx.graphics.getWidth();
        float screenHeight = Gdx.graphics.getHeight();

        // Frame buffer sized to the next power of two above the screen size
        while (width < screenWidth) width *= 2;
        while (height < screenHeight) height *= 2;
        // For a 1920x1080 screen both loops stop at 2048, because 1024 is still below 1080.
        Gdx.app.log("Shader FBO size", width + "x" + height);

        fbo = new FrameBuffer(Pixmap.Format.RGBA4444, width, height, false);

        // All four programs share this vertex shader; a non-empty compile log is written out but
        // construction carries on.
        final String vs = Gdx.files.internal("shaders/normal.vertex").readString();

        final String fs1 = Gdx.files.internal("shaders/all_glitch_effects.fragment").readString();
        all_glitches_shader = new ShaderProgram(vs, fs1);
        if (all_glitches_shader.getLog().length() != 0)
            Gdx.app.log("CHROM SHADER ERROR", all_glitches_shader.getLog());

        final String fs2 = Gdx.files.internal("shaders/chromatic_aberration.fragment").readString();
        chrom_shader = new ShaderProgram(vs, fs2);
        if (chrom_shader.getLog().length() != 0)
            Gdx.app.log("CHROM SHADER ERROR", chrom_shader.getLog());

        final String fs3 = Gdx.files.internal("shaders/planet_aberration.fragment").readString();
        planet_aberration_shader = new ShaderProgram(vs, fs3);
        if (planet_aberration_shader.getLog().length() != 0)
            Gdx.app.log("PLANET SHADER ERROR", planet_aberration_shader.getLog());

        final String fs4 = Gdx.files.internal("shaders/pixellation.fragment").readString();
        pixellation_shader = new ShaderProgram(vs, fs4);
        if (pixellation_shader.getLog().length() != 0)
            Gdx.app.log("PIXELLATION SHADER ERROR", pixellation_shader.getLog());
    }


    public void turnOnGlitchEffect(float duration) {
        this.duration = duration;
        // Every glitch part is randomised now so the first frame already shows it, without waiting
        // for its timer.
        timer = duration;
        status = Status.GLITCH;
        resetChromaticAberration();
        resetAllDistortions();
        resetScreenOffset();
        resetAllStaticBars();
    }

    public void animatePixellation(float duration, boolean forward) {
        animatePixellation(duration, forward, 0);
    }

    public void animatePixellation(float duration, boolean forward, int frameWait) {
        this.duration = duration;
        timer = duration;
        pixelSizeGrowing = forward;
        status = Status.PIXEL;
        // update() holds the timer still for this many calls, so the progress in render() stays at
        // its start value meanwhile.
        this.frameWait = frameWait;
    }

    public void update() {
        // While frames are being waited out, neither the main timer nor any glitch timer moves.
        if (frameWait > 0) frameWait--;
        else {
            if (timer > 0f) {
                timer -= Gdx.graphics.getDeltaTime();
                // Once the countdown goes below zero it is clamped, the status drops to OFF and
                // the screen shift is cleared so a later effect starts unshifted.
                if (timer < 0f) {
                    timer = 0f;
                    status = Status.OFF;
                    screenOffsetX = 0;
                    screenOffsetY = 0;
                }
            }

            switch (status) {
                case GLITCH: {
                    switch (chromaticAberrations) {
                        case STRONG:
                        case WEAK:
                            chromAberrationTimer -= Gdx.graphics.getDeltaTime();
                            if (chromAberrationTimer < 0f) resetChromaticAberration();
                            break;
                        default:
                            break;
                    }

                    if (distortions != Strength.OFF) {
                        for (int i = 0; i < DISTORTION_COUNT; i++) {
                            distortionPositions[i] += distortionSpeeds[i] * Gdx.graphics.getDeltaTime();
                            distortionTimers[i] -= Gdx.graphics.getDeltaTime();

                            // A line is re-seeded when its lifetime ends or it drifts out of 0 to
                            // 1; for example at 0.95 moving 0.2 per second it leaves after about
                            // 0.25 s.
                            if (distortionTimers[i] < 0 || distortionPositions[i] < 0 || distortionPositions[i] > 1)
                                resetDistortion(i);
                        }
                    }

                    if (staticBars != Strength.OFF) {
                        // WEAK animates only the first bar; render() uses the same count.
                        int barCount = staticBars == Strength.WEAK ? 1 : BAR_COUNT;
                        for (int i = 0; i < barCount; i++) {
                            barTimers[i] -= Gdx.graphics.getDeltaTime();
                            if (barTimers[i] < 0f)
                                resetStaticBar(i);
                        }
                    }

                    if (screenOffsets != Strength.OFF) {
                        screenOffsetTimer -= Gdx.graphics.getDeltaTime();
                        if (screenOffsetTimer <= 0f)
                            resetScreenOffset();
                    }
                    break;
                }
                case PIXEL: {
                    break;
                }
                case OFF: {
                    break;
                }
            }
        }
    }

    public void update(MainGame game) {
        final int deadPlanets = game.getDeadPlanets().size;
        if (deadPlanets > 0) {
            int counter = 0;
            for (Planet p : game.getDeadPlanets()) {
                // Each dead planet takes the next slot, as far as there are slots.
                if (counter == planetDistortionPositions.length) break;
                final Vector2 v = Calc.VEC2_1;
                v.set(0f, p.getY());
                // The planet's stage y becomes a screen y in place; Calc.VEC2_1 is shared scratch,
                // so only the copied y is kept.
                p.getStage().stageToScreenCoordinates(v);
                planetDistortionPositions[counter++] = v.y;
            }
        }
        // Dead-planet slots are refreshed before the shared timers run.
        update();
    }

    public void begin() {
        fbo.begin();
        // Bookkeeping only; fbo.begin() already sends drawing into the buffer.
        setFboBound(true);
    }

    public void clear() {
        // Clears whatever target is bound to transparent black, so it empties the buffer only when
        // called after begin().
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    /**
     * Draws the given buffer, not the field, with a fixed small colour split inside an already
     * begun batch, and leaves planet_aberration_shader set on the batch.
     */
    public void renderIntermediaryEffects(Batch batch, FrameBuffer fbo) {
        final float w = fbo.getWidth();
        final float h = fbo.getHeight();
        final Matrix4 oldMat = Calc.MAT4_1;
        oldMat.set(batch.getProjectionMatrix());

        // A y-flipped projection sized to the buffer draws the bottom-up buffer texture upright,
        // one texel per unit.
        Calc.MAT4_2.setToOrtho2D(0, h, w, -h);
        batch.setProjectionMatrix(Calc.MAT4_2);

        Vector3 v = Calc.VEC3_1;
        v.set(smallColourOffsets);
        // Pixel offsets become texture-coordinate shifts: with a 2048-wide buffer, 12 becomes
        // about 0.0059.
        v.scl(1f / w);

        batch.setShader(planet_aberration_shader);
        // Set after setShader so the uniform reaches the program the batch now uses.
        planet_aberration_shader.setUniformf("offset", v.x, v.y, v.z);
        batch.draw(fbo.getColorBufferTexture(), 0f, 0f, w, h);
        batch.setProjectionMatrix(oldMat);
    }

    /**
     * Draws the captured buffer with the current effect inside a begun batch; with status OFF
     * nothing is drawn at all.
     */
    public void render(Batch batch) {
        final float w = fbo.getWidth();
        final float h = fbo.getHeight();
        // MAT4_1 keeps the caller's projection for restoring at the end; both matrices are shared
        // Calc scratch.
        final Matrix4 oldMat = Calc.MAT4_1.set(batch.getProjectionMatrix());
        final Matrix4 newMat = Calc.MAT4_2.set(batch.getProjectionMatrix());
        newMat.setToOrtho2D(0, h, w, -h);
        batch.setProjectionMatrix(newMat);
        // With blending off, buffer pixels replace what is beneath instead of mixing with it.
        batch.disableBlending();

        switch (status) {
            case PIXEL: {
                batch.setShader(pixellation_shader);
                final float screenWidth = Gdx.graphics.getWidth();
                final float screenHeight = Gdx.graphics.getHeight();

                // Progress runs from 0 to 1 as the timer counts down, and is mirrored when the
                // pixels shrink.
                float progress = (duration - timer) / duration;
                Interpolation interp = Interpolation.exp10In;

                if (!pixelSizeGrowing) progress = 1f - progress;

                // exp10In keeps the size near 1 for most of the run and climbs steeply at the end:
                // progress 0.5 gives about 31, progress 1 gives 1000.
                pixelSize = interp.apply(1f, 1000f, progress);
                // Size over screen size gives the cell size in texture units, for example 31 /
                // 1920 is about 0.016.
                pixellation_shader.setUniformf("invPixels", pixelSize / screenWidth, pixelSize / screenHeight);

                batch.setColor(Color.WHITE);
                batch.draw(fbo.getColorBufferTexture(), 0f, 0f, w, h);

                break;
            }
            case GLITCH: {
                batch.setColor(Color.WHITE);
                // With aberration OFF no shader is set here, so the batch keeps the one it had.
                if (chromaticAberrations != Strength.OFF) {
                    final Vector3 v = Calc.VEC3_1;
                    v.set(colourOffsets);
                    v.scl(1f / w);

                    // The combined shader applies both the colour split and the three distortion
                    // lines; the plain chromatic shader is used when distortions are off.
                    if (distortions != Strength.OFF) {
                        batch.setShader(all_glitches_shader);
                        all_glitches_shader.setUniformf("distortions", distortionPositions[0], distortionPositions[1], distortionPositions[2]);
                        all_glitches_shader.setUniformf("offset", v.x, v.y, v.z);
                    }
                    else {
                        batch.setShader(chrom_shader);
                        chrom_shader.setUniformf("offset", v.x, v.y, v.z);
                    }
                }

                if (screenOffsets != Strength.OFF)
                    batch.draw(fbo.getColorBufferTexture(), screenOffsetX, screenOffsetY, w, h);
                else batch.draw(fbo.getColorBufferTexture(), 0f, 0f, w, h);

                // Bars are drawn after the frame, with the glitch shader still set and blending
                // still off, so they cover the image.
                if (staticBars != Strength.OFF) {
                    int times = staticBars == Strength.WEAK ? 1 : BAR_COUNT;
                    for (int i = 0; i < times; i++) bars[i].render(batch);
                }
                break;
            }
            case OFF: {
                break;
            }
        }

        // Restores the caller's projection, the batch's default shader and blending so later
        // drawing is unaffected.
        batch.setProjectionMatrix(oldMat);
        batch.setShader(null);
        batch.enableBlending();
    }

    public void end() {
        fbo.end();
        setFboBound(false);
    }

    public void stop() {
        // Ends any effect at once; glitch values are left as they are until the next
        // turnOnGlitchEffect re-randomises them.
        status = Status.OFF;
        timer = 0f;
    }

    public boolean isShaderOn() {
        return status != Status.OFF;
    }


    /// Reset Methods

    private void resetChromaticAberration() {
        // STRONG alternates: with offsetLarge false it writes the large set, and after the flip
        // the next call writes the small set. WEAK writes the small set only on every other call,
        // so from zero it stays zero until the second reset and then keeps the small values.
        for (int i = 0; i < 3; i++) {
            switch (chromaticAberrations) {
                case STRONG:
                    colourOffsets[i] = offsetLarge ? smallColourOffsets[i] : largeColourOffsets[i];
                    break;
                case WEAK:
                    if (offsetLarge) colourOffsets[i] = smallColourOffsets[i];
                    break;
                default:
                    break;
            }
        }

        offsetLarge = !offsetLarge;
        // The next reset comes after a random 0 to 0.5 seconds.
        chromAberrationTimer = ThreadLocalRandom.current().nextFloat() * 0.5f;
    }

    private void resetAllStaticBars() {
        for (int i = 0; i < BAR_COUNT; i++) resetStaticBar(i);
    }

    private void resetStaticBar(int i) {
        // Widths of 25 to 29 boxes; nextInt(1, 2) only ever returns 1, so each bar is one box
        // high.
        final int xBoxes = ThreadLocalRandom.current().nextInt(25, 30);
        final int yBoxes = ThreadLocalRandom.current().nextInt(1, 2);

        // Math.max keeps the bound at least 1 because nextInt throws on a bound of zero or less;
        // on a screen too narrow for the bar, x is then always 0.
        int x = ThreadLocalRandom.current().nextInt(Math.max(1, Gdx.graphics.getWidth() - xBoxes * assets.gameAtlas.findRegion("static").getRegionWidth()));
        int y = ThreadLocalRandom.current().nextInt(Math.max(1, Gdx.graphics.getHeight() - yBoxes * assets.gameAtlas.findRegion("static").getRegionHeight()));

        bars[i].init(xBoxes, yBoxes, x, y);
        barTimers[i] = ThreadLocalRandom.current().nextFloat() * BAR_TIMER_MAX;
    }

    private void resetScreenOffset() {
        screenOffsetTimer = ThreadLocalRandom.current().nextFloat() * 0.5f;
        // Shift of -5 to 4 pixels on each axis, since the upper bound is exclusive.
        screenOffsetX = ThreadLocalRandom.current().nextInt(-5, 5);
        screenOffsetY = ThreadLocalRandom.current().nextInt(-5, 5);
    }

    private void resetAllDistortions() {
        for (int i = 0; i < DISTORTION_COUNT; i++) resetDistortion(i);
    }

    private void resetDistortion(int i) {
        distortionPositions[i] = ThreadLocalRandom.current().nextFloat();
        // Speed lies between -0.25 and 0.25 per second, so a line can drift either way.
        distortionSpeeds[i] = (ThreadLocalRandom.current().nextFloat() - 0.5f) * DISTORTION_MAX_SPEED;
        distortionTimers[i] = ThreadLocalRandom.current().nextFloat() * DISTORTION_MAX_TIMER;
    }

    public boolean isPixelSizeGrowing() {
        return pixelSizeGrowing;
    }

    /**
     * Frees the four shader programs and the buffer; the object must not be used afterwards.
     */
    public void dispose() {
        all_glitches_shader.dispose();
        planet_aberration_shader.dispose();
        chrom_shader.dispose();
        pixellation_shader.dispose();
        fbo.dispose();
    }

    /*
    Getters
     */
    public Status getStatus() { return status; }

    public boolean isFboBound() {
        return fboBound;
    }

    public void setFboBound(boolean fboBound) {
        this.fboBound = fboBound;
    }

    /**
     * A static bar used for the screen glitches
     */
    class StaticBar {
        /**
         * Read when the bar is constructed, so assets must already be set.
         */
        TextureRegion region = assets.gameAtlas.findRegion("static");
        int boxSize;
        /* no of boxes wide/ high */
        int xBoxes, yBoxes;
        float x, y;

        public void init(int xBoxes, int yBoxes, float x, float y) {
            // The region width serves as both box width and box height.
            boxSize = region.getRegionWidth();
            this.xBoxes = xBoxes;
            this.yBoxes = yBoxes;

            this.x = x;
            this.y = y;
        }

        public void render(Batch batch) {
            // Each box is drawn at twice its size about its centre, covering 2·boxSize from x −
            // boxSize/2, so a step of 2·boxSize lays boxes edge to edge.
            final float halfBox = boxSize * 0.5f;
            float rotation = 0f;

            for (int i = 0; i < xBoxes; i++) {
                for (int j = 0; j < yBoxes; j++) {
                    // Adding a random 0, 90, 180 or 270 degrees per box gives each box its own
                    // quarter-turn.
                    rotation += ThreadLocalRandom.current().nextInt(4) * 90f;
                    batch.draw(region, x + 2 * i * boxSize, y + 2 * j * boxSize, halfBox, halfBox, boxSize, boxSize, 2f, 2f, rotation);
                }
            }
        }
    }
}
