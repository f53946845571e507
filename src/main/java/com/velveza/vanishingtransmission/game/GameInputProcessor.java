package com.velveza.vanishingtransmission.game;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.VertexColourGame;

/** Keys of the game screen: BACK and ESCAPE return to the menu. */
public class GameInputProcessor extends InputAdapter
{
	VertexColourGame game;
	Assets assets;
	GameScreen screen;

	public GameInputProcessor(VertexColourGame game, Assets assets, GameScreen screen)
	{
		this.game = game;
		this.assets = assets;
		this.screen = screen;
	}

	@Override
	public boolean keyDown(int keycode)
	{
		if (keycode == Keys.BACK || keycode == Keys.ESCAPE)
		{
			screen.goToMenu();
			return true;
		}
		return false;
	}
}
