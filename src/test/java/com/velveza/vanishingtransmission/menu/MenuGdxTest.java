package com.velveza.vanishingtransmission.menu;

import java.lang.reflect.Field;

import org.junit.After;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputEventQueue;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.ScreenUtils;
import com.velveza.vanishingtransmission.GdxTest;
import com.velveza.vanishingtransmission.utils.graphics.ShaderEffects;

/**
 * Base of the menu tests: each builds a menu screen of its own, as the game's start does, and
 * drives it through the input that the screen registers.
 */
public abstract class MenuGdxTest extends GdxTest {

	protected static MenuScreen menu;
	private static Screen before;

	/** Waits for the end of a transition between screens (another test's toMenu, say), which renders no screen. */
	protected static void awaitTransition() throws Exception {
		for (int i = 0; i < 500 && onGdx(() -> game.getAssets().shaderEffects.getStatus() == ShaderEffects.Status.PIXEL); i++) Thread.sleep(20);
	}

	/** Builds and shows a menu screen on the title; a new profile, which also asks for the intro, opens the intro popup. */
	protected static MenuScreen openMenu(boolean newProfile) throws Exception {
		awaitTransition();
		menu = onGdx(() -> {
			game.getProfileManager().getCurrentProfile().setNew(newProfile);
			before = game.getScreen();
			MenuScreen screen = new MenuScreen(game, game.getAssets(), newProfile);
			game.setScreen(screen);
			screen.getStage().getButtonGroup().goToTitleVertex(1E13f);
			return screen;
		});
		frames(2);
		return menu;
	}

	@After
	public void closeMenu() throws Exception {
		onGdx(() -> {
			if (menu != null) {
				game.setScreen(before);
				menu.dispose();
			}
			menu = null;
			return null;
		});
	}

	/** Waits until the actor rests on the screen (the camera has reached its node), then taps its middle. */
	protected static void tap(Actor a) throws Exception {
		Vector2 p = new Vector2(-1, -1), last = new Vector2();
		for (int i = 0; i < 100 && !p.equals(last); i++) {
			last.set(p);
			frames(3);
			p = onGdx(() -> centre(a));
		}
		tap((int) p.x, (int) p.y);
	}

	/** Taps a screen point (y down) through the screen's input processor. */
	protected static void tap(int x, int y) throws Exception {
		onGdx(() -> Gdx.input.getInputProcessor().touchDown(x, y, 0, 0) | Gdx.input.getInputProcessor().touchUp(x, y, 0, 0));
		frames(2);
	}

	/** Drags from x0 to x1 along y in 0.2 s through the window's event queue, as a fling. */
	protected static void fling(int x0, int x1, int y) throws Exception {
		Field f = Gdx.input.getClass().getDeclaredField("eventQueue");
		f.setAccessible(true);
		InputEventQueue queue = (InputEventQueue) f.get(Gdx.input);
		long t = System.nanoTime();
		queue.touchDown(x0, y, 0, 0, t);
		for (int i = 1; i <= 4; i++) queue.touchDragged(x0 + (x1 - x0) * i / 4, y, 0, t + i * 50000000L);
		queue.touchUp(x1, y, 0, 0, t + 200000000L);
		frames(2);
	}

	/** Renders a frame now (on the GL thread) and returns the mean brightness, 0..1, of rows y to y + h from the bottom. */
	protected static float brightness(int y, int h) {
		game.render();
		byte[] pixels = ScreenUtils.getFrameBufferPixels(0, y, Gdx.graphics.getBackBufferWidth(), h, false);
		long sum = 0;
		for (int i = 0; i < pixels.length; i++) if (i % 4 != 3) sum += pixels[i] & 0xff;
		return sum / (pixels.length * 0.75f * 255);
	}
}
