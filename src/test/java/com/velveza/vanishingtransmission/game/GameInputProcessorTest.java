/*
 * Drives the level editor only through the game screen's input multiplexer. Pointer moves and
 * touches decide where each key command acts. The edits are saved to levels/eta_primum, and a
 * fresh load of the level then reads them back. The planet added in the editor as id 7 is expected
 * back as id 6 at its added position, after planet 5 was removed.
 */
package com.velveza.vanishingtransmission.game;

import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.velveza.vanishingtransmission.game.games.LevelMaker;
import com.velveza.vanishingtransmission.game.games.LevelName;
import com.velveza.vanishingtransmission.game.games.MainGame;
import com.velveza.vanishingtransmission.game.objects.Planet;

/**
 * J16: L opens the level editor on the current level; a planet is dragged and linked both ways,
 * one is removed, one is added at the pointer and linked, source and sink are set, S saves, and
 * MainGame loads the result.
 */
public class GameInputProcessorTest extends GamePlay {

	static GameScreen screen;

	@Test
	public void editedLevelIsSavedAndPlays() throws Exception {
		screen = game.getGameScreen();
		try {
			onGdx(() -> {
				screen.loadGame(LevelName.ETA_PRIMUM, false);
				InputProcessor in = screen.multiplexer;
				in.keyDown(Keys.L);
				MainGame maker = screen.getGame();
				assertTrue(maker instanceof LevelMaker);
				Vector2 from = centre(planet(maker, 2)), to = at(new Vector2(-70, -20));
				// The drag moves more than the 5 px click limit, so the release does not select
				// anything; the asserts expect planet 2 to end at (-70, -20).
				in.touchDown((int) from.x, (int) from.y, 0, 0);
				in.touchDragged((int) to.x, (int) to.y, 0);
				in.touchUp((int) to.x, (int) to.y, 0, 0);
				// Two taps without a drag select planet 2 and then link it to 4; the asserts
				// expect edges both ways.
				tap(in, planet(maker, 2));
				tap(in, planet(maker, 4));
				// Key commands act on the planet under the last pointer position, so each key
				// press follows a move.
				point(in, centre(planet(maker, 1)));
				in.keyDown(Keys.I);
				point(in, centre(planet(maker, 3)));
				in.keyDown(Keys.O);
				point(in, centre(planet(maker, 5)));
				in.keyDown(Keys.X);
				point(in, at(new Vector2(-10, 40)));
				in.keyDown(Keys.N);
				tap(in, planet(maker, 7));
				tap(in, planet(maker, 4));
				in.keyDown(Keys.S);

				screen.loadGame(LevelName.ETA_PRIMUM, false);
				MainGame g = screen.getGame();
				assertEquals(7, g.getGraph().getVertexCount());
				assertNotNull(g.getGraph().findEdge(planet(g, 2), planet(g, 4)));
				assertNotNull(g.getGraph().findEdge(planet(g, 4), planet(g, 2)));
				assertEquals(1, g.getSource().getId());
				assertEquals(3, g.getSink().getId());
				assertTrue(planet(g, 2).getCentre().epsilonEquals(-70, -20, 1));
				assertTrue(planet(g, 6).getCentre().epsilonEquals(-10, 40, 1));
				assertNotNull(g.getGraph().findEdge(planet(g, 6), planet(g, 4)));
				return null;
			});
		} finally {
			// Runs even when an assert fails, so the edited level file does not stay behind.
			deleteLocal("levels/eta_primum");
		}
	}

	static Planet planet(MainGame g, int id) {
		for (Planet p : g.getGraph().getVertices())
			if (p.getId() == id) return p;
		return null;
	}

	static Vector2 at(Vector2 world) {
		// Copies the world point first, since stageToScreenCoordinates overwrites the vector it is
		// given.
		return screen.gameStage.stageToScreenCoordinates(new Vector2(world));
	}

	static void point(InputProcessor in, Vector2 s) {
		in.mouseMoved((int) s.x, (int) s.y);
	}
}
