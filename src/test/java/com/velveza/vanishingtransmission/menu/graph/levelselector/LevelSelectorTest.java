/*
 * Works the menu's level selector on the game thread through PopupStageTest's taps: unlocking and
 * starting a level, buying specials in the shop, and the bonus. Each case resets the current
 * profile with freshProfile at its start and end, so the cases do not depend on their order. The
 * shop case reads the saved profile file back with Kryo, and the bonus case sets a private field
 * by reflection to make the day's bonus unused.
 */
package com.velveza.vanishingtransmission.menu.graph.levelselector;

import static com.velveza.vanishingtransmission.menu.PopupStageTest.menu;
import static com.velveza.vanishingtransmission.menu.PopupStageTest.open;
import static com.velveza.vanishingtransmission.menu.PopupStageTest.tap;
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.velveza.vanishingtransmission.GdxTest;
import com.velveza.vanishingtransmission.PlayerProfile;
import com.velveza.vanishingtransmission.Popup;
import com.velveza.vanishingtransmission.game.games.LevelName;
import com.velveza.vanishingtransmission.game.objects.ShipType;
import com.velveza.vanishingtransmission.menu.MenuScreen;
import com.velveza.vanishingtransmission.menu.PopupStage;
import com.velveza.vanishingtransmission.menu.graph.MenuButtonGroup;

/** J8 - J10: the level selector of the menu, its shop and its bonus, through their own listeners. */
public class LevelSelectorTest extends GdxTest {

	/** The profile as new: no scores, specials, ithidium, premium; reputation 1. */
	static PlayerProfile freshProfile() {
		// The current profile is edited in place, with every level and ship type given an entry,
		// so no key is missing afterwards.
		PlayerProfile p = game.getProfileManager().getCurrentProfile();
		for (LevelName n : LevelName.values()) p.getLevelScores().put(n, 0.0);
		for (ShipType t : ShipType.values()) p.getSpecials().put(t, 0);
		p.setIthidium(0);
		p.setReputation(1);
		p.setPrem(false);
		return p;
	}

	/**
	 * The generous timeout covers starting a real level on the game screen.
	 */
	@Test(timeout = 600000)
	public void levelsUnlockThroughPassedLevelsAndConnectStartsOne() throws Exception {
		onGdx(() -> {
			MenuButtonGroup group = menu().getStage().getButtonGroup();
			LevelSelector s = group.getLevelSelector();
			PlayerProfile p = freshProfile();
			tap(group.findActor("play"));
			tap(s.vertices.get(0));
			s.refresh();
			assertEquals("CONNECT", s.play.getText().toString());
			tap(s.right);
			assertEquals(LevelName.LITTLE_DIPSTER.getDisplayName(), s.name.getOriginalText().toString());
			assertEquals("LOCKED", s.play.getText().toString());
			// Play on a locked level leaves the menu screen in place, as the next check shows.
			tap(s.play);
			assertTrue(game.getScreen() instanceof MenuScreen);
			tap(s.back);
			assertSame(group.title, group.getSelectedNode());
			// back past the first level to the premium one beside it
			tap(s.left);
			tap(s.left);
			assertEquals(LevelName.PLANT_KINGDOM, s.vertices.get(s.currentIndex).info.getLevelName());
			assertTrue(s.stats.premiumLabel.hasParent());
			// The score equals exactly the flow the first vertex requires, so meeting the
			// requirement, not exceeding it, is what unlocks the next level.
			p.getLevelScores().put(LevelName.ETA_PRIMUM, s.vertices.get(0).info.getFlowRequired());
			tap(s.vertices.get(1));
			assertEquals("CONNECT", s.play.getText().toString());
			// Vertex 3 can be selected yet stays locked, and vertex 9 stays locked until premium
			// is set and refresh runs.
			assertTrue(s.vertices.get(3).selectable);
			assertFalse(s.vertices.get(3).unlocked);
			assertFalse(s.vertices.get(9).unlocked);
			p.setPrem(true);
			s.refresh();
			assertTrue(s.vertices.get(9).unlocked);
			tap(s.play);
			assertSame(game.getGameScreen(), game.getScreen());
			assertEquals(LevelName.LITTLE_DIPSTER, game.getGameScreen().getGame().getLevelName());
			return null;
		});
		// Two frames run on the game screen before the cleanup returns to the menu.
		frames(2);
		onGdx(() -> {
			game.toMenu();
			freshProfile();
			return null;
		});
	}

	@Test
	public void shopSellsUpToFiveSpecialsForIthidium() throws Exception {
		onGdx(() -> {
			LevelSelector s = menu().getStage().getButtonGroup().getLevelSelector();
			PlayerProfile p = freshProfile();
			p.setIthidium(1000);
			tap(s.shopButton);
			assertTrue(s.upgradeTable.isVisible());
			Actor plasma = s.upgradeTable.buyTables.get(ShipType.PLASMA);
			tap(plasma);
			tap(plasma); // 900 more: refused
			// From 1000, the first special costs 600 and leaves 400; the second needs 900, more
			// than 400, so the balance stays 400.
			assertEquals(400, p.getIthidium());
			p.getSpecials().put(ShipType.PLASMA, 4);
			p.setIthidium(10000);
			tap(plasma);
			// With four owned and 10000, one purchase of 1800 leaves 8200 and makes five; the
			// sixth is refused, as the file read next confirms.
			tap(plasma); // a sixth: refused
			Kryo kryo = new Kryo();
			kryo.setRegistrationRequired(false);
			// The file under "profile/" plus the profile ID is read with a Kryo that needs no
			// registration, showing the purchases were written, not only held in memory.
			try (Input in = new Input(Gdx.files.local("profile/" + p.getProfileID()).read())) {
				PlayerProfile saved = kryo.readObject(in, PlayerProfile.class);
				assertEquals(8200, saved.getIthidium());
				assertEquals(5, (int) saved.getSpecials().get(ShipType.PLASMA));
			}
			tap(s.back);
			assertFalse(s.upgradeTable.isVisible());
			freshProfile();
			return null;
		});
	}

	@Test
	public void bonusNeedsReputationAndIsOnceADayWhenFree() throws Exception {
		onGdx(() -> {
			LevelSelector s = menu().getStage().getButtonGroup().getLevelSelector();
			PopupStage popups = menu().getPopupStage();
			PlayerProfile p = freshProfile();
			Field lastUsed = PlayerProfile.class.getDeclaredField("lastUsedBonus");
			lastUsed.setAccessible(true);
			// A zero lastUsedBonus leaves no earlier use for the daily check to find.
			lastUsed.setLong(p, 0);
			tap(s.bonusTable);
			assertFalse(s.useBonus);
			// At reputation 1 the tap neither sets the bonus nor opens a popup.
			assertNull(open(popups));
			p.setReputation(1.5);
			tap(s.bonusTable);
			assertTrue(s.useBonus);
			assertSame(popups.usingBonusFreeVersion, open(popups));
			popups.usingBonusFreeVersion.close();
			tap(s.bonusTable);
			assertFalse(s.useBonus);
			// used today
			p.useBonus();
			// Reputation is set again after useBonus, so only the day's use can block the next
			// tap.
			p.setReputation(1.5);
			tap(s.bonusTable);
			assertFalse(s.useBonus);
			Popup premium = open(popups);
			assertTrue(premium.textLabel.getText().toString().contains("already used your bonus today"));
			tap(premium.yes);
			assertTrue(open(popups).yes.getText().toString().startsWith("BUY"));
			open(popups).close();
			// With premium the bonus turns on without a popup, even though it was used today.
			p.setPrem(true);
			tap(s.bonusTable);
			assertTrue(s.useBonus);
			assertNull(open(popups));
			tap(s.bonusTable);
			// The bonus is tapped off and lastUsedBonus cleared, so the profile is left as found.
			lastUsed.setLong(p, 0);
			freshProfile();
			return null;
		});
	}
}
