package com.velveza.vanishingtransmission.menu.graph;

import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.velveza.vanishingtransmission.utils.graphics.ShaderEffects;
import com.velveza.vanishingtransmission.menu.MenuGdxTest;

/** J5: the menu graph walked by taps, BACK / ESCAPE and flings; the glitch fires now and then. */
public class MenuButtonGroupTest extends MenuGdxTest {

	static MenuButtonGroup group;

	static void tap(String node) throws Exception {
		tap(group.vertexMap.get(node));
	}

	static void selected(String node) throws Exception {
		assertEquals(node, onGdx(() -> group.getSelectedNode().getName()));
	}

	static void escape() throws Exception {
		onGdx(() -> Gdx.input.getInputProcessor().keyDown(Keys.ESCAPE));
	}

	@Test
	public void walksTheGraph() throws Exception {
		group = openMenu(false).getStage().getButtonGroup();
		tap("options");
		selected("options");
		tap("game");
		tap("information");
		tap("license");
		assertTrue(onGdx(() -> group.vertexMap.get("license_text").isActive()));
		ScrollPane licence = (ScrollPane) ((Table) group.vertexMap.get("license_text").getChildren().first()).getChildren().first();
		assertTrue(onGdx(() -> licence.getMaxY() > 0));
		// a tap on the selected node goes back, as BACK / ESCAPE do
		tap("license");
		selected("information");
		escape();
		selected("game");
		escape();
		tap("quit");
		assertTrue(onGdx(() -> group.vertexMap.get("quit_confirm").isActive()));
		escape();
		selected("options");
		// a fling to the left runs along the edge from the title to options, back to the title
		fling(900, 700, 40);
		selected("title");
		fling(700, 900, 40);
		selected("options");

		// the glitch comes within 15 s, showing the menu as bright as before
		ShaderEffects effects = game.getAssets().shaderEffects;
		int h = Gdx.graphics.getBackBufferHeight();
		for (int i = 0; i < 100 && onGdx(() -> effects.isShaderOn()); i++) Thread.sleep(20);
		float plain = onGdx(() -> brightness(0, h));
		long end = System.currentTimeMillis() + 16000;
		while (!onGdx(() -> effects.isShaderOn()) && System.currentTimeMillis() < end) Thread.sleep(20);
		float glitched = onGdx(() -> effects.isShaderOn() ? brightness(0, h) : -1f);
		assertTrue("glitch " + glitched + " plain " + plain, glitched > 0.7f * plain);
	}
}
