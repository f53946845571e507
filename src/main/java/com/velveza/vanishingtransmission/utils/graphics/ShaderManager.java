/*
 * Glow blur done as separable passes at two sizes. begin() and end() capture the glow source into
 * large buffer A; renderGlow() blurs it horizontally into large B, vertically into small A
 * (shrinking it to the smaller viewport), horizontally again into small B, then draws the final
 * vertical pass to the current target with additive blending. The four square buffers are made
 * once in the constructor and freed in dispose().
 */
package com.velveza.vanishingtransmission.utils.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class ShaderManager {
    public final ShaderProgram BLUR_SHADER;
    FrameBuffer fbo_large_A, fbo_large_B;
    FrameBuffer fbo_small_A, fbo_small_B;
    private boolean cached = false;
    int FBO_SIZE_LARGE, FBO_SIZE_SMALL;

    public ShaderManager(int sizeLarge, int sizeSmall) {
        final String vs = Gdx.files.internal("shaders/blur.vertex").readString();
        final String fs1 = Gdx.files.internal("shaders/blur.fragment").readString();
        BLUR_SHADER = new ShaderProgram(vs, fs1);
        if (BLUR_SHADER.getLog().length()!=0)
            Gdx.app.log("BLUR SHADER ERROR", BLUR_SHADER.getLog());

        FBO_SIZE_LARGE = sizeLarge;
        FBO_SIZE_SMALL = sizeSmall;
        fbo_large_A = new FrameBuffer(Pixmap.Format.RGBA8888, FBO_SIZE_LARGE, FBO_SIZE_LARGE, false);
        fbo_large_B = new FrameBuffer(Pixmap.Format.RGBA8888, FBO_SIZE_LARGE, FBO_SIZE_LARGE, false);
        fbo_small_A = new FrameBuffer(Pixmap.Format.RGBA8888, FBO_SIZE_SMALL, FBO_SIZE_SMALL, false);
        fbo_small_B = new FrameBuffer(Pixmap.Format.RGBA8888, FBO_SIZE_SMALL, FBO_SIZE_SMALL, false);


        // Uniforms go to the bound program.
        BLUR_SHADER.bind();
        // Starting values only; renderGlow sets direction and resolution again before each pass.
        BLUR_SHADER.setUniformf("dir", 0f, 0f);
        BLUR_SHADER.setUniformf("resolution", FBO_SIZE_LARGE, FBO_SIZE_LARGE);
        BLUR_SHADER.setUniformf("radius", 1f);
    }

    public void begin() {
        // Everything drawn until end() becomes the glow source.
        fbo_large_A.begin();
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    public void end() {
        fbo_large_A.end();
    }

    /**
     * Calls batch.begin() and batch.end() itself, so the batch must not be drawing; the batch's
     * projection is changed in place and left at the small buffer size.
     */
    public void renderGlow(Batch batch) {
        if (!cached) {
            // Horizontal then vertical blur passes, first at large then at small size
            batch.getProjectionMatrix().setToOrtho2D(0, 0, fbo_large_A.getWidth(), fbo_large_A.getHeight());
            batch.enableBlending();
            // Additive blending: blurred colour scaled by its alpha is added to the target, so the
            // glow brightens what lies beneath.
            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
            batch.begin();
            batch.setShader(BLUR_SHADER);
            BLUR_SHADER.setUniformf("resolution", FBO_SIZE_LARGE);
            BLUR_SHADER.setUniformf("radius", 1f);

            BLUR_SHADER.setUniformf("dir", 1f, 0f);
            fbo_large_B.begin();
            Gdx.gl.glClearColor(0,0,0,0);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            batch.draw(fbo_large_A.getColorBufferTexture(), 0f, 0f);
            // Flushing before the buffer ends and before dir changes keeps queued vertices from
            // being drawn later into the wrong target with the wrong direction.
            batch.flush();
            fbo_large_B.end();

            BLUR_SHADER.setUniformf("dir", 0f, 1f);
            fbo_small_A.begin();
            Gdx.gl.glClearColor(0,0,0,0);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            // The projection still spans the large size while the small buffer's viewport is
            // smaller, so the large texture is scaled down to fill it.
            batch.draw(fbo_large_B.getColorBufferTexture(), 0f, 0f);
            batch.flush();

            batch.end();
            fbo_small_A.end();
            BLUR_SHADER.setUniformf("resolution", FBO_SIZE_SMALL);
            batch.getProjectionMatrix().setToOrtho2D(0, 0, fbo_small_A.getWidth(), fbo_small_A.getHeight());
            batch.begin();

            BLUR_SHADER.setUniformf("dir", 1f, 0f);
            fbo_small_B.begin();
            Gdx.gl.glClearColor(0,0,0,0);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            batch.draw(fbo_small_A.getColorBufferTexture(), 0f, 0f);
            batch.flush();
            fbo_small_B.end();
        }
        else {
            // Reuses the small horizontal result from an earlier call and only redoes the last
            // pass.
            batch.getProjectionMatrix().setToOrtho2D(0, 0, fbo_small_B.getWidth(), fbo_small_B.getHeight());
            batch.begin();
        }
        BLUR_SHADER.setUniformf("dir", 0f, 1f);
        // The final vertical pass goes to whatever target is bound, stretched from the small
        // buffer across that target's viewport.
        batch.draw(fbo_small_B.getColorBufferTexture(), 0f, 0f);

        batch.end();
        batch.setShader(null);
        // Restores ordinary alpha blending for later drawing.
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }

    public void dispose() {
        BLUR_SHADER.dispose();
        fbo_large_A.dispose();
        fbo_large_B.dispose();
        fbo_small_A.dispose();
        fbo_small_B.dispose();
    }
}
