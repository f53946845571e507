/*
 * Builds the game's bitmap fonts in two phases through an AssetManager. loadFonts registers the
 * FreeType loaders and queues each font under its own key, and assignFonts later copies the
 * finished fonts into the public fields. The manager must finish loading between the two calls, or
 * assignFonts's get calls throw for fonts that are not loaded yet. Sizes and outline widths follow
 * the screen height read when loadFonts runs.
 */
package com.velveza.vanishingtransmission;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader.FreeTypeFontLoaderParameter;

/** The game's fonts, generated from TrueType files through the asset manager. */
public class Fonts {
	
	private static final String ORBITRON = "fonts/orbitron.ttf";
	private static final String KEI = "fonts/kei.ttf";
	/**
	 * Glyphs are generated only for the characters passed to a font, so text outside these sets
	 * cannot be drawn by it.
	 */
	private static final String LATIN_CHARS = FreeTypeFontGenerator.DEFAULT_CHARS + "\u00e9\u00fc";
	private static final String KEI_CHARS = FreeTypeFontGenerator.DEFAULT_CHARS
			+ "\u8ddd\u96e2\u5927\u8846\u3092\u93ae\u3081\u308b\u304d\u904e\u8ca0\u8377\u30a8\u30e9\u30fc\u30b4\u30b9\u30c8";
	
	public BitmapFont orbitron_small, orbitron_medium, orbitron_large;
	public BitmapFont kei_large, kei_medium_outlined, kei_large_outlined;
	public BitmapFont INTRO, SUBTITLE;
	
	/** Queues every font; the asset manager makes them when it finishes loading. */
	public void loadFonts(AssetManager assetManager) {
		InternalFileHandleResolver resolver = new InternalFileHandleResolver();
		assetManager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
		// The .ttf suffix sends BitmapFont loads with that extension to the FreeType loader, which
		// needs the generator loader registered above to open the font file.
		assetManager.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));
		
		// sizes follow the screen height, e.g. 16, 24 and 40 px on a 720 px high screen
		float unit = Gdx.graphics.getHeight() / 720f;
		load(assetManager, "orbitron_small", ORBITRON, LATIN_CHARS, 16 * unit, 0);
		load(assetManager, "orbitron_medium", ORBITRON, LATIN_CHARS, 24 * unit, 0);
		load(assetManager, "orbitron_large", ORBITRON, LATIN_CHARS, 40 * unit, 0);
		load(assetManager, "kei_large", KEI, KEI_CHARS, 40 * unit, 0);
		load(assetManager, "kei_medium_outlined", KEI, KEI_CHARS, 24 * unit, 2 * unit);
		load(assetManager, "kei_large_outlined", KEI, KEI_CHARS, 40 * unit, 2 * unit);
		load(assetManager, "INTRO", ORBITRON, LATIN_CHARS, 28 * unit, 0);
		load(assetManager, "SUBTITLE", ORBITRON, LATIN_CHARS, 22 * unit, 2 * unit);
	}
	
	/**
	 * The asset key is the name plus .ttf and is not a real file; the file comes from
	 * fontFileName, so several sizes of one TTF get distinct keys. The size is rounded and held to
	 * at least 8 px, e.g. 16 * 0.4 = 6.4 rounds to 6 and becomes 8.
	 */
	private void load(AssetManager assetManager, String name, String file, String characters, float size, float border) {
		FreeTypeFontLoaderParameter parameter = new FreeTypeFontLoaderParameter();
		parameter.fontFileName = file;
		FreeTypeFontParameter font = parameter.fontParameters;
		font.size = Math.max(8, Math.round(size));
		font.characters = characters;
		// A border width of 0 draws no outline, so the black colour only shows on the outlined
		// fonts.
		font.borderWidth = border;
		font.borderColor = Color.BLACK;
		assetManager.load(name + ".ttf", BitmapFont.class, parameter);
	}
	
	/** Takes the loaded fonts from the asset manager. */
	public void assignFonts(AssetManager assetManager) {
		// Each key must match one queued in loadFonts.
		orbitron_small = assetManager.get("orbitron_small.ttf", BitmapFont.class);
		orbitron_medium = assetManager.get("orbitron_medium.ttf", BitmapFont.class);
		orbitron_large = assetManager.get("orbitron_large.ttf", BitmapFont.class);
		kei_large = assetManager.get("kei_large.ttf", BitmapFont.class);
		kei_medium_outlined = assetManager.get("kei_medium_outlined.ttf", BitmapFont.class);
		kei_large_outlined = assetManager.get("kei_large_outlined.ttf", BitmapFont.class);
		INTRO = assetManager.get("INTRO.ttf", BitmapFont.class);
		SUBTITLE = assetManager.get("SUBTITLE.ttf", BitmapFont.class);
	}
}
