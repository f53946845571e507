/*
 * Starts the game on Android by building the libGDX application around a VertexColourGame. When
 * ISAPPSTORE equals 1, it registers a GooglePlayResolver as the game's platform resolver and asks
 * it to install in-app purchasing. On destroy, any registered resolver is disposed.
 */
package com.velveza.vanishingtransmission;

import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

public class AndroidLauncher extends AndroidApplication {
	VertexColourGame game;
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		
		game = new VertexColourGame();
		initialize(game, config);
		
		// The resolver is built after initialize and whatever the flag says; only the flag decides
		// whether it is registered.
		GooglePlayResolver googlePlayResolver = new GooglePlayResolver(game);
		if (VertexColourGame.ISAPPSTORE == 1){
			VertexColourGame.setPlatformResolver(googlePlayResolver);
			try{
				Gdx.app.log("ANDROID LAUNCHER", "trying to install IAP");
				VertexColourGame.getPlatformResolver().installIAP();
			}catch (Exception e){
				Gdx.app.error("AndroidLauncher", "could not install IAP", e);
			}catch (Error f){
				Gdx.app.error("AndroidLauncher", "could not install IAP", f);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// No resolver is registered when the flag is off, so this check keeps dispose from being
		// called on null.
		if (VertexColourGame.getPlatformResolver() != null){
			VertexColourGame.getPlatformResolver().dispose();
		}
	}
	
}
