/*
 * A scene2d stage that shows the menu as a graph of button vertices joined by edges, with a stats
 * panel along the top. The constructor builds a MenuButtonGroup, registers each of its vertices
 * with the GraphCamera, moves the camera to the overview, then adds a StatsTable positioned from
 * the screen size. draw sets the batch to the graph camera and paints edge outlines, then vertex
 * outlines and fills, then edges, then the actor tree, so the lines sit beneath whatever the
 * actors draw. Calc.VEC2_1 and Calc.colour0 are shared scratch objects that several methods here
 * overwrite.
 */
package com.velveza.vanishingtransmission.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.PlayerProfile;
import com.velveza.vanishingtransmission.VertexColourGame;
import com.velveza.vanishingtransmission.menu.graph.MenuButtonGroup;
import com.velveza.vanishingtransmission.menu.graph.MenuEdge;
import com.velveza.vanishingtransmission.menu.graph.MenuVertex;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.ColourUtils;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.graphics.GraphCamera;
import com.velveza.vanishingtransmission.utils.graphics.ShapeDrawer;

public class MenuStage extends Stage {

	ScreenViewport viewport;
	VertexColourGame game;
	GraphCamera camera;
	Assets assets;
	MenuScreen menuScreen;
	TextureRegion wp;
	MenuButtonGroup buttonGroup;
	StatsTable stats;
	
	/**
	 * These alias the shared Calc scratch vectors rather than owning new ones, so from is the same
	 * object setStatsPosition writes; drawEdges sets both immediately before each drawLine, so
	 * nothing else may write them in between.
	 */
	Vector2 from = Calc.VEC2_1, to = Calc.VEC2_2;
	
	public MenuStage(VertexColourGame game, MenuScreen menuScreen, ScreenViewport viewport, GraphCamera camera, Assets assets)
	{
		// getBatch casts the game's batch to PolygonSpriteBatch, so the game must supply that type
		// or every draw throws.
		super(viewport, game.getBatch());
		this.game = game;
		this.viewport = viewport;
		this.camera = camera;
		this.assets = assets;
		this.menuScreen = menuScreen;
		wp = assets.wp;
		buttonGroup = new MenuButtonGroup(assets, game, this, menuScreen);
		addActor(buttonGroup);
		
		// Each vertex is registered before the first goToOverview call, which runs only once all
		// of them are added.
		for(MenuVertex v : buttonGroup.getGraph().getVertices()) camera.addVertex(v);
		camera.goToOverview();
		
		// The panel starts with the current profile; open later refreshes it from whichever
		// profile is passed in.
		stats = new StatsTable(assets, game.getProfileManager().getCurrentProfile());
		setStatsPosition();
		addActor(stats);
	}
	
	/** Sets the position of the stats panel*/
	private void setStatsPosition()
	{
		// Screen y counts down from the top, so height minus GRID_HORIZON_HEIGHT is a point
		// GRID_HORIZON_HEIGHT pixels above the bottom edge, converted here into stage coordinates.
		Calc.VEC2_1.set(0, Gdx.graphics.getHeight() - Constants.GRID_HORIZON_HEIGHT);
		screenToStageCoordinates(Calc.VEC2_1);
		stats.setPosition(Calc.VEC2_1.x, Calc.VEC2_1.y);
		// Full screen width lets the three cells spread across left, centre and right; the height
		// is left at 0.
		stats.setSize(Gdx.graphics.getWidth(), 0);
	}
	
	/** Opens the stage with the given player profile object*/
	public void open(PlayerProfile playerProfile)
	{
		stats.updateQuantities(playerProfile);
	}
	
	/** Flings the buttons at the given velocities*/
	public void fling(float velocityX, float velocityY)
	{
		buttonGroup.fling(velocityX, velocityY);
	}
	
	/** Interpolates between the title and overview zoom levels for transitioning between the two
	 * @param hud true to move the camera to the overview above the grid horizon, false to return to the title vertex
	 * @param speed interpolation speed*/
	public void lerpBetweenZooms(boolean hud, float speed)
	{
		if(hud)
		{
			// A screen point GRID_HORIZON_HEIGHT plus a wide line thickness down from the top
			// edge.
			Calc.VEC2_3.set(0, Constants.GRID_HORIZON_HEIGHT + Constants.LINE_THICKNESS_WIDE);
			// Zoom is switched to the destination value 100 only for the conversion and then
			// restored, so the converted y is taken at the zoom the lerp ends on while the visible
			// zoom does not jump.
			float old = camera.zoom;
			camera.zoom = 100; camera.update();
			screenToStageCoordinates(Calc.VEC2_3);
			camera.zoom = old; camera.update();
			
			camera.lerpToZoomAndPosition(0, Calc.VEC2_3.y, 100, speed);
			menuScreen.introStage.reset();
		}
		else buttonGroup.goToTitleVertex(speed);
	}
	
	@Override
	public void act(float delta)
	{
		super.act(delta);
		// The camera's updated flag is cleared every frame, after all actors have acted.
		camera.setUpdated(false);
	}
	
	@Override
	public void draw()
	{
		if(getRoot().isVisible())
		{
			//Draw the menu
			PolygonSpriteBatch batch = getBatch();
			batch.setProjectionMatrix(camera.combined);
			
			//Draw outline of edges
			drawEdges(batch, true);
			if(MenuScreen.zoom > 5)
			{
			}
			
			//Draw zoom level independent UI elements, e.g. vertices
			for(MenuVertex v : buttonGroup.getGraph().getVertices())
			{	
				//Draw outline of vertex
				Calc.colour0.set(ColourUtils.OUTLINE);
				// The outline takes the vertex's alpha so it fades together with the fill.
				Calc.colour0.a = v.getColor().a;
				// The outline is drawn LINE_OUTLINE thicker and before the fill, so the fill
				// covers its middle and leaves only a border.
				ShapeDrawer.drawRectangle(batch, assets, Calc.colour0, v.getRect(), Constants.LINE_THICKNESS_THIN + Constants.LINE_OUTLINE);
				
				//Draw coloured rectanlges
				ShapeDrawer.drawRectangle(batch, assets, v.getColor(), v.getRect(), Constants.LINE_THICKNESS_THIN);
			}
			
			//Draw edges
			drawEdges(batch, false);
			
			//Draw the root group
			getRoot().draw(batch, 1);
		}
	}
	
	/** Draws the edges in here
	 * @param outline Should I be drawing the outline?
	 * */
	private void drawEdges(Batch batch, boolean outline)
	{
		for(MenuEdge edge : buttonGroup.getGraph().getEdges())
		{
			// Edges whose two ends are both inactive are skipped.
			if(edge.to.isActive() || edge.from.isActive())
			{
				// An edge is also skipped unless both of its ends draw their rectangles.
				if(!edge.from.isDrawRect() || !edge.to.isDrawRect()) continue;
				
				//Draw line
				from.set(edge.getStart());
				to.set(edge.getEnd());
				Color c;
				// The more transparent end's colour is used, so an edge is never more opaque than
				// either vertex; on equal alpha the to end wins.
				if(edge.from.getColor().a < edge.to.getColor().a) c = edge.from.getColor();
				else c = edge.to.getColor();
				
				// The outline pass keeps only the chosen alpha and swaps the colour for OUTLINE.
				if(outline)
				{
					Calc.colour0.set(ColourUtils.OUTLINE);
					Calc.colour0.a = c.a;
					c = Calc.colour0;
				}
				
				ShapeDrawer.drawLine(getBatch(), assets, c, from, to, outline ? Constants.LINE_THICKNESS_THIN + Constants.LINE_OUTLINE : Constants.LINE_THICKNESS_THIN);	
			}
		}
	}
	
	public void resize(int width, int height)
	{
		getViewport().update(width, height, true);
		// getCamera returns the GraphCamera, whose screen bounds are resized to the new window.
		getCamera().getScreenBounds().setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		// The selected vertex is remembered before the graph is returned to the title vertex, and
		// is reactivated with 1E9f once the camera and stats are repositioned.
		MenuVertex v = buttonGroup.getSelectedNode();
		buttonGroup.goToTitleVertex();
		camera.goToOverview();
		setStatsPosition();
		buttonGroup.setActive(v, 1E9f);
		camera.goToOverview();
		Gdx.app.log("MENU STAGE", "resize");
	}
	
	@Override
	public PolygonSpriteBatch getBatch()
	{
		return (PolygonSpriteBatch) super.getBatch();
	}

	@Override
	public GraphCamera getCamera()
	{
		return camera;
	}
	
	public MenuButtonGroup getButtonGroup()
	{
		return buttonGroup;
	}
	
	@Override
	public void dispose()
	{
		super.dispose();
		// Stage.dispose does not dispose actors, so each graph vertex is disposed here explicitly.
		for(MenuVertex v : buttonGroup.getGraph().getVertices())
		{
			v.dispose();
		}
	}

	/** @return the stats*/
	public StatsTable getStats()
	{
		return stats;
	}
}
