package com.velveza.vanishingtransmission.game.objects;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

import com.velveza.vanishingtransmission.game.GamePlay;
import com.velveza.vanishingtransmission.game.games.MainGame;

/** J12: orders move a ship along the level's edges. */
public class ShipTest extends GamePlay {

	@Test
	public void ordersTakeTheShorterWay() throws Exception {
		onGdx(() -> {
			MainGame level = loadLevel();
			Ship ship = level.getShips().get(ShipType.THERMAL);

			// an express order from a planet starts at the start of its edge
			Planet next = level.getGraph().getSuccessors(ship.getCurrentPlanet()).iterator().next();
			ship.moveTimer = 0.5f;
			ship.goToPlanetExpress(next);
			assertSame(next, ship.getPath().first().to);
			assertEquals(0, ship.getMoveTimer(), 0);

			// partway along an edge, a new order turns the ship back only when that is shorter
			for (GameEdge edge : level.getGraph().getEdges()) {
				GameEdge back = level.getGraph().findEdge(edge.to, edge.from);
				if (back == null) continue;
				for (Planet to : level.getGraph().getVertices()) {
					for (float covered : new float[] {0.1f, 0.9f}) {
						float backwards = covered * edge.getTimeToTraverse() + time(ship.getPath(edge.from, to));
						float forwards = (1 - covered) * edge.getTimeToTraverse() + time(ship.getPath(edge.to, to));
						if (Math.abs(backwards - forwards) < 1e-3f) continue;
						ship.path.clear();
						ship.path.add(edge);
						ship.moveTimer = covered;
						ship.goToPlanet(to);
						assertSame(edge + " to " + to + " at " + covered, backwards < forwards ? back : edge, ship.getPath().first());
					}
				}
			}
			return null;
		});
	}

	private static float time(List<GameEdge> path) {
		float time = 0;
		for (GameEdge e : path) time += e.getTimeToTraverse();
		return time;
	}
}
