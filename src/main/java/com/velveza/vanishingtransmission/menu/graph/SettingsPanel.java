/*
 * Settings panel on the menu graph, laid out as a two-column table: a VOLUME heading, rows that
 * pair a setting name with a clickable value, and a reset-tutorial-tips entry. Clicking the master
 * value toggles master sound. Clicking any of the three volume values advances that sound type's
 * setting, and the type is read from the label's user object so one listener serves all three.
 * Each click writes to assets.settings, updates the label text and plays the planet click as a UI
 * sound. The constructor ends by sizing the panel from its preferred layout size.
 */
package com.velveza.vanishingtransmission.menu.graph;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.Sounds;
import com.velveza.vanishingtransmission.menu.MenuScreen;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.ColourUtils;

public class SettingsPanel extends MenuVertex
{
	Label resetTutorials;

	public SettingsPanel(final Assets assets, final MenuScreen screen)
	{
		super(assets);

		Label.LabelStyle style = new Label.LabelStyle();
		style.font = assets.fonts.orbitron_medium;
		style.fontColor = ColourUtils.LEVEL_MAP_PRIMARY;

		Label.LabelStyle headingStyle = new Label.LabelStyle();
		headingStyle.font = assets.fonts.orbitron_medium;
		headingStyle.fontColor = ColourUtils.LEVEL_MAP_SECONDARY;

		Label volume = new Label("VOLUME", headingStyle);

		Label masterLabel = new Label("master", style);
		Label weaponLabel = new Label("weapons", style);
		Label gameLabel = new Label("game sounds", style);
		Label uiLabel = new Label("ui", style);

		Array<Label> valueLabels = new Array<Label>();

		Label masterValue = new Label(assets.settings.master ? "ON" : "OFF", style);
		masterValue.addListener(new ClickListener()
		{
			public void clicked(InputEvent event, float x, float y)
			{
				assets.settings.setMaster(!assets.settings.master);
				Label label = (Label) event.getListenerActor();
				label.setText(assets.settings.master ? "ON" : "OFF");

				assets.sounds.playSound(assets.sounds.planetClick, Sounds.SoundType.UI, 1f);
			}
		});

		Label weaponValue = new Label(assets.settings.weaponVolume.toString(), style);
		// The user object carries the sound type that soundSettingListener reads back from the
		// clicked label.
		weaponValue.setUserObject(Sounds.SoundType.WEAPON);
		Label gameValue = new Label(assets.settings.gameVolume.toString(), style);
		gameValue.setUserObject(Sounds.SoundType.GAME);
		Label uiValue = new Label(assets.settings.uiVolume.toString(), style);
		uiValue.setUserObject(Sounds.SoundType.UI);

		valueLabels.add(weaponValue);
		valueLabels.add(gameValue);
		valueLabels.add(uiValue);

		ClickListener soundSettingListener = new ClickListener()
		{
			public void clicked(InputEvent event, float x, float y)
			{
				Label label = (Label) event.getListenerActor();
				Sounds.SoundType type = (Sounds.SoundType) label.getUserObject();

				// getNext gives the following setting value; the label text is then refreshed from
				// the stored setting.
				assets.settings.setSoundSetting(type, assets.settings.getSoundSetting(type).getNext());
				label.setText(assets.settings.getSoundSetting(type).toString());

				assets.sounds.playSound(assets.sounds.planetClick, Sounds.SoundType.UI, 1f);
			}
		};

		for (Label valueLabel : valueLabels)
		{
			valueLabel.setTouchable(Touchable.enabled);
			valueLabel.addListener(soundSettingListener);
		}

		resetTutorials = new Label("reset tutorial tips", style);
		resetTutorials.addListener(new ClickListener()
		{
			public void clicked(InputEvent event, float x, float y)
			{
				// Opens the reset-tutorial popup on the screen's popup stage instead of resetting
				// directly.
				screen.getPopupStage().resetTutorial.open();
				assets.sounds.playSound(assets.sounds.planetClick, Sounds.SoundType.UI, 1f);
			}
		});

		// Every name and value cell takes the measured width of the "game sounds" text plus 20,
		// which keeps both columns the same width.
		Calc.glyphLayout.setText(gameLabel.getStyle().font, gameLabel.getText());
		float valuePadding = 20f;
		float valueWidth = Calc.glyphLayout.width + valuePadding;

		// The heading and the reset entry span both columns; name cells align right with 30
		// padding and value cells align left, so the two columns meet in the middle.
		add(volume).colspan(2).center();
		row();
		add(masterLabel).expandX().width(valueWidth).padRight(30f).right();
		add(masterValue).expandX().width(valueWidth).left();
		row();
		add(weaponLabel).expandX().width(valueWidth).padRight(30f).right();
		add(weaponValue).expandX().width(valueWidth).left();
		row();
		add(gameLabel).expandX().width(valueWidth).padRight(30f).right();
		add(gameValue).expandX().width(valueWidth).left();
		row();
		add(uiLabel).expandX().width(valueWidth).padRight(30f).right();
		add(uiValue).expandX().width(valueWidth).left();
		row();
		add(resetTutorials).padTop(50f).colspan(2).center();

		// Marking the layout stale makes the getPrefWidth and getPrefHeight calls below recompute
		// from every row added above.
		invalidateHierarchy();
		act(0);

		// Adds 100 in each dimension, so a preferred size of 300 by 220 gives a panel of 400 by
		// 320.
		setSize(getPrefWidth() + 100f, getPrefHeight() + 100f);
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		super.draw(batch, parentAlpha);
	}
}
