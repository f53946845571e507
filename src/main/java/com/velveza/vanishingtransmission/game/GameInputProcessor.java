package com.velveza.vanishingtransmission.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.Vector2;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.VertexColourGame;
import com.velveza.vanishingtransmission.game.games.LevelMaker;
import com.velveza.vanishingtransmission.game.objects.Planet;
import com.velveza.vanishingtransmission.game.objects.ShipType;

/**
 * Keys of the game screen: BACK and ESCAPE return to the menu, L opens the level editor on the
 * current level, M opens the map editor. In the level editor a click selects a planet and a
 * second click links or unlinks it, and keys edit the planet under the pointer (README.md).
 */
public class GameInputProcessor extends InputAdapter
{
	VertexColourGame game;
	Assets assets;
	GameScreen screen;

	/** Pointer position in screen pixels (y down), and where the last touch went down */
	int pointerX, pointerY, downX, downY;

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
		if (keycode == Keys.L)
		{
			screen.loadLevelMaker(screen.game.getLevelName());
			return true;
		}
		if (keycode == Keys.M)
		{
			game.setScreen(new MapMaker(assets));
			return true;
		}
		if (!(screen.game instanceof LevelMaker))
			return false;

		LevelMaker maker = (LevelMaker) screen.game;
		// getPlanet counts y from the bottom
		Planet planet = screen.gameStage.getPlanet(pointerX, Gdx.graphics.getHeight() - pointerY);

		if (keycode == Keys.N)
		{
			Vector2 coords = screen.gameStage.screenToStageCoordinates(new Vector2(pointerX, pointerY));
			screen.gameStage.addVertex(maker.addNewVertex(coords));
		}
		else if (keycode == Keys.S)
			maker.writeToFile();
		else if (keycode == Keys.R)
			maker.refreshEdges();
		else if (planet == null)
			return false;
		else if (keycode == Keys.X)
		{
			maker.removeVertex(planet);
			screen.gameStage.removePlanet(planet);
		}
		else if (keycode == Keys.UP || keycode == Keys.DOWN)
			maker.changeEdgeCapacity(planet, keycode == Keys.UP);
		else if (keycode == Keys.Z)
			maker.changeVertexSize(planet);
		else if (keycode >= Keys.NUM_1 && keycode <= Keys.NUM_4)
			maker.setStartPosition(ShipType.values()[keycode - Keys.NUM_1], planet);
		else if (keycode == Keys.I)
			maker.setSource(planet);
		else if (keycode == Keys.O)
			maker.setSink(planet);
		else
			return false;
		return true;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY)
	{
		pointerX = screenX;
		pointerY = screenY;
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer)
	{
		return mouseMoved(screenX, screenY);
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button)
	{
		downX = screenX;
		downY = screenY;
		return mouseMoved(screenX, screenY);
	}

	/**
	 * In the level editor a click that did not drag goes to selectVertex (off a planet it clears
	 * the selection). Touches are not used up, so the stage still drags planets and pans.
	 */
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button)
	{
		if (screen.game instanceof LevelMaker && Math.abs(screenX - downX) + Math.abs(screenY - downY) < 5)
			((LevelMaker) screen.game).selectVertex(screen.gameStage.getPlanet(screenX, Gdx.graphics.getHeight() - screenY));
		return false;
	}
}
