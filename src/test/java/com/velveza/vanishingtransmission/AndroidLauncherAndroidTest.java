package com.velveza.vanishingtransmission;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.pay.android.IAP;

/** J1: the Android start, under Robolectric, with the Google Play billing stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidLauncherAndroidTest.ShadowAndroidGraphics.class)
public class AndroidLauncherAndroidTest {

	/** The JVM has no EGL to ask: OpenGL ES 2.0 is taken as there. */
	@Implements(AndroidGraphics.class)
	public static class ShadowAndroidGraphics {
		@Implementation
		protected boolean checkGL20 () {
			return true;
		}
	}

	@Test
	public void startsWithGooglePlayAndStaysFree () {
		ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
		AndroidLauncher launcher = controller.get();
		assertSame(launcher, Gdx.app);
		assertTrue(VertexColourGame.getPlatformResolver() instanceof GooglePlayResolver);
		PurchaseManager mgr = PurchaseSystem.getManager();
		assertTrue(mgr instanceof IAP);
		assertTrue(mgr.installed());
		assertNull(VertexColourGame.premiumPrice());

		// the GL thread gets no surface here, so create() does not run: give the game its profile
		launcher.game.profileManager = new ProfileManager();
		VertexColourGame.getPlatformResolver().requestPurchase(VertexColourGame.PREMIUM_ID);
		VertexColourGame.getPlatformResolver().requestPurchaseRestore();
		assertTrue(launcher.game.isFreeVersion());

		controller.pause().stop().destroy();
		assertFalse(mgr.installed());
	}
}
