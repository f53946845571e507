package com.velveza.vanishingtransmission.menu.graph;

import com.badlogic.gdx.math.Vector2;

/**
 * Both endpoints stay at (0,0) until MenuButtonGroup.layoutVertices sets them.
 */
public class MenuEdge extends Edge<MenuVertex>
{
	/** The start point of the edge. */
	Vector2 start = new Vector2();
	
	/** The end point of the edge. */
	Vector2 end = new Vector2();
	
	public MenuEdge(MenuVertex from, MenuVertex to)
	{
		super(from, to);
	}
	
	public Vector2 getStart()
	{
		return start;
	}
	
	public Vector2 getEnd()
	{
		return end;
	}

}
