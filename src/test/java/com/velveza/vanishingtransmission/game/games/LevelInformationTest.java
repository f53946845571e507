package com.velveza.vanishingtransmission.game.games;

import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.velveza.vanishingtransmission.game.GamePlay;
import com.velveza.vanishingtransmission.game.GameScreen;
import com.velveza.vanishingtransmission.game.objects.Ship;
import com.velveza.vanishingtransmission.menu.graph.levelselector.LevelMap;

/** The 16 levels and the map make a game that can be played through. */
public class LevelInformationTest extends GamePlay {

	@Test
	public void everyLevelPlaysAndTheMapReachesIt() throws Exception {
		onGdx(() -> {
			GameScreen screen = game.getGameScreen();
			for (LevelName name : LevelName.values()) {
				screen.loadGame(name, false);
				MainGame level = screen.getGame();
				// data flows from the source to the sink
				assertTrue(name.toString(), level.getCurrentFlow() > 0);
				assertTrue(name.toString(), level.getInfo().getGhostInitialisers()[0].length > 0);
				for (Ship ship : level.getShips().values()) assertNotNull(name.toString(), ship.getLastPlanet());
				double need = level.getInfo().getFlowRequired();
				assertTrue(name.toString(), need > 0 && need <= 0.7);
			}

			// every level is reached from the first through the map's links, both ways
			int[][] links = new Json().fromJson(LevelMap.class, Gdx.files.internal("levels/map")).adjacencies;
			boolean[] reached = new boolean[links.length];
			reached[0] = true;
			for (int round = 0; round < links.length; round++)
				for (int i = 0; i < links.length; i++)
					for (int j = 0; j < links.length; j++) {
						assertEquals(links[i][j], links[j][i]);
						if (reached[i] && links[i][j] == 1) reached[j] = true;
					}
			for (LevelName name : LevelName.values()) assertTrue(name.toString(), reached[name.getIndex()]);
			return null;
		});
	}
}
