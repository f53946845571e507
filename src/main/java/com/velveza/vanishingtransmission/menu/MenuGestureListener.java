package com.velveza.vanishingtransmission.menu;

import com.badlogic.gdx.input.GestureDetector;

/** Hands flings to the menu stage. Returns false throughout, since it sits before the stages. */
public class MenuGestureListener extends GestureDetector.GestureAdapter {

	MenuStage stage;

	public MenuGestureListener(MenuStage stage)
	{
		this.stage = stage;
	}

	@Override
	public boolean fling(float velocityX, float velocityY, int button)
	{
		stage.fling(velocityX, velocityY);
		return false;
	}
}
