/*
 * Title vertex whose content follows the shader effect state: while effects are on it shows only
 * the red alternate title, and while they are off it shows a small THE line stacked above the main
 * label.
 */
package com.velveza.vanishingtransmission.menu.graph;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.utils.ColourUtils;

public class TitleVertex extends MenuVertex
{
	Label altTitle;
	Label the;

	boolean glitching;

	public TitleVertex(Assets assets)
	{
		super(assets);

		Label.LabelStyle style = new Label.LabelStyle(assets.fonts.kei_large, Color.RED);
		altTitle = new Label("\u5927\u8846\u3092\u93ae\u3081\u308b", style);

		Label.LabelStyle theStyle = new Label.LabelStyle(assets.fonts.orbitron_small, ColourUtils.TITLE);
		the = new Label("THE", theStyle);
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);

		// The glitching flag makes the table rebuild only when the shader state changes, not on
		// every frame.
		if (!glitching && assets.shaderEffects.isShaderOn())
		{
			glitching = true;
			clearChildren();
			add(altTitle);
		}
		else if (glitching && !assets.shaderEffects.isShaderOn())
		{
			glitching = false;
			clearChildren();
			// A negative bottom pad pulls THE down toward the label beneath it.
			add(the).padBottom(-8f);
			row();
			add(label);
		}
	}

	@Override
	public void setLabel(Label label)
	{
		this.label = label;
		// super.setLabel is not called, so the label is added once, below THE, and not a second
		// time on its own.
		add(the).padBottom(-8f);
		row();
		add(label);
	}

	@Override
	protected void setLabelAlpha()
	{
		if (label != null)
			label.getColor().a = getColor().a;

		if (the != null)
			the.getColor().a = getColor().a;

		if (altTitle != null)
			altTitle.getColor().a = getColor().a;
	}

	@Override
	public int getLabelHeight()
	{
		return Math.round(label.getHeight() + the.getHeight());
	}
}
