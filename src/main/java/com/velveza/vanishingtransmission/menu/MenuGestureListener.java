package com.velveza.vanishingtransmission.menu;

import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;

/** Hands flings to the menu stage. Returns false throughout, since it sits before the stages. */
public class MenuGestureListener implements GestureDetector.GestureListener {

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

	@Override
	public boolean touchDown(float x, float y, int pointer, int button) { return false; }

	@Override
	public boolean tap(float x, float y, int count, int button) { return false; }

	@Override
	public boolean longPress(float x, float y) { return false; }

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) { return false; }

	@Override
	public boolean panStop(float x, float y, int pointer, int button) { return false; }

	@Override
	public boolean zoom(float initialDistance, float distance) { return false; }

	@Override
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) { return false; }

	@Override
	public void pinchStop() {}
}
