package com.velveza.vanishingtransmission.game.games;

import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.velveza.vanishingtransmission.PlayerProfile;
import com.velveza.vanishingtransmission.ProfileManager;
import com.velveza.vanishingtransmission.game.GamePlay;
import com.velveza.vanishingtransmission.game.GameScreen;
import com.velveza.vanishingtransmission.game.objects.Planet;
import com.velveza.vanishingtransmission.game.objects.Ship;
import com.velveza.vanishingtransmission.game.objects.ShipType;
import com.velveza.vanishingtransmission.game.visuals.GameStage;
import com.velveza.vanishingtransmission.game.visuals.StartButton;
import com.velveza.vanishingtransmission.game.visuals.ui.GameOverOptions;
import com.velveza.vanishingtransmission.game.visuals.ui.HUD;
import com.velveza.vanishingtransmission.game.visuals.ui.PauseButton;
import com.velveza.vanishingtransmission.game.visuals.ui.SideButton;
import com.velveza.vanishingtransmission.menu.MenuScreen;
import com.velveza.vanishingtransmission.utils.UtilMethods;

/** A level played, ended and scored. */
public class MainGameTest extends GamePlay {

	/** J12: a level started by playGame is played through the input that its screen registers. */
	@Test
	public void levelIsPlayedThroughItsInput() throws Exception {
		final GameScreen screen = game.getGameScreen();
		final float shown = onGdx(() -> {
			tipsSeen();
			game.getProfileManager().getCurrentProfile().getSpecials().put(ShipType.QUANTUM, 1);
			game.playGame(LevelName.ETA_PRIMUM, false);
			return GameScreen.runTime;
		});
		// the screen renders again once the transition is over
		until(() -> GameScreen.runTime > shown);
		final MainGame level = screen.getGame();
		final InputProcessor input = Gdx.input.getInputProcessor();
		final HUD hud = screen.getHud();
		final Vector2 special = onGdx(() -> {
			StartButton start = find(hud.getRoot(), StartButton.class);
			// the button's font has the letters of CONNECT
			assertTrue(find(start, Label.class).getPrefWidth() > 0);
			tap(input, start);
			assertTrue(level.isStarted());

			Ship thermal = level.getShips().get(ShipType.THERMAL);
			tap(input, button(hud, ShipType.THERMAL));
			GameStage stage = (GameStage) thermal.getStage();
			assertSame(thermal, stage.getSelectedShip());
			Planet planet = null;
			for (Planet p : level.getGraph().getVertices()) if (p.getId() == 5) planet = p;
			tap(input, planet);
			assertSame(planet, thermal.getPath().peek().to);

			PauseButton pause = find(hud.getRoot(), PauseButton.class);
			tap(input, pause);
			assertTrue(level.isPaused());
			tap(input, pause);
			assertFalse(level.isPaused());

			// a pinch that spreads the fingers zooms in
			float zoom = stage.getCamera().zoom;
			input.touchDown(500, 300, 0, 0);
			input.touchDown(600, 300, 1, 0);
			input.touchDragged(700, 300, 1);
			input.touchUp(700, 300, 1, 0);
			input.touchUp(500, 300, 0, 0);
			assertTrue(stage.getCamera().zoom < zoom);

			Vector2 v = centre(button(hud, ShipType.QUANTUM));
			input.touchDown((int) v.x, (int) v.y, 0, 0);
			return v;
		});
		// a long press is timed by the clock
		Thread.sleep(1500);
		onGdx(() -> {
			input.touchUp((int) special.x, (int) special.y, 0, 0);
			assertEquals(Integer.valueOf(0), game.getProfileManager().getCurrentProfile().getSpecials().get(ShipType.QUANTUM));
			return null;
		});

		// the first wave comes and the ships' weapons kill a ghost by themselves
		until(() -> level.ghostsKilled > 0);
		onGdx(() -> {
			input.keyDown(Keys.ESCAPE);
			assertNotSame(screen, game.getScreen());
			assertTrue(level.isPaused());
			return null;
		});
	}

	/** J13: when the time runs out the end panel shows what gameWon computed, and the profile keeps it. */
	@Test
	public void levelEndIsShownAndSaved() throws Exception {
		final GameScreen screen = game.getGameScreen();
		onGdx(() -> {
			tipsSeen();
			PlayerProfile profile = game.getProfileManager().getCurrentProfile();
			profile.setIthidium(1000);
			profile.setReputation(1.5);
			profile.getLevelScores().put(LevelName.ETA_PRIMUM, 0.25);
			screen.loadGame(LevelName.ETA_PRIMUM, false);
			MainGame level = screen.getGame();
			level.setStarted(true);
			// the transmission has run its time, with 60% of the data through and 120 ithidium won
			level.pathsComplete = true;
			level.flowSoFar = 0.6f * level.maxFlow;
			level.ithidiumCollected = 120;
			level.gameTime = level.getTotalGameTime();
			level.update();
			assertTrue(level.isWon());

			float score = level.getFlowPercentage();
			assertEquals(0.6, score, 0.01);
			PlayerProfile saved = new ProfileManager().getCurrentProfile();
			assertEquals(1120, saved.getIthidium());
			assertEquals(1.75, saved.getReputation(), 1e-9);
			assertEquals(score, saved.getLevelScores().get(LevelName.ETA_PRIMUM), 0);

			// a touch on the panel skips its typing
			HUD hud = screen.getHud();
			screen.render(0);
			GameOverOptions panel = find(hud.getRoot(), GameOverOptions.class);
			assertTrue(panel.isVisible());
			tap(hud, find(panel, Label.class));
			for (int i = 0; i < 30; i++) hud.act(0.1f);
			for (String text : new String[] {"x1.75", UtilMethods.formatIntegerForDisplay(1120L), UtilMethods.formatDouble(100.0 * score) + "%"})
				assertTrue(text, find(panel, Label.class, l -> l.isVisible() && l.getText().toString().equals(text)) != null);

			tap(hud, find(panel, Label.class, l -> l.getText().toString().equals("back to menu")));
			assertFalse(panel.isVisible());
			assertTrue(game.getScreen() instanceof MenuScreen);
			assertNull(level.getGhosts());
			return null;
		});
	}

	/** Planets die: a dead planet's lanes stop carrying data, so the flow drops. */
	@Test
	public void deadPlanetDropsTheFlow() throws Exception {
		onGdx(() -> {
			GameScreen screen = game.getGameScreen();
			screen.loadGame(LevelName.ETA_PRIMUM, false);
			MainGame level = screen.getGame();
			float flow = level.getCurrentFlow();
			for (Planet p : level.getGraph().getVertices()) if (p.getId() == 1) p.takeDamage(p.maxHealth());
			assertEquals(1, level.getDeadPlanets().size);
			assertTrue(level.getCurrentFlow() < flow);
			return null;
		});
	}

	private static SideButton button(HUD hud, ShipType type) {
		return find(hud.getRoot(), SideButton.class, b -> b.getShip().type == type);
	}
}
