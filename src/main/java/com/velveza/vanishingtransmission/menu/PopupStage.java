/*
 * Builds each menu popup once in the constructor, wires its buttons with click listeners and adds
 * it as an actor; the popups are shown later by calling open, either directly through the public
 * fields or through openBuyPremium and openPremiumPopup. The premium popup and the bonus warning
 * both close themselves and chain into openBuyPremium, which fills the purchase popup according to
 * whether the game is the free version. A purchase goes through the platform resolver, and any
 * Exception or Error it throws is logged and turned into the error popup. draw updates this
 * stage's camera and renders the root at full alpha only while the root is visible.
 */
package com.velveza.vanishingtransmission.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.Popup;
import com.velveza.vanishingtransmission.Sounds;
import com.velveza.vanishingtransmission.VertexColourGame;
import com.velveza.vanishingtransmission.game.games.Tutorial;

public class PopupStage extends Stage {

	Assets assets;
	VertexColourGame game;
	private Popup buyPremiumDetails, premiumPopup;
	public Popup resetTutorial, error, resetPopups, introPopup, usingBonusFreeVersion;
	
	public PopupStage(Viewport viewport, PolygonSpriteBatch batch, final MenuStage stage, final VertexColourGame game, final Assets assets)
	{
		super(viewport, batch);
		this.assets = assets;
		this.game = game;
		
		// Text starts empty because openPremiumPopup sets it before every open.
		premiumPopup = new Popup("premium", assets, "", "PREMIUM", "CANCEL", false);
		premiumPopup.yes.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				premiumPopup.close();
				assets.sounds.playSound(assets.sounds.planetClick, Sounds.SoundType.UI, 1.0f);
				
				// openBuyPremium rebuilds the purchase popup's text at click time, so it reflects
				// the current version and price.
				openBuyPremium();
			}
		});
		
		String errorMessage = "This is a little embarrassing, but I'm having a bit of trouble connecting to Google Play."
				+ "\n\nMaybe check your internet connection and try again later?";
		// null is passed for the yes label, while every other popup here passes text.
		error = new Popup("error", assets, errorMessage, null, "OK", false);
		introPopup = new Popup("intro", assets, "Would you like to view the introduction?"
				+ "\n\nIt's about 400 words of enthralling story, or something close to it.", "VIEW", "SKIP", false);
		// SKIP moves the camera straight to the overview.
		introPopup.no.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {stage.camera.goToOverview();}
		});
		introPopup.yes.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				// VIEW goes through lerpBetweenZooms(true) at speed 99999, which also resets the
				// intro stage.
				stage.lerpBetweenZooms(true, 99999.0f);
				introPopup.close();
				assets.sounds.playSound(assets.sounds.planetClick, Sounds.SoundType.UI, 1.0f);
			}
		});
		
		resetTutorial = new Popup("reset_tutorial", assets, "Are you sure you want to reset tutorial tips?", "RESET", "CANCEL", false);
		resetTutorial.yes.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				// Any tutorial pointer already showing on the game screen's HUD is switched off
				// before every pointer is reset.
				game.getGameScreen().getHud().openTutorialPointer(Tutorial.Pointer.OFF);
				Tutorial.Pointer.resetPointers();
				assets.sounds.playSound(assets.sounds.planetClick, Sounds.SoundType.UI, 1.0f);
				resetTutorial.close();
			}
		});
		
		// Text and button labels start empty because openBuyPremium fills them on each open.
		buyPremiumDetails = new Popup("buy_premium", assets, "", "BUY", "CANCEL", false);
		buyPremiumDetails.yes.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				buyPremiumDetails.close();
				assets.sounds.playSound(assets.sounds.planetClick, Sounds.SoundType.UI, 1.0f);
				// A purchase is requested only when the current profile lacks premium and a
				// platform resolver exists; otherwise the click just closes the popup.
				if(!game.getProfileManager().getCurrentProfile().isPrem() && VertexColourGame.getPlatformResolver() != null) 
				{
					try
					{
						VertexColourGame.getPlatformResolver().requestPurchase("premium");
					}
					catch(Exception e)
					{
						Gdx.app.error("Buy Premium Details", "could not request purchase", e);
						error.open();
					}
					catch(Error e)
					{
						Gdx.app.error("Buy Premium Details", "could not request purchase", e);
						error.open();
					}
				}
			}
		});
		
		String useBonusString = "WARNING\n\nYou can only use your bonus once per day in the free version. You can use it whenever you like the premium version.";
		usingBonusFreeVersion = new Popup("useBonus", assets, useBonusString, "PREMIUM", "OK", false);
		usingBonusFreeVersion.yes.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				usingBonusFreeVersion.close();
				assets.sounds.playSound(assets.sounds.planetClick, Sounds.SoundType.UI, 1.0f);
				// Same call as in the premium popup's listener, written with the outer-class
				// qualifier.
				PopupStage.this.openBuyPremium();
			}
		});
		
		addActor(premiumPopup);
		addActor(introPopup);
		addActor(resetTutorial); 
		addActor(buyPremiumDetails);
		addActor(usingBonusFreeVersion);
		// Children draw in the order they were added, so the error popup, added last, draws over
		// the others, including the purchase popup it can follow.
		addActor(error);
	}
	
	/** Sets the stuff in buy premium and opens it*/
	public void openBuyPremium()
	{
		String yesString = "BUY", detailsString;
		// In the free version the popup offers a purchase; otherwise it only confirms premium.
		if(game.isFreeVersion()) 
		{
			detailsString = "The Premium Version gives you:";
			detailsString += "\n\n   - unlimited use of bonus multiplier";
			detailsString += "\n\n   - premium levels now and in any updates";
			detailsString += "\n\n   - a classical Greek statue of a centaur fighting a Lapith in the title screen";
			detailsString += "\n\n   - a sense of pride and accomplishment";
			// When a price is known it is appended to the button label, giving "BUY " followed by
			// the price.
			if(VertexColourGame.premiumPrice() != null) yesString += " " + VertexColourGame.premiumPrice();
			// The yes button is re-enabled explicitly because this popup object is reused and the
			// premium branch hides it.
			buyPremiumDetails.yes.setVisible(true); 
			buyPremiumDetails.yes.setTouchable(Touchable.enabled);
			buyPremiumDetails.no.setText("CANCEL");
		}
		else 
		{
			detailsString = "You have premium! Thanks for buying!";
			buyPremiumDetails.yes.setVisible(false);
			buyPremiumDetails.yes.setTouchable(Touchable.disabled);
			buyPremiumDetails.no.setText("OK");
		}
		// Both branches set the yes label, though in the premium branch the button is hidden.
		buyPremiumDetails.yes.setText(yesString);
		buyPremiumDetails.textLabel.setText(detailsString);
		buyPremiumDetails.open();
	}
	
	/** To dictate what type of message the premium popup should give*/
	public static enum PremiumContext {BONUS}
	
	/** Opens a popup dictating that premium is needed, giving context coressponding to the argument*/
	public void openPremiumPopup(PremiumContext context)
	{
		// Any context without a case leaves the text empty.
		String text = "";
		switch(context)
		{
			case BONUS :
				// BONUS is the only context with a message.
				text = "I'm pretty sure you've already used your bonus today.\n"
						+ "You can either:\n\n    (a) buy the premium version\n\n    (b) wait until tomorrow to use it\n\n    (c) get some fresh air and think a bit";
			default : break;
		}
		
		premiumPopup.textLabel.setText(text);
		premiumPopup.open();
	}
	
	@Override
	public void act(float delta)
	{
		super.act(delta);
	}
	
	@Override
	public void draw()
	{
		if(getRoot().isVisible())
		{
			Batch batch = getBatch();
			// The projection is reset from this stage's camera on every draw, because a batch
			// keeps whatever projection was last set on it.
			getCamera().update();
			batch.setProjectionMatrix(getCamera().combined);
			getRoot().draw(batch, 1);
		}
	}
}
