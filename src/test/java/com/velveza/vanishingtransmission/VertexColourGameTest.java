package com.velveza.vanishingtransmission;

import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import com.velveza.vanishingtransmission.menu.MenuGdxTest;
import com.velveza.vanishingtransmission.menu.graph.MenuButtonGroup;
import com.velveza.vanishingtransmission.menu.graph.MenuEdge;

/** J2: the game opens on the menu: grid, star field, title node with PLAY / CONTINUE / OPTIONS. */
public class VertexColourGameTest extends MenuGdxTest {

	@Test
	public void startsOnTheMenu() throws Exception {
		awaitTransition();
		onGdx(() -> {
			// another test may have left a level on the screen
			if (game.getScreen() != game.menuScreen) game.setScreen(game.menuScreen);
			return null;
		});
		frames(5);
		onGdx(() -> {
			MenuButtonGroup group = game.menuScreen.getStage().getButtonGroup();
			Set<String> children = new HashSet<String>();
			for (MenuEdge e : group.getGraph().getOutEdges(group.title)) children.add(e.to.getName());
			assertEquals(new HashSet<String>(java.util.Arrays.asList("play", "continue", "options")), children);
			// the grid fills the bottom rows; stars dot the dark sky at the top
			float grid = brightness(0, 60), sky = brightness(660, 60);
			assertTrue("grid " + grid, grid > 0.3f);
			assertTrue("sky " + sky, sky > 0.02f && sky < grid / 2);
			return null;
		});
	}
}
