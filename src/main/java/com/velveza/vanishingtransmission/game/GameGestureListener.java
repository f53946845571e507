package com.velveza.vanishingtransmission.game;

import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.velveza.vanishingtransmission.utils.graphics.GraphCamera;

/** Pinch zooms the game camera between its zoom limits; every other gesture passes on. */
public class GameGestureListener implements GestureDetector.GestureListener
{
	GameScreen screen;

	/** The camera's zoom when the pinch began; set by GameScreen.initialise */
	float currentZoom;

	public GameGestureListener(GameScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public boolean zoom(float initialDistance, float distance)
	{
		GraphCamera camera = screen.gameStage.getCamera();
		camera.zoom = MathUtils.clamp(currentZoom * initialDistance / distance, camera.getMinZoom(), camera.getMaxZoom());
		return true;
	}

	@Override
	public void pinchStop()
	{
		currentZoom = screen.gameStage.getCamera().zoom;
	}

	@Override
	public boolean touchDown(float x, float y, int pointer, int button) { return false; }

	@Override
	public boolean tap(float x, float y, int count, int button) { return false; }

	@Override
	public boolean longPress(float x, float y) { return false; }

	@Override
	public boolean fling(float velocityX, float velocityY, int button) { return false; }

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) { return false; }

	@Override
	public boolean panStop(float x, float y, int pointer, int button) { return false; }

	@Override
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) { return false; }
}
