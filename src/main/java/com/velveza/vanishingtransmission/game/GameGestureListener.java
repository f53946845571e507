package com.velveza.vanishingtransmission.game;

import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.MathUtils;
import com.velveza.vanishingtransmission.utils.graphics.GraphCamera;

/** Pinch zooms the game camera between its zoom limits; every other gesture passes on. */
public class GameGestureListener extends GestureDetector.GestureAdapter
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
}
