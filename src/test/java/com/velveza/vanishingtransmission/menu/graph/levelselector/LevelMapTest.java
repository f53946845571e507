package com.velveza.vanishingtransmission.menu.graph.levelselector;

import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.velveza.vanishingtransmission.GdxTest;
import com.velveza.vanishingtransmission.game.GameInputProcessor;
import com.velveza.vanishingtransmission.game.MapMaker;
import com.velveza.vanishingtransmission.game.games.LevelName;
import com.velveza.vanishingtransmission.menu.MenuScreen;

/** J17: M opens the map editor; two levels clicked, E links them, S saves, a new LevelSelector reads the link. */
public class LevelMapTest extends GdxTest {

	@Test
	public void linkSavedInTheMapEditorReachesTheLevelSelector() throws Exception {
		// the game screen's keys, as GameScreen makes them
		onGdx(() -> new GameInputProcessor(game, game.getAssets(), game.getGameScreen()).keyDown(Keys.M));
		frames(1);
		try {
			onGdx(() -> {
				InputProcessor map = Gdx.input.getInputProcessor();
				assertTrue(map instanceof MapMaker);
				click(map, LevelName.FRENCH);
				click(map, LevelName.DINOTOPIA);
				map.keyDown(Keys.E);
				map.keyDown(Keys.S);

				// back to the menu, where a new start makes its level selector
				game.toMenu();
				MenuScreen menu = (MenuScreen) game.getScreen();
				LevelSelector selector = new LevelSelector(game.getAssets(), menu, game, menu.getStage().getButtonGroup());
				assertTrue(selector.graph.isNeighbor(selector.vertices.get(LevelName.FRENCH.getIndex()), selector.vertices.get(LevelName.DINOTOPIA.getIndex())));
				return null;
			});
		} finally {
			deleteLocal("levels/map");
		}
	}

	static void click(InputProcessor map, LevelName name) {
		for (Actor a : ((MapMaker) map).getActors()) {
			LevelVertex v = (LevelVertex) a;
			if (v.getInfo().getLevelName() == name) {
				Vector2 s = ((MapMaker) map).stageToScreenCoordinates(new Vector2(v.getCentre()));
				map.touchDown((int) s.x, (int) s.y, 0, 0);
				map.touchUp((int) s.x, (int) s.y, 0, 0);
			}
		}
	}
}
