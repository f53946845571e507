package com.velveza.vanishingtransmission.game.visuals;

import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.ScreenUtils;
import com.velveza.vanishingtransmission.game.GamePlay;
import com.velveza.vanishingtransmission.game.GameScreen;
import com.velveza.vanishingtransmission.game.games.MainGame;
import com.velveza.vanishingtransmission.game.objects.Planet;
import com.velveza.vanishingtransmission.game.objects.ShipType;
import com.velveza.vanishingtransmission.utils.Constants;

/** J12: what the game screen draws, read back from a black frame. */
public class GameDrawingTest extends GamePlay {

	@Test
	public void planetOutlinesAndTargetMarkersShow() throws Exception {
		onGdx(() -> {
			MainGame level = loadLevel();
			Batch batch = game.getBatch();
			int w = Gdx.graphics.getBackBufferWidth(), h = Gdx.graphics.getBackBufferHeight();

			// a living planet has its coloured ring just outside its disc; 4 radii fill the height
			Planet planet = level.getGraph().getVertices().iterator().next();
			float r = planet.getPlanetRadius(), scale = h / (4 * r);
			clear(w, h);
			batch.getProjectionMatrix().setToOrtho2D(planet.getCentreX() - w / scale / 2, planet.getCentreY() - 2 * r, w / scale, 4 * r);
			batch.begin();
			planet.render(batch, 1);
			batch.end();
			assertRing(w / 2, h / 2, (r + 0.25f * Constants.LINE_THICKNESS_WIDE * GameScreen.zoom) * scale);

			// a target marker is a circle on the screen
			SystemTarget target = new SystemTarget(((GameStage) level.getShips().get(ShipType.THERMAL).getStage()).targetingSystem);
			target.game = level;
			target.active = true;
			target.pos.set(w / 2, h / 2);
			target.r = 60;
			clear(w, h);
			batch.getProjectionMatrix().setToOrtho2D(0, 0, w, h);
			batch.begin();
			target.draw(batch);
			batch.end();
			assertRing(w / 2, h / 2, 60);
			return null;
		});
	}

	private static void clear(int w, int h) {
		Gdx.gl.glViewport(0, 0, w, h);
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}

	/** Each of four points at the distance around the centre (pixels, from the bottom left) is lit. */
	private static void assertRing(int x, int y, float distance) {
		for (int i = 0; i < 4; i++) {
			int px = Math.round(x + distance * MathUtils.cosDeg(45 + 90 * i)), py = Math.round(y + distance * MathUtils.sinDeg(45 + 90 * i));
			byte[] pixel = ScreenUtils.getFrameBufferPixels(px, py, 1, 1, false);
			assertTrue("lit at " + px + "," + py, (pixel[0] & 0xff) + (pixel[1] & 0xff) + (pixel[2] & 0xff) > 60);
		}
	}
}
