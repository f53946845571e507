/*
 * Loads and owns the game's shared graphics and audio. The constructor queues the atlas, the
 * statue image, the fonts and the sounds on one AssetManager, blocks until all have loaded, and
 * then copies the loaded objects into public fields. After that it builds resources that depend on
 * those fields: shader effects, two triangle regions cut from the white pixel, an off-screen frame
 * buffer and a star field. dispose releases the manager and these derived resources.
 */
package com.velveza.vanishingtransmission;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.velveza.vanishingtransmission.game.visuals.StarField;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.graphics.ShaderEffects;

public class Assets {
	
	private AssetManager assetManager;
	public Settings settings;
	public Sounds sounds;
	public Fonts fonts;
	public TextureRegion wp;
	public Skin hudSkin;
	public FrameBuffer fbo;
	public ShaderEffects shaderEffects;
	
	public TextureAtlas gameAtlas;
	
	public TextureRegion circle_small;
	public TextureRegion circle_large;
	
	public Sprite statue;
	
	public final PolygonRegion isoTriangle;
	public final float isoTriCentreX;
	public final float isoTriCentreY;
	public final PolygonRegion eqTriangle;
	
	public StarField starField;
	
	public Assets() {
		double time = System.currentTimeMillis();
		
		assetManager = new AssetManager();
		settings = new Settings();
		sounds = new Sounds(assetManager, settings);
		// Settings and Sounds refer to each other, so the sound set is handed back to settings as
		// soon as it exists.
		settings.setSounds(sounds);
		fonts = new Fonts();
	    
		loadTextures();
		fonts.loadFonts(assetManager);
		sounds.loadSounds();

		// finishLoading blocks until every queued asset is ready, so the get calls in assignAssets
		// find them loaded.
		assetManager.finishLoading();

		assignAssets();
		
		// ShaderEffects receives this object only after assignAssets has run, so the region and
		// atlas fields it may read are already set.
		shaderEffects = new ShaderEffects(this);
		
		// The vertices (0,0.5), (1,1) and (1,0) make a unit triangle with its apex at the left
		// middle. Averaging them gives the centroid (2/3, 0.5), which is the pair stored below.
		isoTriangle = new PolygonRegion(wp, new float[]{
				0, 0.5f, 1, 1, 1, 0
		}, new short[]{
			0,1,2
		});
		isoTriCentreX = 2/3f;
		isoTriCentreY = 0.5f;
		
		// The base keeps length 1 but sits at x = SIN_PI_3, and the sides equal the base when that
		// offset is sin(π/3), about 0.866.
		eqTriangle = new PolygonRegion(wp, new float[]{
				0, 0.5f, Constants.SIN_PI_3, 1, Constants.SIN_PI_3, 0
		}, new short[]{
			0,1,2
		});
		
		// smallest power-of-two size covering the screen
		int fboWidth = 2;
		int fboHeight = 2;

		float screenWidth = Gdx.graphics.getWidth();
		float screenHeight = Gdx.graphics.getHeight();

		// For example, a 1080x1920 screen doubles from 2 up to 2048 on both axes, since 1024 is
		// below both 1080 and 1920.
		while (fboWidth < screenWidth) {
			fboWidth *= 2;
		}
		while (fboHeight < screenHeight) {
			fboHeight *= 2;
		}

        Gdx.app.log("Shader FBO size",fboWidth + "x" + fboHeight);
		// RGBA4444 uses half the memory per pixel of RGBA8888, and false requests no depth buffer.
		fbo = new FrameBuffer(Pixmap.Format.RGBA4444, fboWidth, fboHeight, false);
		
		starField = new StarField(this);
		// Milliseconds are divided by 10, rounded, then divided by 100.0, so 1234 ms prints as
		// 1.23 s.
		Gdx.app.log("loaded assets in", "" + Math.round((System.currentTimeMillis()-time)/10)/100.0 + "s");
	}
	
	private void loadTextures() {
		assetManager.load("assets.atlas", TextureAtlas.class);
		assetManager.load("statue.png", Texture.class);
	}
	
	private void assignAssets() {
		
		gameAtlas = assetManager.get("assets.atlas", TextureAtlas.class);
		// The skin is built over the same atlas, so HUD widgets look up drawables by region name.
		hudSkin = new Skin(gameAtlas);
		
		wp = gameAtlas.findRegion("white_pixel");
		circle_small = gameAtlas.findRegion("circle_small");

		circle_large = gameAtlas.findRegion("circle_large");

		statue = new Sprite(assetManager.get("statue.png", Texture.class));
		
		fonts.assignFonts(assetManager);
		sounds.assignSounds();
	}
	
	public void update() {
		
	}
	
	/**
	 * The atlas, the statue texture and the regions come from the manager and are released with
	 * it, while the frame buffer, shader effects and star field are created separately and
	 * disposed one by one.
	 */
	public void dispose() {
		assetManager.dispose();
		shaderEffects.dispose();
		sounds.dispose();
		fbo.dispose();
		starField.dispose();
	}
	
}
