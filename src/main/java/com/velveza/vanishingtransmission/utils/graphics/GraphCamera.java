/*
 * An orthographic camera that frames a registered set of Vertex objects. calculateRect takes their
 * bounding box, optionally limited to a subset, and calculateZoom fits that box plus a border into
 * the screenBounds region. The camera then snaps there through goToOverview, or on every step
 * while tracking, or animates position and zoom with smoothed interpolation across update() calls.
 * update() advances the animation only while updated is false and manual mode is off, and it sets
 * updated, so callers clear it with setUpdated(false) to allow each further step. Manual
 * translations are clamped to worldBounds, which setWorldBounds derives from the vertex box.
 */
package com.velveza.vanishingtransmission.utils.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.velveza.vanishingtransmission.menu.graph.Vertex;
import com.velveza.vanishingtransmission.utils.Constants;

public class GraphCamera extends OrthographicCamera {

	private boolean tracking;
	private float maxZoom, minZoom;
	/**
	 * Set by update() and cleared only through setUpdated. While it is true, update() recomputes
	 * the matrices but does not advance any animation.
	 */
	private boolean updated;

	/**
	 * Timers are interpolation progress from 0 to 1. Speed is progress per second, so a speed of 2
	 * finishes in half a second.
	 */
	private float lerpPositionTimer = 1, lerpZoomTimer = 1, lerpPositionSpeed = 1, lerpZoomSpeed = 1;
	private boolean lerpingPosition = false, lerpingZoom = false, enforceZoomLimits = true, manualMode = false;
	private float oldZoom = 1, newZoom = 1;
	/**
	 * Fraction of the vertex box's size added on each side when setWorldBounds builds worldBounds.
	 */
	private float boundsBorder = 0;
	private boolean pixelPerfect = false;

	private Array<Vertex> vertices;
	/**
	 * When non-empty, this limits calculateRect, getMaxCameraBorder and allVerticesInRect to its
	 * vertices. When empty, all registered vertices count.
	 */
	private Array<Vertex> subset;
	private Rectangle rect;
	private Vector2 from, to;
	/**
	 * Region of the viewport, in pixels, that the vertices are fitted into.
	 */
	private Rectangle screenBounds;
	private Rectangle worldBounds;

	public GraphCamera() {
		super();
		vertices = new Array<Vertex>();
		subset = new Array<Vertex>();
		rect = new Rectangle();
		from = new Vector2();
		to = new Vector2();
		this.screenBounds = new Rectangle();
		this.worldBounds = new Rectangle();
	}

	public GraphCamera(float viewportWidth, float viewportHeight) {
		this();
		this.viewportWidth = viewportWidth;
		this.viewportHeight = viewportHeight;
		update();
	}

	@Override
	public void update() {
		if (!updated && !manualMode) {
			updatePosition(Gdx.graphics.getDeltaTime());
		}
		updated = true;
		super.update();
	}

	public void updatePosition(float delta) {
		// Tracking overrides any running lerp: each step snaps to the overview again.
		if (tracking) {
			track();
		} else {
			if (lerpingPosition) {
				// The last increment can carry the timer past 1. The step after pins it to 1 and
				// ends the lerp, so the final position is exactly the target.
				if (lerpPositionTimer < 1) {
					lerpPositionTimer += lerpPositionSpeed * delta;
				} else {
					lerpPositionTimer = 1;
					lerpingPosition = false;
				}
				position.x = Interpolation.smooth.apply(from.x, to.x, lerpPositionTimer);
				position.y = Interpolation.smooth.apply(from.y, to.y, lerpPositionTimer);
				// Rounding happens only once the lerp ends, so the motion stays smooth while it
				// runs.
				if (!lerpingPosition && isPixelPerfect()) {
					position.x = Math.round(position.x);
					position.y = Math.round(position.y);
				}
			}
			if (lerpingZoom) {
				if (lerpZoomTimer < 1) {
					lerpZoomTimer += lerpZoomSpeed * delta;
				} else {
					lerpZoomTimer = 1;
					lerpingZoom = false;
				}
				zoom = Interpolation.smooth.apply(oldZoom, newZoom, lerpZoomTimer);
			}
		}
	}

	public void lerpToZoom(float zoom, float speed) {
		// The animation starts from the current zoom. updatePosition then advances it by speed ×
		// delta each step.
		oldZoom = this.zoom;
		newZoom = zoom;
		lerpZoomTimer = 0;
		lerpingZoom = true;
		lerpZoomSpeed = speed;
		System.out.println("CAMERA old " + oldZoom + "  newZoom " + newZoom);
	}

	public void lerpToZoomAndPosition(float x, float y, float zoom, float speed) {
		lerpToZoom(zoom, speed);
		lerpTo(x, y, speed);
	}

	public void lerpTo(float x, float y, float speed) {
		from.set(position.x, position.y);
		to.set(x, y);
		lerpPositionTimer = 0;
		lerpingPosition = true;
		lerpPositionSpeed = speed;
	}

	public void lerpTo(Vector2 pos, float speed) {
		lerpTo(pos.x, pos.y, speed);
	}

	private void track() {
		if (vertices != null) {
			goToOverview();
		}
	}

	public void lerpTo(Array<Vertex> neighbours, float speed) {
		// The subset stays set afterwards. Later calculateRect and goToOverview calls frame only
		// these vertices until clean() runs or getSubset() is cleared.
		subset.clear();
		subset.addAll(neighbours);
		calculateRect();
		calculateZoom();
		// The target is the box centre. Unlike goToOverview, no screenBounds offset is applied.
		lerpToZoomAndPosition(rect.x + 0.5f * rect.width, rect.y + 0.5f * rect.height, newZoom, speed);
	}

	/**
	 * Lerp the camera to a subset of {@code Vertex} objects using a manual zoom value.
	 */
	public void lerpTo(Array<Vertex> neighbours, float speed, float zoom) {
		subset.clear();
		subset.addAll(neighbours);
		calculateRect();
		oldZoom = this.zoom;
		newZoom = zoom;
		// The given zoom replaces the fitted one; calculateZoom is not run.
		lerpToZoomAndPosition(rect.x + 0.5f * rect.width, rect.y + 0.5f * rect.height, newZoom, speed);
	}

	public void goToOverview() {
		if (!manualMode) {
			// Snaps at once: cancels any position or zoom lerp and sets zoom and position without
			// animating.
			lerpingPosition = false;
			lerpingZoom = false;
			calculateRect();
			calculateZoom();
			zoom = newZoom;
			// screenBounds is in pixels, scaled here by zoom, so rect is centred in that region
			// rather than in the whole viewport. With viewport width 800, bounds x 100 and width
			// 500, and zoom 1, position.x shifts by -100 + 150 = +50.
			float left = screenBounds.x * zoom;
			float bottom = screenBounds.y * zoom;
			float right = (viewportWidth - screenBounds.width) * zoom * 0.5f;
			float top = (viewportHeight - screenBounds.height) * zoom * 0.5f;
			position.x = rect.x + 0.5f * rect.width - left + right;
			position.y = rect.y + 0.5f * rect.height - bottom + top;
			super.update();
		}
	}

	private void calculateZoom() {
		oldZoom = zoom;
		float border = getMaxCameraBorder();
		// The box, grown by the largest vertex border fraction, is divided by the bounds size. A
		// width of 1000 with border 0.2 and bounds width 600 gives 2. Taking the larger axis makes
		// both axes fit.
		float zoomX = (rect.width + rect.width * border) / (screenBounds.width);
		float zoomY = (rect.height + rect.height * border) / (screenBounds.height);
		newZoom = (zoomY > zoomX ? zoomY : zoomX);
		if (enforceZoomLimits) {
			newZoom = newZoom < minZoom ? minZoom : newZoom;
			newZoom = newZoom > maxZoom ? maxZoom : newZoom;
		}
		// NaN, for example from 0/0, slips through the limits because NaN comparisons are false,
		// so it is replaced by 1 here.
		newZoom = Float.isNaN(newZoom) ? 1 : newZoom;
	}

	private void calculateRect() {
		// Holds the vertex at each extreme. If no vertex qualifies, rect keeps its previous
		// values.
		Vertex minX = null, maxX = null, minY = null, maxY = null;
		boolean first = true;
		for (Vertex v : vertices) {
			if (subset.size != 0) {
				if (!subset.contains(v, true)) {
					continue;
				}
			}
			if (v.cameraIgnore()) {
				continue;
			}
			if (first) {
				minX = v;
				maxX = v;
				minY = v;
				maxY = v;
				first = false;
				continue;
			}
			// Extremes are chosen with getX/getY and the bounding size. The rect is then rebuilt
			// from each chosen vertex's centre plus or minus half its bounding size.
			if (v.getX() < minX.getX()) {
				minX = v;
			}
			if (v.getX() + v.getBoundingWidth() > maxX.getX() + maxX.getBoundingWidth()) {
				maxX = v;
			}
			if (v.getY() < minY.getY()) {
				minY = v;
			}
			if (v.getY() + v.getBoundingHeight() > maxY.getY() + maxY.getBoundingHeight()) {
				maxY = v;
			}
		}
		if (minX != null) {
			rect.x = minX.getCentreX() - minX.getBoundingWidth() / 2;
			rect.y = minY.getCentreY() - minY.getBoundingHeight() / 2;
			rect.width = maxX.getCentreX() + maxX.getBoundingWidth() / 2 - rect.x;
			rect.height = maxY.getCentreY() + maxY.getBoundingHeight() / 2 - rect.y;
		}
	}

	@Override
	public void translate(float x, float y) {
		super.translate(x, y);
		// Only translate() clamps. Positions set by lerps or goToOverview are not restricted.
		restrictToWorldBounds();
	}

	@Override
	public void translate(Vector2 vec) {
		super.translate(vec);
		restrictToWorldBounds();
	}

	private void restrictToWorldBounds() {
		// Clamps the camera centre, not its edges. Until setWorldBounds runs, worldBounds is an
		// empty rectangle at the origin, so translating pins the position to (0,0).
		if (position.x < worldBounds.x) {
			position.x = worldBounds.x;
		}
		if (position.y < worldBounds.y) {
			position.y = worldBounds.y;
		}
		if (position.x > worldBounds.x + worldBounds.width) {
			position.x = worldBounds.x + worldBounds.width;
		}
		if (position.y > worldBounds.y + worldBounds.height) {
			position.y = worldBounds.y + worldBounds.height;
		}
	}

	public void setWorldBounds() {
		calculateRect();
		// A boundsBorder of 0.1 on a 500-wide box adds 50 on each side, giving a width of 600.
		float bX = boundsBorder * rect.width;
		float bY = boundsBorder * rect.height;
		worldBounds.set(rect.x - bX, rect.y - bY, rect.width + 2 * bX, rect.height + 2 * bY);
	}

	private float getMaxCameraBorder() {
		Array<Vertex> vxs;
		// Takes the maximum over the subset if it is set, otherwise over all vertices. Ignored
		// vertices are skipped, and the result is 0 if none remain.
		if (subset.size != 0) {
			vxs = subset;
		} else {
			vxs = vertices;
		}
		float max = 0;
		for (Vertex v : vxs) {
			if (v.cameraIgnore()) {
				continue;
			}
			if (v.getCameraBorder() > max) {
				max = v.getCameraBorder();
			}
		}
		return max;
	}

	private boolean allVerticesInRect() {
		boolean inside = true;
		for (Vertex v : vertices) {
			if (subset.size != 0) {
				if (!subset.contains(v, true)) {
					continue;
				}
			}
			// Checks only vertex centres; cameraIgnore is not consulted here.
			if (rect.contains(v.getCentreX(), v.getCentreY())) {
				continue;
			}
			inside = false;
			break;
		}
		return inside;
	}

	// GETTERS & SETTERS

	public float getXRelativeToWorldBounds() {
		// Gives 0 at the left edge of worldBounds and 1 at the right. The result is not clamped.
		return (position.x - worldBounds.x) / worldBounds.width;
	}

	public float getYRelativeToWorldBounds() {
		return (position.y - worldBounds.y) / worldBounds.height;
	}

	public float getLerpPositionSpeed() {
		return lerpPositionSpeed;
	}

	public void setLerpPositionSpeed(float lerpPositionSpeed) {
		this.lerpPositionSpeed = lerpPositionSpeed;
	}

	public float getLerpZoomSpeed() {
		return lerpZoomSpeed;
	}

	public void setLerpZoomSpeed(float lerpZoomSpeed) {
		this.lerpZoomSpeed = lerpZoomSpeed;
	}

	public float getZoomPercent() {
		// Gives 0 at MIN_GAME_ZOOM and 1 at MAX_GAME_ZOOM. The result is not clamped.
		return (zoom - Constants.MIN_GAME_ZOOM) / (Constants.MAX_GAME_ZOOM - Constants.MIN_GAME_ZOOM);
	}

	public void addVertex(Vertex v) {
		vertices.add(v);
	}

	public void removeVertex(Vertex v) {
		// Compares by identity and removes the first matching instance.
		vertices.removeValue(v, true);
	}

	public Array<Vertex> getSubset() {
		// Returns the live array, so changing it changes what later framing uses.
		return subset;
	}

	public boolean isTracking() {
		return tracking;
	}

	public void setTracking(boolean tracking) {
		this.tracking = tracking;
	}

	public void clean() {
		// rect and worldBounds keep their last values.
		vertices.clear();
		subset.clear();
	}

	public boolean isUpdated() {
		return updated;
	}

	public void setUpdated(boolean ensureUpdated) {
		this.updated = ensureUpdated;
	}

	public Rectangle getScreenBounds() {
		return screenBounds;
	}

	public void setScreenBounds(Rectangle bounds) {
		// Stores the reference, so later changes to that rectangle affect zoom fitting and the
		// overview offset.
		this.screenBounds = bounds;
	}

	public Rectangle getRect() {
		return rect;
	}

	public Rectangle getWorldBounds() {
		return worldBounds;
	}

	public boolean isEnforceZoomLimits() {
		return enforceZoomLimits;
	}

	public void setEnforceZoomLimits(boolean enforceZoomLimits) {
		this.enforceZoomLimits = enforceZoomLimits;
	}

	public float getBoundsBorder() {
		return boundsBorder;
	}

	public void setBoundsBorder(float boundsBorder) {
		this.boundsBorder = boundsBorder;
	}

	public float getMinZoom() {
		return minZoom;
	}

	public void setMinZoom(float minZoom) {
		this.minZoom = minZoom;
	}

	public float getMaxZoom() {
		return maxZoom;
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	public boolean isManualMode() {
		return manualMode;
	}

	public boolean isPixelPerfect() {
		return pixelPerfect;
	}

	public void setPixelPerfect(boolean pixelPerfect) {
		this.pixelPerfect = pixelPerfect;
	}

	public void setManualMode(boolean manualMode) {
		this.manualMode = manualMode;
	}

	public boolean isLerpingZoom() {
		return lerpingZoom;
	}
	
	
}
