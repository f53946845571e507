/*
 * Position and size queries the menu graph makes on a vertex, including its centre, bounding size,
 * camera border and whether the camera ignores it.
 */
package com.velveza.vanishingtransmission.menu.graph;

import com.badlogic.gdx.math.Vector2;

public interface Vertex
{
	public Vector2 getCentre();
	public float getCentreX();
	public float getCentreY();
	public float getBoundingWidth();
	public float getBoundingHeight();
	public float getX();
	public float getY();
	public float getWidth();
	public float getHeight();
	public float getCameraBorder();
	public boolean cameraIgnore();
}
