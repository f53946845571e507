/*
 * Holds the player's audio and display options. It restores the volume, master and label values
 * from the libGDX preferences store named "settings" when constructed, and writes them back after
 * every change made through the setters. Sound volumes are kept as one Setting level per
 * Sounds.SoundType. setSounds must be called before setSoundSetting for UI or setMaster, because
 * both forward the change to that Sounds object so playing music follows it at once.
 */
package com.velveza.vanishingtransmission;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class Settings {

    public boolean master = true;
    public Setting weaponVolume = Setting.LOW;
    public Setting gameVolume = Setting.HIGH;
    public Setting uiVolume = Setting.HIGH;
    public Speed transition = Speed.MEDIUM;
    public Speed gameOverSum = Speed.MEDIUM;
    public boolean labels = true;
    private Sounds sounds;





    /**
     * Any SoundType without a branch here reads as OFF, which makes Sounds.playSound skip it.
     */
    public Setting getSoundSetting (Sounds.SoundType type) {
        switch (type) {
            case GAME:
                return gameVolume;
            case WEAPON:
                return weaponVolume;
            case UI:
                return uiVolume;
            default:
                return Setting.OFF;
        }
    }

    public void setSoundSetting (Sounds.SoundType type, Setting setting) {
        switch (type) {
            case GAME:
                gameVolume = setting;
                // don't need to worry about this setting on-the-fly
                break;
            case WEAPON:
                weaponVolume = setting;
                // don't need to worry about this setting on-the-fly
                break;
            case UI:
                uiVolume = setting;
                // Music volume is taken from uiVolume, so this is the only change that needs
                // applying to audio already playing.
                sounds.updateVolume(type);
                break;
        }

        // Every branch, including a type with no case, ends by persisting all values together.
        setPreferences();

    }

    public void setMaster(boolean on) {
        this.master = on;
        sounds.updateMaster(master);
        setPreferences();
    }



    public enum Setting {
        OFF, LOW, MEDIUM, HIGH;

        /**
         * Returns the position in values(), which is also the number that gets saved; for example
         * MEDIUM gives 2.
         */
        public int getIndex() {
            int index = 0;
            for (Setting set : Setting.values()) {
                if (set == this) break;
                index++;
            }
            return index;
        }

        public Setting getNext() {
            int i = this.getIndex();
            // Wraps around: HIGH is index 3, and (3 + 1) % 4 is 0, so the next value is OFF.
            i = (i + 1) % Setting.values().length;
            return Setting.values()[i];
        }
    }

    public enum Speed {
        SLOW, MEDIUM, FAST;

        public int getIndex() {
            int index = 0;
            for (Speed set : Speed.values()) {
                if (set == this) break;
                index++;
            }
            return index;
        }
    }

    public Settings() {
        loadPreferences();
    }

    /**
     * Only keys present in the store override the field defaults, so a first run keeps LOW weapon,
     * HIGH game and HIGH UI volumes. Stored integers are used directly as indices into
     * Setting.values(), so they must be indices written by setPreferences.
     */
    private void loadPreferences() {
        Preferences prefs = Gdx.app.getPreferences("settings");

        if (prefs.contains("master")) master = prefs.getBoolean("master");
        if (prefs.contains("weapon_volume")) weaponVolume = Setting.values()[prefs.getInteger("weapon_volume")];
        if (prefs.contains("game_volume")) gameVolume = Setting.values()[prefs.getInteger("game_volume")];
        if (prefs.contains("ui_volume")) uiVolume = Setting.values()[prefs.getInteger("ui_volume")];
        if (prefs.contains("labels")) labels = prefs.getBoolean("labels");
    }

    private void setPreferences() {
        Preferences prefs = Gdx.app.getPreferences("settings");

        prefs.putBoolean("master", master);
        prefs.putBoolean("labels", labels);
        prefs.putInteger("weapon_volume", weaponVolume.getIndex());
        prefs.putInteger("game_volume", gameVolume.getIndex());
        prefs.putInteger("ui_volume", uiVolume.getIndex());

        // flush writes the queued values to storage; without it the puts are not persisted.
        prefs.flush();
    }

    public void setSounds (Sounds sounds) {
        this.sounds = sounds;
    }

    public void setLabels(boolean b) {
        this.labels = b;
        setPreferences();
    }

    @Override
    public String toString() {
        return "Settings [master=" + master + ", weaponVolume=" + weaponVolume + ", gameVolume=" + gameVolume
                + ", uiVolume=" + uiVolume + ", transition=" + transition + ", gameOverSum=" + gameOverSum + ", labels="
                + labels + "]";
    }
}
