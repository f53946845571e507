/*
 * A level-map editor screen. It loads the saved map, makes one draggable LevelVertex actor per
 * LevelName at its stored position and adds the map's edges to an undirected multigraph. Clicks
 * alternately pick two vertices, E toggles an edge between them and S writes the graph back into
 * the map and saves it. Arrow keys pan and scrolling zooms the static camera. render draws the
 * stage, then adds selection-coloured labels and yellow edge lines in a second batch pass.
 */
package com.velveza.vanishingtransmission.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.game.games.LevelInformation;
import com.velveza.vanishingtransmission.game.games.LevelName;
import com.velveza.vanishingtransmission.menu.graph.Edge;
import com.velveza.vanishingtransmission.menu.graph.levelselector.LevelMap;
import com.velveza.vanishingtransmission.menu.graph.levelselector.LevelVertex;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.graphics.GraphCamera;
import com.velveza.vanishingtransmission.utils.graphics.ShapeDrawer;

import edu.uci.ics.jung.graph.UndirectedOrderedSparseMultigraph;

public class MapMaker extends Stage implements Screen
{
	// INSTANCE VARIABLES ///////////////////////////////////////////
	
	UndirectedOrderedSparseMultigraph<LevelVertex, Edge<LevelVertex>> graph;
	LevelMap levelMap;
	
	//
	
	Assets assets;
	/**
	 * Static so that it exists before the super call, which needs a viewport built from it; every
	 * MapMaker shares it.
	 */
	static GraphCamera camera= new GraphCamera();
	
	// CONSTRUCTOR //////////////////////////////////////////////////////////////////////////
	
	public MapMaker(Assets assets) 
	{
		// The stage is given its own new PolygonSpriteBatch, which dispose releases.
		super(new ScreenViewport(camera), new PolygonSpriteBatch());
		
		camera.setMinZoom(0.1f);
		camera.setMaxZoom(10);
		camera.setEnforceZoomLimits(true);
		// Unlike the game screen, the bounds span the full window.
		camera.getScreenBounds().setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		
		camera.position.set(0,0,0);
		
		this.assets=assets;
		
		graph= new UndirectedOrderedSparseMultigraph<LevelVertex, Edge<LevelVertex>>();
		
		Json json= new Json();
		
		// One listener is shared by every vertex; touchDown returns true so the vertex keeps
		// receiving drag events, and cancel stops each event from going further.
		ClickListener listener= new ClickListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				event.cancel();
				return true;
			}
			
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer)
			{
				LevelVertex v= (LevelVertex) event.getListenerActor();
				// x and y are local to the vertex, so subtracting half its size centres it under
				// the pointer, e.g. a 40x40 vertex touched at (30,25) goes to local (10,5) before
				// conversion to parent coordinates.
				Calc.VEC2_1.set(x-v.getWidth()/2, y-v.getHeight()/2);
				
				v.localToParentCoordinates(Calc.VEC2_1);
				v.setPosition(Calc.VEC2_1.x, Calc.VEC2_1.y);
				
				// The map position is kept equal to the actor position, so saving writes the
				// dragged location.
				v.getMapPosition().set(Calc.VEC2_1.x, Calc.VEC2_1.y);
				
				event.cancel();
			}
		};
		
		levelMap= json.fromJson(LevelMap.class, Gdx.files.internal("levels/map"));
		// Called before the loop indexes getMapPositions by each level's index.
		levelMap.extendForNewLevels();
		
		for(LevelName name: LevelName.values())
		{
			LevelInformation info= json.fromJson(LevelInformation.class, Gdx.files.internal(name.getPath()).readString());
			
			System.out.println(levelMap);
			
			// Each vertex starts at the map position stored at its level's index.
			LevelVertex v= new LevelVertex(info, levelMap.getMapPositions()[info.getLevelName().getIndex()], assets);
			graph.addVertex(v);
			
			addActor(v);
			v.addListener(listener);
		}
		
		// Edges are added only after every vertex exists in the graph.
		levelMap.addGraphEdges(graph);
	}
	
	// RENDER //////////////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void render(float delta)
	{
		Gdx.gl.glClearColor(0,0,0,0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		camera.update();
		
		// The stage draws the actors first, so the labels and edges below are drawn over them.
		act();
		draw();
		
		Batch batch= getBatch();
		
		batch.begin();
		
		for(LevelVertex v: graph.getVertices())
		{
			v.render(batch, 1, Color.BLACK, false);
			
			// The first selection is labelled pink, the second purple and all others white.
			if(v==selected1)
				assets.fonts.orbitron_small.setColor(Color.PINK);
			
			else if(v==selected2)
				assets.fonts.orbitron_small.setColor(Color.PURPLE);
			
			else
				assets.fonts.orbitron_small.setColor(Color.WHITE);
			
			assets.fonts.orbitron_small.draw(batch, v.getInfo().getLevelName().toString(), v.getX(),v.getY());
		}
		
		// Edges are drawn after the labels as 6-wide lines between vertex centres.
		for(Edge<LevelVertex> e: graph.getEdges())
			ShapeDrawer.drawLine(batch, assets, Color.YELLOW, e.from.getCentre(), e.to.getCentre(), 6);
		
		batch.end();
	}
	
	// INPUT PROCESSOR /////////////////////////////////////////////////////////////////////////////////
	
	boolean selected=true;
	/**
	 * While selected is true, the next vertex hit fills selected1, otherwise selected2; each hit
	 * flips it, so clicks A, B, C give selected1 C and selected2 B.
	 */
	LevelVertex selected1=null, selected2=null;
	
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) 
	{
		Calc.VEC2_1.set(screenX,screenY);
		screenToStageCoordinates(Calc.VEC2_1);
		// Passing false makes the hit test ignore actor touchability.
		Actor a=hit(Calc.VEC2_1.x, Calc.VEC2_1.y, false);
		
		if(a instanceof LevelVertex)
		{
			if(selected)
				selected1=(LevelVertex) a;
			
			else
				selected2=(LevelVertex) a;
			
			selected = !selected ? true : false;
		}
		
		// The event still goes to the stage, so the vertex listener gets its touchDown and later
		// drags.
		return super.touchDown(screenX, screenY, pointer, button);
	}

	@Override
	public boolean keyDown(int keyCode) 
	{
		// With both selections set, E adds an edge if none joins the two vertices, otherwise
		// removes the edge found between them.
		if(keyCode==Keys.E && selected1!=null && selected2!=null)
		{
			if(!graph.isNeighbor(selected1, selected2))
				graph.addEdge(new Edge<LevelVertex>(selected1, selected2), selected1, selected2);
			
			else
			{
				Edge<LevelVertex> e= graph.findEdge(selected1, selected2);
				graph.removeEdge(e);
			}
		}
		// S copies the graph into the level map, saves it and prints the map as pretty JSON.
		if(keyCode==Keys.S)
		{
			Json json= new Json();
			json.setOutputType(JsonWriter.OutputType.minimal);
			
			levelMap.setToGraph(graph);
			levelMap.saveToFile();
			
			System.out.println(json.prettyPrint(levelMap));
		}
		
		else if(keyCode==Keys.DOWN)
			camera.position.y-=100;
		
		else if(keyCode==Keys.UP)
			camera.position.y+=100;
		
		else if(keyCode==Keys.LEFT)
			camera.position.x-=100;
		
		else if(keyCode==Keys.RIGHT)
			camera.position.x+=100;
		
		// The arrow keys, in the else chain after S, pan the camera by 100 units; every key is
		// still passed on to the stage.
		return super.keyDown(keyCode);
	}
	
	@Override
	public boolean scrolled(float amountX, float amountY) 
	{
		// The raw scroll amount is added to the zoom, so one notch of 1 changes the zoom by a
		// whole unit.
		camera.zoom+=amountY;
		return super.scrolled(amountX, amountY);
	}
	
	// SCREEN METHODS /////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void resize(int w, int h){}

	@Override
	public void show()
	{
		// The stage itself handles input.
		Gdx.input.setInputProcessor(this);
	}

	@Override
	public void hide(){}

	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void dispose() {
		super.dispose();
		// The stage was handed its batch, so it does not dispose it itself.
		getBatch().dispose();
	}

}
