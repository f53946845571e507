package com.velveza.vanishingtransmission.menu;

import static org.junit.Assert.*;

import org.junit.Test;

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
}
