/*
 * Draws a debug text overlay: frame rate, mouse screen position, a load/time readout taken from
 * VertexColourGame.pc, and optionally two coordinate pairs and one named variable. update()
 * rebuilds the cached strings about once per second of wall-clock time, and render() draws
 * whatever strings were last built, one per line, 20 pixels apart. The camera made in the
 * constructor is never applied to the batch, so the batch only takes a pixel-aligned projection
 * once resize() has been called. dispose() releases the font and the batch.
 */
package com.velveza.vanishingtransmission.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.TimeUtils;
import com.velveza.vanishingtransmission.VertexColourGame;

public class FrameRate implements Disposable {

	public String fr = "";
	public String load = "";
	public String screen = "";
	public String string1 = "";
	public String string2 = "";
	public String s1Name = "";
	public String s2Name = "";
	public String var1String = "";
	public String var1Name = "";
	public boolean coords1Show;
	public boolean coords2Show;
	public boolean var1Show;
	public float var1;
	public Vector2 coords1;
	public Vector2 coords2;
	/**
	 * Milliseconds counted since the strings were last rebuilt. It resets to 0 once it reaches
	 * 1000, so any overshoot is dropped.
	 */
	private float sinceChange = 0;
	private float frameRate;
	private BitmapFont font;
	private SpriteBatch batch;
	private OrthographicCamera cam;
	/**
	 * Wall-clock time of the previous update() call, in milliseconds.
	 */
	long lastTimeCounted = TimeUtils.millis();

	public FrameRate() {
		frameRate = Gdx.graphics.getFramesPerSecond();
		font = new BitmapFont();
		batch = new SpriteBatch();
		cam = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		coords1 = new Vector2();
		coords2 = new Vector2();
	}

	public void resize(int screenWidth, int screenHeight) {
		cam = new OrthographicCamera(screenWidth, screenHeight);
		// Shifting the camera by half the screen maps world (0,0) to the bottom-left corner, so
		// render() can use pixel offsets such as (5, 20). Integer division means a width of 801
		// shifts by 400.
		cam.translate(screenWidth / 2, screenHeight / 2);
		cam.update();
		batch.setProjectionMatrix(cam.combined);
	}

	public void update() {
		// Get the time passed so far.
		long delta = TimeUtils.timeSinceMillis( lastTimeCounted );
		lastTimeCounted = TimeUtils.millis();
		sinceChange += delta;
		// Between rebuilds, render() keeps drawing the old strings, however many frames pass.
		if (sinceChange >= 1000) {
			sinceChange = 0;
			frameRate = Gdx.graphics.getFramesPerSecond();
			fr = frameRate + " fps";
			screen = "scr: " + Gdx.input.getX() + ", " + Gdx.input.getY();
			// Rounds to two decimals: 3.14159 becomes 314.159, rounds to 314, and divides back to
			// 3.14.
			string1 = s1Name + Math.round(coords1.x * 100d) / 100d + ", " + Math.round(coords1.y * 100d) / 100d;
			string2 = s2Name + Math.round(coords2.x * 100d) / 100d + ", " + Math.round(coords2.y * 100d) / 100d;
			if (var1Show) {
				var1String = var1Name + var1;
			}
			// Load becomes a truncated whole percentage, so 0.456 shows as 45%. Time is scaled by
			// 10000 and truncated to an int.
			load = "load: " + (int) (VertexColourGame.pc.load.value * 100) + "% /" + (int) (VertexColourGame.pc.time.value * 10000);
		}
	}

	public void render() {
		batch.begin();
		font.draw(batch, fr, 5, 20);
		font.draw(batch, screen, 5, 40);
		font.draw(batch, load, 5, 60);
		// Baseline of the next free line. Each enabled optional line takes the next 20-pixel slot,
		// so hidden lines leave no gap.
		int add = 80;
		if (coords1Show) {
			font.draw(batch, string1, 5, add);
			add += 20;
		}
		if (coords2Show) {
			font.draw(batch, string2, 5, add);
			add += 20;
		}
		if (var1Show) {
			font.draw(batch, var1String, 5, add);
		}
		batch.end();
	}

	@Override
	public void dispose() {
		font.dispose();
		batch.dispose();
	}
}
