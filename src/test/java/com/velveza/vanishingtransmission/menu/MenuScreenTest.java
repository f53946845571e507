package com.velveza.vanishingtransmission.menu;

import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

/** J4: a new profile gets the intro popup; SKIP shows the menu, VIEW types intro.txt up to {EVENT=title}. */
public class MenuScreenTest extends MenuGdxTest {

	@Test
	public void newProfileGetsTheIntro() throws Exception {
		MenuScreen screen = openMenu(true);
		PopupStage popups = screen.getPopupStage();
		assertTrue(popups.introPopup.isVisible());
		// frames with the popup up must end their batch, or the next one throws
		frames(3);
		tap(popups.introPopup.no);
		assertFalse(popups.introPopup.isVisible());
		frames(3);

		onGdx(() -> {
			popups.introPopup.open();
			return null;
		});
		tap(popups.introPopup.yes);
		IntroStage intro = screen.getIntroStage();
		assertTrue("intro shown", onGdx(() -> intro.getCamera().zoom > 0));
		// a tap finishes the sentence being typed, one after the last turns the page
		tap(640, 300);
		assertEquals(1, (int) onGdx(() -> intro.sentenceIndex));
		for (int i = 0; i < 3; i++) tap(640, 300);
		assertEquals(1, (int) onGdx(() -> intro.pageIndex));
		// the last sentences play out by themselves; {EVENT=title} then zooms back to the title
		onGdx(() -> {
			for (int i = 0; i < 80; i++) intro.act(0.5f);
			return null;
		});
		frames(3);
		assertTrue("back to the title", onGdx(() -> screen.menuCamera.zoom < 100));
	}

	@Test
	public void introIsAskedForAndPaged() throws Exception {
		MenuScreen screen = openMenu(false);
		assertFalse(screen.getPopupStage().introPopup.isVisible());
		// a start that asks for the intro opens the popup on an existing profile too
		MenuScreen asking = onGdx(() -> new MenuScreen(game, game.getAssets(), true));
		assertTrue(onGdx(() -> asking.getPopupStage().introPopup.isVisible()));
		onGdx(() -> {
			asking.dispose();
			return null;
		});

		// a short line at the start, two in a row and a CRLF one at the end make no empty page
		Gdx.files.local("intro.txt").writeString("\nThe first page's sentence.\n\n\nThe second page's sentence.\r\n\r\n", false);
		try {
			IntroStage intro = onGdx(() -> new IntroStage(new ScreenViewport(), game.getBatch(), screen.getStage(), game.getAssets()));
			assertEquals(2, (int) onGdx(() -> intro.pages.size));
		} finally {
			Gdx.files.local("intro.txt").delete();
		}
	}
}
