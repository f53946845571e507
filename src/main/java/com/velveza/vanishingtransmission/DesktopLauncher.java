/*
 * Starts the game on the desktop in a titled 1280 by 720 window using the LWJGL3 backend.
 */
package com.velveza.vanishingtransmission;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/** The desktop start: the game in a landscape window. */
public class DesktopLauncher {
	public static void main (String[] arg) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Vanishing Transmission");
		config.setWindowedMode(1280, 720);
		// The Lwjgl3Application constructor runs the game loop and returns only after the window
		// closes.
		new Lwjgl3Application(new VertexColourGame(), config);
	}
}
