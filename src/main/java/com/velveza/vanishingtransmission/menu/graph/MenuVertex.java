/*
 * Scene2d table that acts as a box-shaped vertex of the main menu graph. It keeps a bounding
 * rectangle and a centre in step with the actor's position. Switching between active and inactive
 * fades its colour and alpha, and each draw paints a background box under its label before drawing
 * the children. The constructor runs while width and height are still zero, so initialise must run
 * once actor sizes are known. getClosestBoundaryPoint uses the rectangle to find where a line
 * toward another point leaves the box.
 */
package com.velveza.vanishingtransmission.menu.graph;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.menu.MenuScreen;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.ColourUtils;
import com.velveza.vanishingtransmission.utils.Constants;

/**
 * All of the vertices on the menu graph in the main menu inherit this class
 */
public class MenuVertex extends Table implements Vertex
{
	protected Label label;

	protected boolean active;

	protected Rectangle rect;
	protected Vector2 centre;
	protected boolean drawRect = true;
	protected boolean disableGlitch;
	protected boolean cameraIgnore = false;

	/**
	 * Each instance takes the next value of the static counter, so ids increase in creation order.
	 */
	public final int id = idCounter++;

	/**
	 * fading, alpha, alphaTimer and oldAlpha drive the fade in initialDraw: setActive starts it,
	 * alphaTimer runs from 0 to 1, and oldAlpha is the alpha the fade starts from.
	 */
	protected boolean fading;
	protected float alpha;
	protected float alphaTimer;
	protected float oldAlpha;

	protected float border = 0.1f;

	private static int idCounter = 0;

	protected Assets assets;

	public MenuVertex(Assets assets)
	{
		this.assets = assets;
		centre = new Vector2();
		rect = new Rectangle();

		setCentre(getCentre());
		align(Align.center);
	}

	/**
	 * Operates like the constructor - this should be called when all of the actors' sizes are known
	 */
	public void initialise()
	{
		setCentre(getCentre());
		// Copies the current actor bounds into rect, replacing the zero-sized rectangle set during
		// construction.
		rect.set(getX(), getY(), getWidth(), getHeight());
		setColor(active ? ColourUtils.MENU_ACTIVE : ColourUtils.MENU_INACTIVE);
	}

	/**
	 * Moves the object to the given position
	 *
	 * @param x The destination x-ordinate
	 * @param y The destination y-ordinate
	 */
	public void setCentre(float x, float y)
	{
		// The actor position is rounded to whole units, while rect is centred on the unrounded
		// point.
		setX(Math.round(x - getWidth() * 0.5f));
		setY(Math.round(y - getHeight() * 0.5f));
		rect.setCenter(x, y);
	}

	/**
	 * Moves the object to the given position
	 *
	 * @param v The position vector
	 */
	public void setCentre(Vector2 v)
	{
		setCentre(v.x, v.y);
	}

	/**
	 * Given a point, find where the line from the centre to this point crosses the bounding rectangle
	 *
	 * @param point The reference point
	 * @return The closest boundary point
	 */
	public Vector2 getClosestBoundaryPoint(Vector2 point)
	{
		// Far-off start value, returned unchanged if no edge is crossed, for example when point
		// equals the centre and the direction is zero.
		Vector2 closest = new Vector2(100000000f, 100000000f);
		Vector2 start1 = new Vector2(rect.x, rect.y);
		Vector2 dir1 = new Vector2(0, rect.height);
		Vector2 start2 = new Vector2(getCentre());
		Vector2 dir2 = new Vector2(point).sub(start2);
		Vector2 v = new Vector2();
		float u;

		// Walks the edges clockwise from the bottom-left corner: left, top, right, bottom. u is
		// the crossing's fraction along the edge (infinite for parallel lines), so 0<u<1 keeps
		// only crossings strictly inside an edge. The centre line crosses two edges, and the one
		// nearer point wins. Example: rect (0,0,100,50) and point (200,25) give (0,25) on the left
		// edge and (100,25) on the right, and (100,25) is returned.
		for (int i = 0; i < 4; i++)
		{
			u = Intersector.intersectRayRay(start1, dir1, start2, dir2);

			if (u > 0 && u < 1)
			{
				v.set(dir1);
				v.scl(u);
				v.add(start1);

				if (v.dst2(point) < closest.dst2(point))
					closest.set(v);
			}

			start1.add(dir1);

			if (i == 0)
				dir1.set(rect.width, 0);
			else if (i == 1)
				dir1.set(0, -rect.height);
			else if (i == 2)
				dir1.set(-rect.width, 0);
		}

		return closest;
	}

	@Override
	public Vector2 getCentre()
	{
		centre.set(getCentreX(), getCentreY());
		return centre;
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		setLabelAlpha();

		initialDraw(batch);

		// Passing 1 means parentAlpha does not scale the children; their fade comes from the
		// alphas copied in setLabelAlpha.
		super.draw(batch, 1f);
	}

	/**
	 * Draw the vertex's background box, but not the label
	 */
	protected void initialDraw(Batch batch)
	{
		if (fading)
		{
			// At half a unit per second the fade takes about two seconds; the frame after the
			// timer passes 1 clamps it and ends the fade.
			if (alphaTimer < 1)
				alphaTimer += Gdx.graphics.getDeltaTime() * 0.5f;
			else
			{
				alphaTimer = 1f;
				fading = false;
			}

			alpha = Interpolation.linear.apply(oldAlpha, active ? 1f : 0f, alphaTimer);
			// The lerp runs on the current colour every frame, so it moves toward the target
			// faster than alphaTimer alone suggests and reaches it once alphaTimer is 1.
			getColor().lerp(active ? ColourUtils.MENU_ACTIVE : ColourUtils.MENU_INACTIVE, alphaTimer);
		}

		Rectangle bounds = getRect();

		// The Calc scratch colour is overwritten from the background colour first, then its alpha
		// is scaled by the vertex's own alpha.
		Color colour = Calc.colour0.set(ColourUtils.MENU_VERTEX_BACKGROUND);
		colour.a *= getColor().a;
		batch.setColor(colour);
		// The box is inset by half of scl on every side, shrinking it by scl in both width and
		// height.
		float scl = (Constants.LINE_THICKNESS + (Constants.LINE_OUTLINE * 0.5f)) * MenuScreen.invZoom;
		batch.draw(assets.wp, bounds.x + (0.5f * scl), bounds.y + (0.5f * scl), bounds.width - scl, bounds.height - scl);
	}

	protected void setLabelAlpha()
	{
		if (label != null)
			label.getColor().a = getColor().a;
	}

	public void setLabel(Label label)
	{
		this.label = label;
		add(label);
	}

	@Override
	public float getCentreX()
	{
		return getX() + 0.5f * getWidth();
	}

	@Override
	public float getCentreY()
	{
		return getY() + 0.5f * getHeight();
	}

	public boolean isActive()
	{
		return active;
	}

	public void setActive(boolean active)
	{
		this.active = active;
		fading = true;
		oldAlpha = alpha;
		alphaTimer = 0;
		// Inactive vertices stop taking touch input at once, while their look fades over time.
		setTouchable(active ? Touchable.enabled : Touchable.disabled);
	}

	public String toString()
	{
		return getName() + "";
	}

	public boolean isDrawRect()
	{
		return drawRect;
	}

	public void setDrawRect(boolean drawRect)
	{
		this.drawRect = drawRect;
	}

	public Rectangle getRect()
	{
		return rect;
	}

	@Override
	public float getBoundingWidth()
	{
		return getWidth();
	}

	@Override
	public float getBoundingHeight()
	{
		return getHeight();
	}

	public boolean isDisableGlitch()
	{
		return disableGlitch;
	}

	@Override
	public boolean cameraIgnore()
	{
		return cameraIgnore;
	}

	public void dispose()
	{

	}

	@Override
	public float getCameraBorder()
	{
		return border;
	}

	public float getBorder()
	{
		return border;
	}

	public void setBorder(float border)
	{
		this.border = border;
	}

	/**
	 * Requires setLabel to have been called, since label is read without a null check.
	 */
	public int getLabelHeight()
	{
		return Math.round(label.getHeight());
	}
}
