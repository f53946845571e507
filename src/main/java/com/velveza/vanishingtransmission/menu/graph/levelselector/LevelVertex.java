/*
 * Actor for one level on the map: a circle of radius 60 centred on mapPosition plus a stage
 * translation, with the level's locations scaled to fit inside it. The Vertex methods report
 * bounds and centre from the actor's position, so they follow the map only as setTranslation is
 * called. Drawing goes through render, which takes the background colour and selection state,
 * because draw is left empty.
 */
package com.velveza.vanishingtransmission.menu.graph.levelselector;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.game.games.LevelInformation;
import com.velveza.vanishingtransmission.menu.graph.Vertex;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.ColourUtils;
import com.velveza.vanishingtransmission.utils.graphics.ShapeDrawer;

/**
 * Represents a node on the levels map within the level selector.
 *
 */
public class LevelVertex extends Actor implements Vertex {
	
	/**
	 * Reused by getCentre, so the returned vector is overwritten on the next call.
	 */
	private Vector2 centre = new Vector2();
	private Vector2 mapPosition = new Vector2();
	
	/**
	 * unlocked picks the dot and line colours; selectable is printed as "visible" in toString.
	 */
	boolean unlocked = false;
	boolean selectable = false;
	
	float radius = 60;
	TextureRegion region;
	
	LevelInformation info;
	Assets assets;
	
	Vector2[] locations;

	public LevelVertex(LevelInformation info, Vector2 mapPosition, Assets assets) {
		region = assets.gameAtlas.findRegion("circle_glow");
		this.info = info;
		
		this.mapPosition.set(mapPosition);
		setSize(radius * 2, radius * 2);
		setPosition(mapPosition.x - radius, mapPosition.y - radius);
		
		this.assets = assets;
		
		setTouchable(Touchable.enabled);
		
		// Example: if the furthest location has length 200, scale is 0.3 and (100, 0) becomes (30,
		// 0). With no locations the copy loop does nothing.
		this.locations = new Vector2[info.getLocations().length];
		
		// Scale the level's locations so the furthest one lies on the vertex's radius
		float max = 0;
		for (int i = 0; i < info.getLocations().length; i++) {
			if (info.getLocations()[i].len() > max) {
				max = info.getLocations()[i].len();
			}
		}
		
		float scale = radius / max;
		
		for (int i = 0; i < locations.length; i++) {
			locations[i] = new Vector2(info.getLocations()[i]);
			locations[i].scl(scale);
		}

	}
	
	public void render(Batch batch, float parentAlpha, Color background, boolean selected) {
		super.draw(batch, parentAlpha);

		// Draw a circle
		Calc.VEC2_5.set(radius, radius);
		// (radius, radius) is the local centre, turned into stage coordinates for every shape
		// below.
		localToStageCoordinates(Calc.VEC2_5);
		
		ShapeDrawer.drawFilledCircle(batch, assets, background, Calc.VEC2_5, radius, 1);
		
		Color c;
		if (unlocked) {
			c = ColourUtils.LEVEL_MAP_PRIMARY;
		} else {
			c = ColourUtils.LEVEL_DISABLED;
		}
		
		// Only pairs with i < j are checked, so each linked pair of locations gets one line;
		// incidence indices match those of locations.
		if (selected) {
			// Draw lines to indicate incidences
			for (int i = 0; i < info.getIncidences().length - 1; i++) {
				for (int j = i + 1; j < info.getIncidences()[i].length; j++) {
					if (info.getIncidences()[i][j] > 0) {
						Calc.VEC2_2.set(Calc.VEC2_5).add(locations[i]);
						Calc.VEC2_3.set(Calc.VEC2_5).add(locations[j]);
						
						Color color = unlocked ? ColourUtils.LEVEL_MAP_SECONDARY : ColourUtils.LEVEL_DISABLED;
						
						ShapeDrawer.drawLine(batch, assets, color, Calc.VEC2_2, Calc.VEC2_3, 2);
					}
				}
			}
		}
		
		TextureRegion reg = assets.gameAtlas.findRegion("glow");
		for (int i = 0; i < locations.length; i++) {
			Calc.VEC2_2.set(Calc.VEC2_5).add(locations[i]);
			
			// A 56 x 56 glow is centred on each location, then a dot of radius 4 when selected or
			// 2 otherwise.
			batch.draw(reg, Calc.VEC2_5.x + locations[i].x - 0.5f * 56, Calc.VEC2_5.y + locations[i].y - 0.5f * 56, 56, 56);
			ShapeDrawer.drawFilledCircle(batch, assets, c, Calc.VEC2_2, selected ? 4 : 2, 0);
		}
	}
	
	/**
	 * Draws nothing; the vertex is drawn through render instead.
	 * @param batch
	 * @param parentAlpha
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) {
	}
	
	/**
	 * Translates the vertex so its centre is that of the mapPosition vector + the translation vector.
	 * @param stageTranslation
	 */
	public void setTranslation(Vector2 stageTranslation) {
		// Example: mapPosition (300, 200) and translation (-50, 10) give position (190, 150) and
		// centre (250, 210).
		setPosition(mapPosition.x - radius + stageTranslation.x, mapPosition.y - radius + stageTranslation.y);
	}

	@Override
	public float getBoundingWidth() {
		return 2 * radius;
	}

	@Override
	public float getBoundingHeight() {
		return 2 * radius;
	}

	@Override
	public float getCentreX() {
		return getX() + radius;
	}

	@Override
	public float getCentreY() {
		return getY() + radius;
	}

	@Override
	public Vector2 getCentre() {
		centre.set(getCentreX(), getCentreY());
		return centre;
	}

	@Override
	public boolean cameraIgnore() {
		return false;
	}

	@Override
	public float getCameraBorder() {
		return 0.1f;
	}

	@Override
	public String toString() {
		return "LevelVertex [levelName=" + info.getLevelName()
				+ ", unlocked=" + unlocked + ", visible=" + selectable + "]";
	}
	
	public Vector2 getMapPosition() {
		return mapPosition;
	}

	public LevelInformation getInfo() {
		return info;
	}
}
