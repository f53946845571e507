/*
 * A full-screen modal dialog built as a scene2d Table. It holds a wrapped message, a "no" label
 * that always closes it, an optional "yes" label, and an optional "don't show again" label that
 * closes it and records the popup's name in the "popups" preferences. It starts hidden, and open
 * and close switch visibility and touchability together. While visible, it reports touches as
 * handled. draw paints a black box and a border behind the children, then frames the button cells
 * on top.
 */
package com.velveza.vanishingtransmission;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.velveza.vanishingtransmission.utils.ColourUtils;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.graphics.ShapeDrawer;

public class Popup extends Table{
	
	public Color color = new Color(ColourUtils.POPUP);
	public Label textLabel;
	public Label yes;
	public Label no;
	public Label dontShowAgainLabel;
	Table innerContainer;
	Table outerContainer;
	Table yesContainer;
	Table noContainer;
	private Color backgroundColor;
	private Assets assets;
	protected boolean outlinedBorder = true;
	String name;
	 
	public Popup(String name, final Assets assets, String text, String yes, String no, boolean dontShowAgainLabel) {
		this(name, assets, text, yes, no, dontShowAgainLabel, true);
	}

	private Popup(String name, final Assets assets, String text, String yes, String no, boolean dontShowAgainLabel, boolean unused) {
		//class var for later
		this.assets = assets;
		
		Label.LabelStyle textStyle = new Label.LabelStyle(assets.fonts.orbitron_small, Color.WHITE);
		this.name = name;
		textLabel = new Label(text, textStyle);
		textLabel.setColor(ColourUtils.LEVEL_MAP_PRIMARY);
		textLabel.setWrap(true);
		
		Label.LabelStyle butonStyle = new Label.LabelStyle(assets.fonts.orbitron_medium, Color.WHITE);
		
		// Null or empty yes text leaves this.yes null, which selects the one-button layout below.
		if (yes != null && !yes.equals("")) {
			this.yes = new Label(yes, butonStyle);
			this.yes.setColor(ColourUtils.POPUP_YES);
		}

		this.no = new Label(no, butonStyle);
		this.no.setColor(ColourUtils.POPUP_NO);
		
		//if no yes text given, will just display as OK button
		this.no.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				close();
				assets.sounds.playSound(assets.sounds.planetClick, Sounds.SoundType.UI, 1);
			}
		});
		
		if (dontShowAgainLabel) {
			this.dontShowAgainLabel = new Label("DON'T SHOW AGAIN", butonStyle);
			this.dontShowAgainLabel.setColor(ColourUtils.LEVEL_MAP_TERTIARY);
			this.dontShowAgainLabel.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					close();
					assets.sounds.playSound(assets.sounds.planetClick, Sounds.SoundType.UI, 1);
					// The popup's name is the preference key, so popups that share a name share
					// this flag. flush writes it to storage at once.
					Preferences prefs = Gdx.app.getPreferences("popups");
					prefs.putBoolean(name, true);
					prefs.flush();
				}
			});
		}
		
		innerContainer = new Table();

		// One-button layout: the message sits above the lone label, and no frame containers are
		// created.
		if (this.yes == null) {
			innerContainer.add(textLabel).width(Value.percentWidth(0.8f, this)).padBottom(50);
			innerContainer.row();
			innerContainer.add(this.no);
		}
		else {
			// colspan(2) lets the message span both button cells in the next row. The width is 80%
			// of this table's width, which fills its parent.
			innerContainer.add(textLabel).colspan(2).width(Value.percentWidth(0.8f, this)).padBottom(50);
			innerContainer.row();
			
			noContainer = new Table();
			// The padding of 10 vertically and 20 horizontally leaves room between the label text
			// and the frame drawn around this cell in draw.
			noContainer.add(this.no).pad(10, 20, 10, 20);
			innerContainer.add(noContainer);
			
			yesContainer = new Table();
			yesContainer.add(this.yes).pad(10, 20, 10, 20);
			innerContainer.add(yesContainer);
		}
		
		outerContainer = new Table();
		// The 50-unit padding sits inside the outer container's bounds, so the black box and the
		// border drawn in draw enclose it.
		outerContainer.add(innerContainer).pad(50);
		
		add(outerContainer);
 
		this.addCaptureListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent e, float x, float y, int pointer, int button) {
				return isVisible(); // only absorb clicks when visible
			}
		});
		
		backgroundColor = new Color(Color.BLACK);
		
		setFillParent(true);
		
		// The popup starts closed, so nothing shows until open is called.
		close();
	}




	public void open() {
		setVisible(true);
		setTouchable(Touchable.enabled);
	}
	
	public void close() {
		setVisible(false);
		setTouchable(Touchable.disabled);
	}
	
	/**
	 * Actions run only while the popup is shown.
	 */
	public void act(float deltaTime) {
		if (isVisible()) {
			super.act(deltaTime);
		}
	}
	
	public void draw(Batch batch, float parentAlpha) {
		//don't draw if not visible!
		if(this.isVisible()){
			batch.setColor(backgroundColor);
			// The black fill uses the outer container's bounds, so it sits behind the content and
			// not across the whole screen.
			batch.draw(assets.wp, outerContainer.getX(), outerContainer.getY(), outerContainer.getWidth(), outerContainer.getHeight());
			if (outlinedBorder) {
				ShapeDrawer.drawOutlinedActorBorder(batch, assets, outerContainer, color, 0.0f);
			}
			else {
				ShapeDrawer.drawActorBorder(batch, assets, outerContainer, color, Constants.LINE_THICKNESS_THIN, 0.0f);
			}
			super.draw(batch, parentAlpha);
			
			// yesContainer exists only in the two-button layout, and a hidden yes label gets no
			// frame.
			if(yesContainer != null && yes.isVisible()) {
				ShapeDrawer.drawActorBorder(batch, assets, yesContainer, yes.getColor(), Constants.LINE_THICKNESS_THIN, 0.0f);
			}
			// noContainer is null in the one-button layout, so the lone label is drawn without a
			// frame.
			if (noContainer != null) {
				ShapeDrawer.drawActorBorder(batch, assets, noContainer, no.getColor(), Constants.LINE_THICKNESS_THIN, 0.0f);
			}
		}
	}
	/**
	 * Reads the key written by the don't-show-again listener, and defaults to false.
	 */
	public boolean shouldntShowAgain() {
		Preferences prefs = Gdx.app.getPreferences("popups");
		return prefs.getBoolean(name, false);
	}
}
