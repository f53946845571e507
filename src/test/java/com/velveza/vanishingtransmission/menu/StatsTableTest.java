/*
 * Checks that the menu's stats bar shows the current profile: the mean level score as the
 * downloaded percentage, the ithidium count and the reputation bonus. The profile's values are
 * overwritten and then restored in a finally block, because the profile is shared with other
 * tests.
 */
package com.velveza.vanishingtransmission.menu;

import static org.junit.Assert.*;

import java.util.HashMap;

import org.junit.Test;

import com.velveza.vanishingtransmission.PlayerProfile;
import com.velveza.vanishingtransmission.game.games.LevelName;

/** J7: the stats bar shows downloaded % (mean level score), ithidium and bonus from the profile. */
public class StatsTableTest extends MenuGdxTest {

	@Test
	public void showsTheProfile() throws Exception {
		StatsTable stats = openMenu(false).getStage().getStats();
		PlayerProfile profile = game.getProfileManager().getCurrentProfile();
		// The score map and the two numbers are copied so the finally block can put them back.
		HashMap<LevelName, Double> scores = new HashMap<LevelName, Double>(profile.getLevelScores());
		long ithidium = profile.getIthidium();
		double reputation = profile.getReputation();
		try {
			onGdx(() -> {
				for (LevelName level : LevelName.values()) profile.getLevelScores().put(level, 0.0);
				// Mean score is (1.0 + 0.6 + 14 × 0.0) / 16 = 0.1, shown as 10.0%.
				profile.getLevelScores().put(LevelName.values()[0], 1.0);
				profile.getLevelScores().put(LevelName.values()[1], 0.6);
				profile.setIthidium(42);
				profile.setReputation(1.5);
				// back on the menu, as after a level
				game.setScreen(menu);
				return null;
			});
			// The labels are read right after setScreen, so showing the menu again is what
			// refreshes them.
			assertEquals("downloaded: 10.0%", stats.downloaded.getText().toString());
			assertEquals("ithidium: 42", stats.ithidium.getText().toString());
			assertEquals("bonus: x1.5", stats.reputation.getText().toString());
		} finally {
			onGdx(() -> {
				profile.getLevelScores().putAll(scores);
				profile.setIthidium(ithidium);
				profile.setReputation(reputation);
				return null;
			});
		}
	}
}
