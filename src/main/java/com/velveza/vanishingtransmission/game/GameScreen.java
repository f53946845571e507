/*
 * Runs a loaded level. The constructor wires the shared batch and assets into a game stage with a
 * bounded zoomable camera, a HUD stage, a targeting system, an input multiplexer, a frame buffer
 * and a ghost manager. loadGame or loadLevelMaker clears the previous level, builds a MainGame or
 * LevelMaker and passes it through initialise. Each render updates the game, stage, cameras, HUD
 * and shader effects, then draws everything inside one batch begin/end pair. The static zoom,
 * invZoom and runTime fields are refreshed every frame for other code to read.
 */
package com.velveza.vanishingtransmission.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.VertexColourGame;
import com.velveza.vanishingtransmission.game.games.GhostManager;
import com.velveza.vanishingtransmission.game.games.LevelMaker;
import com.velveza.vanishingtransmission.game.games.LevelName;
import com.velveza.vanishingtransmission.game.games.MainGame;
import com.velveza.vanishingtransmission.game.visuals.GameStage;
import com.velveza.vanishingtransmission.game.visuals.TargetingSystem;
import com.velveza.vanishingtransmission.game.visuals.ui.HUD;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.FrameRate;
import com.velveza.vanishingtransmission.utils.graphics.GraphCamera;

public class GameScreen implements Screen 
{
	// STATIC FIELDS //////////////////////////////////////////////////////////////////////////////////////////////

	public static float zoom = 0.2f, invZoom = 1 / 0.2f;
	/**
	 * When true, render zeroes the batch's draw-call counter and logs per-phase timings in
	 * nanoseconds every frame.
	 */
	public static boolean printPerformanceTimers = false;
	/**
	 * Grows by the Gdx frame delta on every render of any GameScreen and is not reset anywhere in
	 * this class.
	 */
	public static float runTime = 0;

	// INSTANCE VARIABLES /////////////////////////////////////////////////////////////////////////////////////

	FrameRate frameRate;	
	
	//

	MainGame game;

	/** Moves the camera to the overview on the first render */
	private boolean first = true;
	
	/** Set to true if the HUD is being resized and rebuilt again */
	public boolean resizeHUD=false;

	//

	VertexColourGame gameProgram;
	public Assets assets;

	//

	GameStage gameStage;	
	HUD hud;
	TargetingSystem targetingSystem;

	//

	InputMultiplexer multiplexer;
	/**
	 * Its currentZoom is set from the game camera's zoom in initialise.
	 */
	GameGestureListener gestureListener;

	//

	FrameBuffer frameBuffer;

	//

	GhostManager ghostManager;

	// CONSTRUCTOR /////////////////////////////////////////////////////////////////////////////////////////////

	public GameScreen(final VertexColourGame game, Assets assets) 
	{
		this.gameProgram = game;
		this.assets=assets;

		// The game program's batch is shared, so the stage draws with the same batch the rest of
		// the program uses.
		PolygonSpriteBatch batch = game.getBatch();

		// GAME STAGE
		GraphCamera camera = new GraphCamera();
		// The camera's screen bounds are 150 pixels narrower than the window, e.g. 1280x720 gives
		// 1130x720; show and resize reapply the same sizing.
		camera.getScreenBounds().setSize(Gdx.graphics.getWidth() - 150, Gdx.graphics.getHeight());
		
		camera.setBoundsBorder(Constants.GAME_CAMERA_BOUNDS_BORDER);
		camera.setMinZoom(Constants.MIN_GAME_ZOOM);
		camera.setMaxZoom(Constants.MAX_GAME_ZOOM);
		camera.setEnforceZoomLimits(true);
		
		ScreenViewport viewport = new ScreenViewport(camera);
		gameStage = new GameStage(viewport, camera, assets, batch);

		// HUD STAGE 
		OrthographicCamera hudCamera = new OrthographicCamera();

		ScreenViewport hudViewport = new ScreenViewport(hudCamera);
		// The HUD takes the game stage, so it must be built after it, and the stage then gets a
		// back reference to it.
		hud = new HUD(hudViewport, game, this, gameStage, assets);
		gameStage.setHud(hud);

		// TARGETING SYSTEM
		this.targetingSystem = new TargetingSystem(assets, gameStage, hud);
		gameStage.setTargetingHUD(targetingSystem);

		// INPUT MULTIPLEXER
		multiplexer = new InputMultiplexer();
		GameInputProcessor inputProcessor = new GameInputProcessor(game, assets, this);
		gestureListener = new GameGestureListener(this);

		// The multiplexer offers each event to its processors in this order and stops at the first
		// one that returns true, so gestures are seen first and the game stage last.
		multiplexer.addProcessor(new GestureDetector(gestureListener));
		multiplexer.addProcessor(inputProcessor);        
		multiplexer.addProcessor(hud);       
		multiplexer.addProcessor(gameStage);

		// BUFFER (power-of-two size covering the screen)
		int frameWidth = 2;
		// Doubles from 2 up to the first power of two at least as large as the screen, e.g. width
		// 1280 gives 2048 and height 720 gives 1024.
		while(frameWidth < Gdx.graphics.getWidth())
		{
			frameWidth *= 2;
		}

		int frameHeight = 2;
		while(frameHeight < Gdx.graphics.getHeight())
		{
			frameHeight *= 2;
		}
		frameBuffer=new FrameBuffer(Pixmap.Format.RGBA8888, frameWidth, frameHeight, false);

		// GHOST MANAGER
		this.ghostManager = new GhostManager(hud, assets);
	}

	// INITIALISE AND RE-INITIALISE ///////////////////////////////////////////////////////////////////////////////////////////////////////////	

	public void reInitialise()
	{
		// Only the HUD is re-initialised; the loaded game and the other systems are left as they
		// are.
		this.hud.reInitialise();
	}

	public void loadLevelMaker(LevelName levelName)
	{
		// The previous level is cleared before the editor is built.
		clearScreen(); //clears the stages of the previous game

		LevelMaker maker = new LevelMaker(this, levelName, assets);
		initialise(maker);
	}

	public void initialise(MainGame game)
	{
		this.game = game;
		this.gameStage.initialise(game);

		// For the LevelMaker, the HUD, ghost manager and targeting system are skipped, and render
		// skips their updates and drawing for it too.
		if(!(game instanceof LevelMaker))
		{
			hud.initialise(game);
			ghostManager.initialise(game);
			targetingSystem.initialise(game);
		}

		// Read after the stage has initialised the game, so the listener starts from the camera's
		// current zoom.
		gestureListener.currentZoom = gameStage.getCamera().zoom;
	}

	// LOAD GAME ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public void loadGame(LevelName levelName, boolean applyBonus)
	{		
		Gdx.app.log("LOADING GAME", levelName.toString());
		
		// The old level is cleared before the new MainGame is built.
		clearScreen(); //clears the stages of the previous game

		long now = System.nanoTime();

		MainGame newGame = new MainGame(this, levelName, assets, ghostManager, applyBonus);
		initialise(newGame);  

		// Dividing the elapsed nanoseconds by 1,000,000 gives milliseconds.
		Gdx.app.log("initialise", TimeUtils.timeSinceNanos(now) / 1000000.0 + "ms");

		now = System.nanoTime();

		// STAR FIELD
		Batch batch = hud.getBatch();
		// The star field is generated under the HUD camera's screen-space projection, using the
		// new game's level information.
		batch.setProjectionMatrix(hud.getCamera().combined);
		assets.starField.generateStarField(assets, batch, newGame.getInfo());

		Gdx.app.log("rest of screen load game", TimeUtils.timeSinceNanos(now) / 1000000.0 + "ms");
	}

	/** Pauses the game and returns to the menu */
	public void goToMenu() 
	{
		// The game is paused before control goes back to the menu.
		game.setPaused(true);
		gameProgram.toMenu();
		
		// The ghost manager is cleaned only when the level was won.
		if(game.isWon())
			ghostManager.clean();
	}

	//cleans the game stage, HUD and targeting system
	public void clearScreen() 
	{
		gameStage.clean(); //get rid of the old game
		hud.clean();
		targetingSystem.clean();
	}
	
	/** Passes the won game's points to the HUD */
	public void gameWon(PointsPackage pp)
	{
		hud.gameWon(pp);
	}

	// BUILT-IN SCREEN METHODS //////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void show() 
	{	
		long start= System.nanoTime();
		
		// The multiplexer is installed on every show, so input goes back to this screen after
		// another screen took it.
		Gdx.input.setInputProcessor(multiplexer);
		gameStage.getCamera().getScreenBounds().setSize(Gdx.graphics.getWidth()-150, Gdx.graphics.getHeight());
		
		assets.starField.drawToFBO(gameStage.getBatch(), true, true);

		assets.sounds.stopMusic();
		
		Gdx.app.log("SHOW GAME SCREEN", TimeUtils.timeSinceNanos(start) / 1000000.0 + "ms");
	}

	@Override
	public void render(float delta) 
	{
		long now=0;
		if(printPerformanceTimers)
		{
			((PolygonSpriteBatch) gameStage.getBatch()).totalRenderCalls = 0;
			now = TimeUtils.nanoTime();
		}

		// Uses the Gdx frame delta rather than the delta parameter.
		GameScreen.runTime += Gdx.graphics.getDeltaTime();

		// UPDATE ///////////////////////////////////////////////////////////////////////////////////////////////////////////////

		long total = 0;		
		if(printPerformanceTimers)
			total = TimeUtils.nanoTime();

		// The ghost manager stops while the game is paused, but the targeting system updates even
		// when paused.
		if(game!=null)
		{
			game.update();

			if(!(game instanceof LevelMaker))
			{
				if(!game.isPaused())
					ghostManager.update();

				targetingSystem.update();
			}
		}
		if(printPerformanceTimers)
		{
			Gdx.app.log("   game update", TimeUtils.timeSinceNanos(now)+"ns");
			now = TimeUtils.nanoTime();
		}

		// This reads game directly, so a game must have been loaded through loadGame or
		// loadLevelMaker before render runs.
		if(!game.isPaused()) 
			gameStage.act();

		if(printPerformanceTimers)
		{
			Gdx.app.log("   stage act",TimeUtils.timeSinceNanos(now)+"ns");
			now = TimeUtils.nanoTime();
		}

		//GAME CAMERA
		gameStage.getCamera().setUpdated(false);
		gameStage.getCamera().update();

		//initial position is zoomed out
		if(first)
		{
			// Runs only on the first frame; clearing the flag leaves the camera under player
			// control afterwards.
			gameStage.getCamera().goToOverview();
			first = false;
		}

		if(printPerformanceTimers)
		{
			Gdx.app.log("   camera update",TimeUtils.timeSinceNanos(now)+"ns");
			now = TimeUtils.nanoTime();
		}

		hud.act();

		if(printPerformanceTimers)
		{
			Gdx.app.log("   HUD act",TimeUtils.timeSinceNanos(now)+"ns");
			now = TimeUtils.nanoTime();
		}

		// Shader effects only advance while the game is unpaused.
		if(!game.isPaused()) 
			assets.shaderEffects.update(game);

		if(printPerformanceTimers)
		{
			Gdx.app.log("   glitch update",TimeUtils.timeSinceNanos(now)+"ns");
			now = TimeUtils.nanoTime();
		}

		GraphCamera camera = gameStage.getCamera();
		// A second camera update picks up changes made since the first one; the zoom read after it
		// is published, e.g. zoom 0.5 gives invZoom 2.
		camera.update();    
		GameScreen.zoom = camera.zoom;
		GameScreen.invZoom =  1f / camera.zoom;
		hud.getCamera().update();

		if(printPerformanceTimers)
			Gdx.app.log("TOTAL ACT", TimeUtils.timeSinceNanos(total)+"ns");

		total=0;
		if(printPerformanceTimers)
			total = TimeUtils.nanoTime();

		Batch batch = gameStage.getBatch();

		//clear screen
		if(assets.shaderEffects.isShaderOn())
		{
			// With the shader on, everything drawn until shaderEffects.end is captured and then
			// rendered through the batch.
			assets.shaderEffects.begin();  
			assets.shaderEffects.clear();
		}

		// The star field is drawn in HUD screen space; the projection is then switched to the game
		// camera for game assets.
		batch.setProjectionMatrix(hud.getCamera().combined);
		batch.begin();

		// STAR FIELD
		assets.starField.renderGame(batch, gameStage.getCamera());                

		// GAME ASSETS

		batch.setProjectionMatrix(gameStage.getCamera().combined);

		if(game != null)
			game.drawEdges(batch);

		gameStage.draw();
		
		if(printPerformanceTimers)
		{
			Gdx.app.log("draw", TimeUtils.timeSinceNanos(now)+"ns");
			now = TimeUtils.nanoTime();
		}

		//TARGETING SYSTEM		

		if(!(game instanceof LevelMaker))
		{
			// Targeting overlays are drawn in screen space after the stage but before the ships,
			// so ships appear above them, and bonus texts go over the ships.
			batch.setProjectionMatrix(hud.getCamera().combined);
			targetingSystem.renderAfterGame(batch);
		}

		gameStage.drawShips();

		if(!(game instanceof LevelMaker))
		{
			batch.setProjectionMatrix(hud.getCamera().combined);
			targetingSystem.renderBonusTexts(batch);
		}

		// HUD
		hud.draw();

		// setShader(null) puts the default shader back on the batch for the next frame.
		if(assets.shaderEffects.isShaderOn())
		{
			assets.shaderEffects.end();        
			assets.shaderEffects.render(batch);
			batch.setShader(null);
		}

		// Closes the single begin at the top of the draw phase.
		batch.end();   
		
		if(printPerformanceTimers)
			Gdx.app.log("TOTAL DRAW", TimeUtils.timeSinceNanos(total)+"ns");

		if(printPerformanceTimers)
		{
			Gdx.app.log("rest",TimeUtils.timeSinceNanos(now)+"ns");
			Gdx.app.log("draw calls: ", (((PolygonSpriteBatch) gameStage.getBatch()).totalRenderCalls+""));
		}
	}

	@Override
	public void resize(int width, int height) 
	{
		// GAME
		GraphCamera gameCamera = gameStage.getCamera();		
		gameCamera.getScreenBounds().setSize(Gdx.graphics.getWidth()-150, Gdx.graphics.getHeight());
		// The game viewport is updated without centring its camera, while the HUD viewport is
		// centred.
		gameStage.getViewport().update(width, height);

		// HUD
		hud.getViewport().update(width, height, true);
		
		//recreate hud if necessary, if not it's fine not to do this
		if(resizeHUD)
			hud.resize();
	}

	@Override
	public void pause() 
	{
		Gdx.app.log("GAME SCREEN", "pause");
	}

	@Override
	public void resume() 
	{
		Gdx.app.log("GAME SCREEN", "resume");
	}

	@Override
	public void hide() 
	{
		Gdx.app.log("GAME SCREEN", "hide");
	}

	@Override
	public void dispose () 
	{
		Gdx.app.log("GAME SCREEN", "dispose");
		
		// The loaded game is disposed only if one was loaded.
		gameStage.dispose();
		hud.dispose();
		frameBuffer.dispose();
		
		if(game!=null)
			game.dispose();
	}

	// GETTERS AND SETTERS //////////////////////////////////////////////////////////////////////////////////////////////

	public MainGame getGame() 
	{
		// Null until loadGame or loadLevelMaker has run.
		return game;
	}

	public HUD getHud() 
	{
		return hud;
	}

	public VertexColourGame getGameProgram()
	{
		return this.gameProgram;
	}

	public TargetingSystem getTargetingSystem() 
	{
		return targetingSystem;
	}
}
