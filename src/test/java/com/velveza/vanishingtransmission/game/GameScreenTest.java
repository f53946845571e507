/*
 * Plays through the in-game side menu on the application thread. It toggles labels and volume
 * twice, quits with two QUIT taps and then taps the title's continue. After waiting for the screen
 * to run again, it checks that the same level object is back, still paused, with its game time
 * unchanged.
 */
package com.velveza.vanishingtransmission.game;

import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.velveza.vanishingtransmission.Popup;
import com.velveza.vanishingtransmission.game.games.LevelName;
import com.velveza.vanishingtransmission.game.games.MainGame;
import com.velveza.vanishingtransmission.game.visuals.ui.ButtonEnums.MenuOption;
import com.velveza.vanishingtransmission.game.visuals.ui.HUD;
import com.velveza.vanishingtransmission.game.visuals.ui.SideButton;
import com.velveza.vanishingtransmission.game.visuals.ui.SideButtonBar;
import com.velveza.vanishingtransmission.menu.MenuScreen;

/** J14, with J12's side menu: HELP, LABELS, VOLUME, then QUIT twice and the title's continue. */
public class GameScreenTest extends GamePlay {

	@Test
	public void continueReturnsToTheQuitGamePaused() throws Exception {
		final GameScreen screen = game.getGameScreen();
		final MainGame level = onGdx(() -> {
			// With every tip marked seen, no tutorial pop-up pauses the level and muddles the
			// pause asserts below.
			tipsSeen();
			screen.loadGame(LevelName.ETA_PRIMUM, false);
			screen.render(0);
			screen.getGame().setStarted(true);
			HUD hud = screen.getHud();
			// the HUD's timer and tutorial keep their translucent greys to themselves
			assertEquals(1, Color.GRAY.a, 0);
			SideButtonBar bar = find(hud.getRoot(), SideButtonBar.class);
			tap(hud, ((Group) bar.getChildren().first()).getChildren().first());
			// the buttons turn over to the menu
			for (int i = 0; i < 8; i++) hud.act(0.2f);

			tap(hud, button(hud, MenuOption.HELP));
			// The help tip is the visible label whose text starts with a bracket; dropping its
			// first and last characters gives text that must appear in tips.txt.
			String tip = find(hud.getRoot(), Label.class, l -> l.isVisible() && l.getText().toString().startsWith("[")).getText().toString();
			assertTrue(tip, Gdx.files.internal("tips.txt").readString().contains(tip.substring(1, tip.length() - 1)));
			// Each option flips its setting; the second pair of taps flips both back, so the
			// settings end as they began.
			boolean labels = screen.assets.settings.labels, master = screen.assets.settings.master;
			tap(hud, button(hud, MenuOption.LABELS));
			tap(hud, button(hud, MenuOption.VOLUME));
			assertEquals(!labels, screen.assets.settings.labels);
			assertEquals(!master, screen.assets.settings.master);
			tap(hud, button(hud, MenuOption.LABELS));
			tap(hud, button(hud, MenuOption.VOLUME));

			// the first QUIT asks, the second quits
			tap(hud, button(hud, MenuOption.QUIT));
			assertFalse(screen.getGame().isPaused());
			tap(hud, button(hud, MenuOption.QUIT));
			assertTrue(screen.getGame().isPaused());
			assertTrue(game.getScreen() instanceof MenuScreen);
			return screen.getGame();
		});
		// Read after the quit, so that the check after continuing compares against this exact
		// value.
		final float time = level.getGameTime();
		final float shown = onGdx(() -> {
			MenuScreen menu = (MenuScreen) game.getScreen();
			Popup intro = menu.getPopupStage().introPopup;
			// a new profile is first offered the intro: skip it
			if (intro.isVisible()) tap(Gdx.input.getInputProcessor(), intro.no);
			Actor cont = menu.getStage().getRoot().findActor("continue");
			tap(Gdx.input.getInputProcessor(), cont);
			assertSame(screen, game.getScreen());
			// Waiting below until runTime passes this value lets the game screen run again before
			// the paused and time checks.
			return GameScreen.runTime;
		});
		until(() -> GameScreen.runTime > shown);
		onGdx(() -> {
			assertSame(level, screen.getGame());
			assertTrue(level.isPaused());
			// Exact equality: a paused level must not gain any time across those frames.
			assertEquals(time, level.getGameTime(), 0);
			Gdx.input.getInputProcessor().keyDown(Keys.ESCAPE);
			return null;
		});
	}

	private static SideButton button(HUD hud, MenuOption option) {
		// A side button is matched to an option by its ship type's index.
		return find(hud.getRoot(), SideButton.class, b -> b.getShip().type.getIndex() == option.getIndex());
	}
}
