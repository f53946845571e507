package com.velveza.vanishingtransmission.menu;

import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.velveza.vanishingtransmission.GdxTest;
import com.velveza.vanishingtransmission.PlatformResolver;
import com.velveza.vanishingtransmission.PlayerProfile;
import com.velveza.vanishingtransmission.Popup;
import com.velveza.vanishingtransmission.VertexColourGame;

/** J11: the buy-premium popup from options -> game -> premium; premium comes only from the store. */
public class PopupStageTest extends GdxTest {

	/** The menu screen, with every popup closed. */
	public static MenuScreen menu() {
		if (!(game.getScreen() instanceof MenuScreen)) game.toMenu();
		MenuScreen menu = (MenuScreen) game.getScreen();
		for (Actor a : menu.getPopupStage().getActors()) if (a instanceof Popup) ((Popup) a).close();
		return menu;
	}

	/** A tap on the actor: touchDown and touchUp at its centre, through its own listeners. */
	public static void tap(Actor actor) {
		Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		for (InputEvent.Type type : new InputEvent.Type[] {InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
			InputEvent event = new InputEvent();
			event.setType(type);
			event.setStageX(p.x);
			event.setStageY(p.y);
			actor.fire(event);
		}
		actor.getStage().cancelTouchFocus();
	}

	/** The open popup on top, or null. */
	public static Popup open(PopupStage popups) {
		Popup open = null;
		for (Actor a : popups.getActors()) if (a instanceof Popup && a.isVisible()) open = (Popup) a;
		return open;
	}

	@Test
	public void premiumIsBoughtOnlyFromTheStore() throws Exception {
		onGdx(() -> {
			MenuScreen menu = menu();
			Actor premium = menu.getStage().getButtonGroup().findActor("premium");
			PlayerProfile profile = game.getProfileManager().getCurrentProfile();
			PlatformResolver old = VertexColourGame.getPlatformResolver();
			// the desktop has no resolver: no price, and BUY only closes the popup
			VertexColourGame.setPlatformResolver(null);
			tap(premium);
			Popup buy = open(menu.getPopupStage());
			assertEquals("BUY", buy.yes.getText().toString());
			tap(buy.yes);
			assertFalse(buy.isVisible());
			final String[] asked = new String[1];
			VertexColourGame.setPlatformResolver(new PlatformResolver(game) {
				@Override
				public String getLocalPrice() {
					return "0,99 €";
				}

				@Override
				public void requestPurchase(String product) {
					asked[0] = product;
				}
			});
			tap(premium);
			assertEquals("BUY 0,99 €", buy.yes.getText().toString());
			tap(buy.yes);
			assertEquals("premium", asked[0]);
			assertTrue(game.isFreeVersion());
			profile.setPrem(true);
			tap(premium);
			assertEquals("You have premium! Thanks for buying!", buy.textLabel.getText().toString());
			assertFalse(buy.yes.isVisible());
			buy.close();
			profile.setPrem(false);
			VertexColourGame.setPlatformResolver(old);
			return null;
		});
	}
}
