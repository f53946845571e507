/*
 * Drives the options and settings nodes by taps, flips the master switch and steps the weapon
 * volume, then checks the value labels, a freshly built Settings and a full turn of the volume
 * cycle. It then sets a tip flag in the "pointers" preferences and checks both answers of the
 * reset confirmation popup. The finally block writes the captured master and weapon values back,
 * so the stored settings end as they began whatever fails.
 */
package com.velveza.vanishingtransmission.menu.graph;

import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.velveza.vanishingtransmission.Settings;
import com.velveza.vanishingtransmission.Sounds.SoundType;
import com.velveza.vanishingtransmission.menu.MenuGdxTest;
import com.velveza.vanishingtransmission.menu.PopupStage;

/** J6: options -> settings: sound settings saved in Preferences "settings"; the tips reset. */
public class SettingsPanelTest extends MenuGdxTest {

	@Test
	public void savesSettingsAndResetsTips() throws Exception {
		MenuButtonGroup group = openMenu(false).getStage().getButtonGroup();
		PopupStage popups = menu.getPopupStage();
		Settings settings = game.getAssets().settings;
		// The values are captured before any tap, so each check is relative to what was stored,
		// and the finally block can restore them.
		boolean master = settings.master;
		Settings.Setting weapons = settings.weaponVolume;
		tap(group.vertexMap.get("options"));
		tap(group.vertexMap.get("settings"));
		SettingsPanel panel = (SettingsPanel) group.vertexMap.get("settings_panel");
		// The value labels are found by their place among the panel's children, so a change in the
		// panel's child order breaks these casts.
		Label masterValue = (Label) panel.getChildren().get(2), weaponValue = (Label) panel.getChildren().get(4);
		try {
			tap(masterValue);
			tap(weaponValue);
			assertEquals(master ? "OFF" : "ON", masterValue.getText().toString());
			assertEquals(weapons.getNext().toString(), weaponValue.getText().toString());
			// read back as at the next start
			Settings next = onGdx(() -> new Settings());
			// A Settings built anew has to agree with the taps, so the change outlasts the object
			// that took it.
			assertEquals(!master, next.master);
			assertEquals(weapons.getNext(), next.weaponVolume);
			// OFF, LOW, MEDIUM, HIGH and round again
			for (int i = 0; i < 3; i++) tap(weaponValue);
			// The earlier tap plus these three make four steps, which on a four-value cycle lands
			// on the starting value.
			assertEquals(weapons, settings.weaponVolume);

			Preferences pointers = Gdx.app.getPreferences("pointers");
			onGdx(() -> pointers.putBoolean("SELECT_SHIPS", true));
			tap(panel.resetTutorials);
			// CANCEL leaves the tips as they are
			tap(popups.resetTutorial.no);
			assertTrue(pointers.getBoolean("SELECT_SHIPS"));
			tap(panel.resetTutorials);
			tap(popups.resetTutorial.yes);
			assertFalse(popups.resetTutorial.isVisible());
			// With a default of true, a false result can only come from a stored false, so the
			// reset writes the flag rather than dropping it.
			assertFalse(pointers.getBoolean("SELECT_SHIPS", true));
		} finally {
			// The restore runs inside onGdx like every other change here, and returns null because
			// onGdx expects a value.
			onGdx(() -> {
				settings.setMaster(master);
				settings.setSoundSetting(SoundType.WEAPON, weapons);
				return null;
			});
		}
	}
}
