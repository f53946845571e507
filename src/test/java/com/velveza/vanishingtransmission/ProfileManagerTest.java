/*
 * Runs on the application thread. It deletes the profile folder, lets a ProfileManager create a
 * fresh profile, changes several of its fields and saves it. It then reads the profile back with a
 * second manager and compares each field.
 */
package com.velveza.vanishingtransmission;

import static org.junit.Assert.*;

import org.junit.Test;

import com.velveza.vanishingtransmission.game.games.LevelName;
import com.velveza.vanishingtransmission.game.objects.ShipType;

/** J3: a first start makes and saves a profile; the next start loads it back. */
public class ProfileManagerTest extends GdxTest {

	@Test
	public void profileIsSavedAndLoadedBack() throws Exception {
		onGdx(() -> {
			deleteLocal("profile");
			ProfileManager first = new ProfileManager();
			PlayerProfile made = first.getCurrentProfile();
			assertTrue(made.isNew());
			// A manager started on an empty folder writes exactly one entry into profile/.
			assertEquals(1, com.badlogic.gdx.Gdx.files.local("profile/").list().length);

			made.getLevelScores().put(LevelName.values()[0], 0.75);
			made.setIthidium(1234);
			made.getSpecials().put(ShipType.QUANTUM, 3);
			made.setPrem(true);
			made.setNew(false);
			first.saveCurrentProfile();

			PlayerProfile loaded = new ProfileManager().getCurrentProfile();
			assertEquals(made.getProfileID(), loaded.getProfileID());
			assertEquals(0.75, loaded.getLevelScores().get(LevelName.values()[0]), 0);
			assertEquals(1234, loaded.getIthidium());
			assertEquals(Integer.valueOf(3), loaded.getSpecials().get(ShipType.QUANTUM));
			assertTrue(loaded.isPrem());
			assertFalse(loaded.isNew());
			// Removes the saved profile so later tests start without it.
			deleteLocal("profile");
			return null;
		});
	}
}
