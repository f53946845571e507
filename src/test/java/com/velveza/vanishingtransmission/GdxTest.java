package com.velveza.vanishingtransmission;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Base of the tests that need GL: one LWJGL3 application runs the game for the whole test JVM,
 * started once on its own thread. Tests post their work to it and wait.
 */
public abstract class GdxTest {

	protected static VertexColourGame game;
	private static Throwable startError;

	@BeforeClass
	public static synchronized void startApplication() throws Exception {
		if (game != null) return;
		// the game starts on a new profile
		deleteLocal("profile");
		final CountDownLatch created = new CountDownLatch(1);
		game = new VertexColourGame() {
			@Override
			public void create() {
				super.create();
				created.countDown();
			}
		};
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
				config.setWindowedMode(1280, 720);
				try {
					new Lwjgl3Application(game, config);
				} catch (Throwable t) {
					startError = t;
					created.countDown();
				}
			}
		}, "gdx");
		thread.setDaemon(true);
		thread.start();
		if (!created.await(120, TimeUnit.SECONDS) || startError != null) throw new IllegalStateException("the game did not start", startError);
	}

	/** Runs the work on the application's thread, between frames, and returns its result. */
	protected static <T> T onGdx(final Callable<T> work) throws Exception {
		final Object[] result = new Object[1];
		final Throwable[] error = new Throwable[1];
		final CountDownLatch done = new CountDownLatch(1);
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					result[0] = work.call();
				} catch (Throwable t) {
					error[0] = t;
				}
				done.countDown();
			}
		});
		// under a software GL the game screen's first frame (its star field) takes minutes
		if (!done.await(600, TimeUnit.SECONDS)) throw new IllegalStateException("the application thread did not answer", startError);
		if (error[0] instanceof Exception) throw (Exception) error[0];
		if (error[0] != null) throw new RuntimeException(error[0]);
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	/** Waits until the application has rendered the given number of frames. */
	protected static void frames(int count) throws Exception {
		long target = onGdx(() -> Gdx.graphics.getFrameId()) + count;
		while (onGdx(() -> Gdx.graphics.getFrameId()) < target) Thread.sleep(10);
	}

	/** Waits frame by frame, for up to ten minutes, until the condition holds on the application's thread. */
	protected static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 600000;
		while (!onGdx(condition)) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			frames(1);
		}
	}

	/** The actor's centre in screen coordinates (y down), as its stage shows it. */
	protected static Vector2 centre(Actor actor) {
		return actor.localToScreenCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
	}

	/** Deletes a file or folder under the local (working) directory. */
	protected static void deleteLocal(String path) {
		deleteRecursively(new java.io.File(path));
	}

	private static void deleteRecursively(java.io.File file) {
		java.io.File[] children = file.listFiles();
		if (children != null) for (java.io.File child : children) deleteRecursively(child);
		file.delete();
	}
}
