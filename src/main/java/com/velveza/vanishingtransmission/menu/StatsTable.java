/*
 * A three-label table showing download percentage, ithidium count and bonus multiplier, which
 * fades in or out on an alpha of its own. setOn chooses the direction and speed, act steps the
 * alpha toward 1 or 0 each frame, and draw hands that alpha to Table.draw in place of the parent
 * alpha. updateQuantities rewrites the label text from a profile.
 */
package com.velveza.vanishingtransmission.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.PlayerProfile;
import com.velveza.vanishingtransmission.utils.ColourUtils;
import com.velveza.vanishingtransmission.utils.UtilMethods;

/**
 * To display the stats in the top of the menu screen
 *
 */
public class StatsTable extends Table {

	/**
	 * Both start at 0, so even with on true the table stays invisible until setOn gives a non-zero
	 * speed.
	 */
	float alpha, speed;
	boolean on = true;
	Label downloaded, ithidium, reputation;
	
	public StatsTable(Assets assets, PlayerProfile playerProfile)
	{
		Label.LabelStyle style = new Label.LabelStyle();
		style.font = assets.fonts.orbitron_small;
		style.fontColor = Color.WHITE;
		
		downloaded = new Label("", style);
		ithidium = new Label("", style);
		reputation = new Label("", style);
		
		downloaded.setColor(ColourUtils.MENU_ACTIVE);
		ithidium.setColor(ColourUtils.MENU_ACTIVE);
		reputation.setColor(ColourUtils.MENU_ACTIVE);
		
		// The cells sit left, centre and right, bottom-aligned, with 100 pixels of padding at each
		// side.
		add(downloaded).expand().bottom().left().padBottom(10).padLeft(100);
		add(ithidium).expand().bottom().padBottom(10);
		add(reputation).expand().bottom().right().padBottom(10).padRight(100);
	}
	
	/** Sets if the stats should appear or not
	 * @param speed fade speed in alpha change per second*/
	public void setOn(boolean on, float speed)
	{
		this.on = on;
		this.speed = speed;
	}
	
	@Override
	public void act(float delta)
	{
		if(on && alpha < 1)
		{
			// Steps by Gdx's frame time, not the delta argument; at speed 2 and 60 fps, alpha
			// rises about 0.033 a frame and reaches 1 from 0 in about half a second.
			alpha += Gdx.graphics.getDeltaTime() * speed;
			if(alpha >= 1) alpha = 1;
		}
		else if(!on && alpha > 0)
		{
			alpha -= Gdx.graphics.getDeltaTime() * speed;
			if(alpha <= 0) alpha = 0;
		}
			
		super.act(delta);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		// parentAlpha is ignored, so only this table's own fade sets its opacity.
		super.draw(batch, alpha);
	}
	
	/** Updates the quantities displayed on the labels, reading from playerProfile for their quantities*/
	public void updateQuantities(PlayerProfile playerProfile)
	{
		// The total score is scaled by 100 before formatting, so 0.375 becomes 37.5 ahead of the
		// percent sign.
		downloaded.setText("downloaded: " + UtilMethods.formatDouble(playerProfile.getTotalScore() * 100.0) + "%");
		ithidium.setText("ithidium: " + UtilMethods.formatIntegerForDisplay(playerProfile.getIthidium()));
		reputation.setText("bonus: x" + UtilMethods.formatDouble(playerProfile.getReputation()));
	}
}
