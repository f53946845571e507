package com.velveza.vanishingtransmission.utils.graphics;

import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.velveza.vanishingtransmission.GdxTest;
import com.velveza.vanishingtransmission.menu.graph.Vertex;

/** J5, J12: the camera frames a graph's vertices and keeps to its world. */
public class GraphCameraTest extends GdxTest {

	@Test
	public void framesEveryVertexAndKeepsToTheWorld() throws Exception {
		onGdx(() -> {
			GraphCamera camera = new GraphCamera(800, 600);
			camera.addVertex(box(0, 0));
			// lower than the first by less than a box's height
			camera.addVertex(box(100, -5));
			camera.addVertex(box(200, 100));
			camera.setWorldBounds();
			Rectangle rect = camera.getRect();
			assertEquals(new Rectangle(0, -5, 210, 115), rect);

			Rectangle world = camera.getWorldBounds();
			camera.translate(10000, -10000);
			assertEquals(world.x + world.width, camera.position.x, 0);
			assertEquals(world.y, camera.position.y, 0);
			return null;
		});
	}

	/** A 10 by 10 vertex with its lower left corner at (x, y). */
	private static Vertex box(float x, float y) {
		return new Vertex() {
			public Vector2 getCentre() { return new Vector2(x + 5, y + 5); }
			public float getCentreX() { return x + 5; }
			public float getCentreY() { return y + 5; }
			public float getBoundingWidth() { return 10; }
			public float getBoundingHeight() { return 10; }
			public float getX() { return x; }
			public float getY() { return y; }
			public float getWidth() { return 10; }
			public float getHeight() { return 10; }
			public float getCameraBorder() { return 0; }
			public boolean cameraIgnore() { return false; }
		};
	}
}
