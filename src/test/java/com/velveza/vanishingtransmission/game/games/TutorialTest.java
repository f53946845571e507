/*
 * Checks that the first tutorial tip shows once per reset. After the seen-tips record is cleared,
 * loading a level opens the SELECT_SHIPS tip and pauses the game, and OK hides it and resumes
 * play. The FINAL_DESCRIPTION tip, opened from the HUD, pauses and resumes the game the same way.
 * Reloading the level then shows no tip, and only a reset brings it back.
 */
package com.velveza.vanishingtransmission.game.games;

import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.velveza.vanishingtransmission.game.GamePlay;
import com.velveza.vanishingtransmission.game.GameScreen;
import com.velveza.vanishingtransmission.game.visuals.ui.HUD;

/** J15: each tip shows once, pauses the game until OK, and shows again after a reset. */
public class TutorialTest extends GamePlay {

	@Test
	public void tipShowsOnceUntilReset() throws Exception {
		onGdx(() -> {
			GameScreen screen = game.getGameScreen();
			HUD hud = screen.getHud();
			// The seen-tips record is cleared first, so the tip shows even if an earlier test
			// already saw it.
			Tutorial.Pointer.resetPointers();
			screen.loadGame(LevelName.ETA_PRIMUM, false);
			screen.render(0);
			Tutorial tutorial = find(hud.getRoot(), Tutorial.class);
			assertTrue(tutorial.isVisible());
			assertEquals(Tutorial.Pointer.SELECT_SHIPS, tutorial.getCurrentPointer());
			assertTrue(screen.getGame().isPaused());
			// The "pointers" preferences mark the tip as seen while it is still open, before OK is
			// pressed.
			assertTrue(Gdx.app.getPreferences("pointers").getBoolean("SELECT_SHIPS"));
			tap(hud, find(tutorial, Label.class, l -> l.getText().toString().equals("OK")));
			assertFalse(tutorial.isVisible());
			assertFalse(screen.getGame().isPaused());

			// the last tip ends the tutorial and lets the game go on too
			hud.openTutorialPointer(Tutorial.Pointer.FINAL_DESCRIPTION);
			assertTrue(screen.getGame().isPaused());
			tap(hud, find(tutorial, Label.class, l -> l.getText().toString().equals("OK")));
			assertFalse(screen.getGame().isPaused());

			// SELECT_SHIPS is now marked seen, so this load neither shows the tip nor pauses the
			// game.
			screen.loadGame(LevelName.ETA_PRIMUM, false);
			assertFalse(tutorial.isVisible());
			assertFalse(screen.getGame().isPaused());

			// The reload reuses the Tutorial actor found above, so its visibility is checked
			// without looking it up again.
			Tutorial.Pointer.resetPointers();
			screen.loadGame(LevelName.ETA_PRIMUM, false);
			assertTrue(tutorial.isVisible());
			assertTrue(screen.getGame().isPaused());
			return null;
		});
	}
}
