package com.velveza.vanishingtransmission.game;

import java.util.function.Predicate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.velveza.vanishingtransmission.GdxTest;
import com.velveza.vanishingtransmission.game.games.LevelName;
import com.velveza.vanishingtransmission.game.games.MainGame;
import com.velveza.vanishingtransmission.game.games.Tutorial;

/** Base of the play tests: touches through the game's own input handlers, and waits on frames. */
public abstract class GamePlay extends GdxTest {

	/** Presses and releases at the actor's centre through the input processor. */
	protected static void tap(InputProcessor input, Actor actor) {
		Vector2 v = centre(actor);
		input.touchDown((int) v.x, (int) v.y, 0, 0);
		input.touchUp((int) v.x, (int) v.y, 0, 0);
	}

	/** The first actor of the type in the group's tree that passes the test, or null. */
	protected static <T extends Actor> T find(Group group, Class<T> type, Predicate<T> test) {
		for (Actor child : group.getChildren()) {
			if (type.isInstance(child) && test.test(type.cast(child))) return type.cast(child);
			if (child instanceof Group) {
				T found = find((Group) child, type, test);
				if (found != null) return found;
			}
		}
		return null;
	}

	protected static <T extends Actor> T find(Group group, Class<T> type) {
		return find(group, type, t -> true);
	}

	/** Loads Eta Primum on the game screen, as its level is loaded for play, and returns it. */
	protected static MainGame loadLevel() {
		game.getGameScreen().loadGame(LevelName.ETA_PRIMUM, false);
		return game.getGameScreen().getGame();
	}

	/** Marks every tutorial tip as seen, so that none pauses the game (OFF, the closing one, stays unmarked as the game keeps it). */
	protected static void tipsSeen() {
		Preferences prefs = Gdx.app.getPreferences("pointers");
		for (Tutorial.Pointer pointer : Tutorial.Pointer.values()) prefs.putBoolean(pointer.toString(), pointer != Tutorial.Pointer.OFF);
		prefs.flush();
	}
}
