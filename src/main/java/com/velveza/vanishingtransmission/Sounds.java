/*
 * Loads the game's sound effects through a shared AssetManager and plays them, along with one
 * background music track, at volumes scaled by the Settings levels. loadSounds only queues the
 * files and assignSounds reads them back, so the manager must finish loading between the two
 * calls. Music is loaded on demand in playMusic, which replaces and unloads any previous track,
 * and it takes its volume from the UI setting. Looping sounds are remembered so stopAllSounds can
 * stop them together.
 */
package com.velveza.vanishingtransmission;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;
import com.velveza.vanishingtransmission.utils.UtilMethods;

public class Sounds {

    public Sound MENU_SELECT;
    public Sound MENU_DESELECT;
    public Sound MENU_FORWARD;
    public Sound MENU_BACK;
    public Sound MENU_GLITCH;
    public Sound START_LEVEL;

    public Sound laserFire;
    public Sound laserHit;
    public Sound planetDeath;
    public Sound ghostKill;
    public Sound quantumFire;
    public Sound planetClick;
    public Sound selectShip;
    public Sound gameGlitch;
    public Sound purpleSpecialFire;
    public Sound explosion;
    public Sound heatBeam;
    public Sound electricity;
    public Sound sideButton;
    public Sound special;

    /**
     * Holds sounds started with loop set to true, each one held once, so stopAllSounds can stop
     * them; one-shot sounds are never added.
     */
    Array<Sound> loopedSounds = new Array<Sound>();


    /**
     * The current track, or null before the first playMusic call.
     */
    Music music;

    Settings settings;
    AssetManager assetManager;


    public Sounds (AssetManager assetManager, Settings settings) {
        this.settings = settings;
        this.assetManager = assetManager;

    }

    /**
     * Only queues the files; each must have finished loading before assignSounds fetches it by the
     * same path.
     */
    void loadSounds() {
        assetManager.load("audio/sounds/menu_select.ogg", Sound.class);
        assetManager.load("audio/sounds/menu_deselect.ogg", Sound.class);
        assetManager.load("audio/sounds/menu_forward.ogg", Sound.class);
        assetManager.load("audio/sounds/menu_back.ogg", Sound.class);
        assetManager.load("audio/sounds/menu_glitch.ogg", Sound.class);
        assetManager.load("audio/sounds/start_level.ogg", Sound.class);
        assetManager.load("audio/sounds/laser_shoot.ogg", Sound.class);
        assetManager.load("audio/sounds/laser_hit.ogg", Sound.class);
        assetManager.load("audio/sounds/planet_death.ogg", Sound.class);
        assetManager.load("audio/sounds/ghost_kill.ogg", Sound.class);
        assetManager.load("audio/sounds/quantum_fire.ogg", Sound.class);
        assetManager.load("audio/sounds/click_planet.ogg", Sound.class);
        assetManager.load("audio/sounds/select_ship.ogg", Sound.class);
        assetManager.load("audio/sounds/electricity.ogg", Sound.class);
        assetManager.load("audio/sounds/game_glitch.ogg", Sound.class);
        assetManager.load("audio/sounds/purple_special_fire.ogg", Sound.class);
        assetManager.load("audio/sounds/explosion.ogg", Sound.class);
        assetManager.load("audio/sounds/heat_beam.ogg", Sound.class);
        assetManager.load("audio/sounds/side_button.ogg", Sound.class);
        assetManager.load("audio/sounds/special.ogg", Sound.class);
    }

    void assignSounds() {
        MENU_SELECT = assetManager.get("audio/sounds/menu_select.ogg", Sound.class);
        MENU_DESELECT = assetManager.get("audio/sounds/menu_deselect.ogg", Sound.class);
        MENU_FORWARD = assetManager.get("audio/sounds/menu_forward.ogg", Sound.class);
        MENU_BACK = assetManager.get("audio/sounds/menu_back.ogg", Sound.class);
        MENU_GLITCH = assetManager.get("audio/sounds/menu_glitch.ogg", Sound.class);
        START_LEVEL = assetManager.get("audio/sounds/start_level.ogg", Sound.class);
        laserFire = assetManager.get("audio/sounds/laser_shoot.ogg", Sound.class);
        laserHit = assetManager.get("audio/sounds/laser_hit.ogg", Sound.class);
        planetDeath = assetManager.get("audio/sounds/planet_death.ogg", Sound.class);
        ghostKill = assetManager.get("audio/sounds/ghost_kill.ogg", Sound.class);
        quantumFire = assetManager.get("audio/sounds/quantum_fire.ogg", Sound.class);
        planetClick = assetManager.get("audio/sounds/click_planet.ogg", Sound.class);
        selectShip = assetManager.get("audio/sounds/select_ship.ogg", Sound.class);
        gameGlitch = assetManager.get("audio/sounds/game_glitch.ogg", Sound.class);
        electricity = assetManager.get("audio/sounds/electricity.ogg", Sound.class);
        purpleSpecialFire = assetManager.get("audio/sounds/purple_special_fire.ogg", Sound.class);
        explosion = assetManager.get("audio/sounds/explosion.ogg", Sound.class);
        heatBeam = assetManager.get("audio/sounds/heat_beam.ogg", Sound.class);
        sideButton = assetManager.get("audio/sounds/side_button.ogg", Sound.class);
        special = assetManager.get("audio/sounds/special.ogg", Sound.class);

    }

    public enum MusicType {
		INTRO("audio/sounds/intro_music.ogg"),
        INTRO_OVER("audio/sounds/intro_over_music.ogg"),
        CONNECTING("audio/sounds/connecting.ogg");

        public final String path;

        MusicType(String path) {
            this.path = path;
        }
    }

    public enum SoundType {
        WEAPON, GAME, UI
    }


    /**
     * Unloads the previous track before loading the new one, and finishLoading blocks until the
     * new file is ready so that get can return it.
     */
    public void playMusic (MusicType musicType, boolean looping) {
        Gdx.app.log("PLAY MUSIC", musicType.toString());

		if (music != null) {
			assetManager.unload(assetManager.getAssetFileName(music));
        }

        assetManager.load(musicType.path, Music.class);
        assetManager.finishLoading();

        music = assetManager.get(musicType.path, Music.class);
		// Music follows the UI setting, which matches what updateVolume and updateMaster apply
		// later.
		music.setVolume(settingValue(settings.uiVolume));
		music.setLooping(looping);

        // When the intro-over track ends, it starts the intro track looping, and that call in turn
        // unloads this track.
        if (musicType == MusicType.INTRO_OVER) {
            music.setOnCompletionListener(new Music.OnCompletionListener() {
                @Override
                public void onCompletion(Music music) {
                    playMusic(MusicType.INTRO, true);
                }
            });
        }

        // With master off, the track is loaded and prepared but not started.
        if (settings.master) music.play();
	}

    public void stopMusic() {
        if (music != null) music.stop();
    }

    public void playSound (Sound sound, SoundType type, float volume) {
        playSound(sound, type, volume, false);
    }

    public void stopAllSounds() {
        for (Sound sound: loopedSounds) {
            if (sound != null) sound.stop();
        }
        loopedSounds.clear();

    }

    /**
     * A sound plays only if master is on, its type's setting is not OFF and the clamped volume is
     * non-zero. The volume is then scaled by the level, so 0.6 at MEDIUM plays at 0.4. contains
     * with true compares by identity, so looping the same Sound again does not add it twice.
     */
    public void playSound (Sound sound, SoundType type, float volume, boolean loop) {
        volume = UtilMethods.clamp(volume);
        if (settings.master && settings.getSoundSetting(type) != Settings.Setting.OFF && volume != 0) {
            volume *= settingValue(settings.getSoundSetting(type));

            if (loop) {
                sound.loop(volume);
                if(!loopedSounds.contains(sound, true)) loopedSounds.add(sound);
            } else sound.play(volume);
        }
    }

    /**
     * Only the UI type changes anything, since music is the only live audio whose volume is
     * tracked.
     */
    public void updateVolume(SoundType type) {
       switch (type) {
           case UI:
               if (music != null) music.setVolume(settingValue(settings.uiVolume));
               break;
       }
    }

    /**
     * Turning master off mutes the track by setting its volume to 0 instead of stopping it.
     * Turning master on restores the UI level but leaves the playback state as it is.
     */
    public void updateMaster(boolean master) {
        if (music != null) {
            if (master) music.setVolume(settingValue(settings.uiVolume));
            else music.setVolume(0);
        }
    }



    /**
     * Maps a level to a volume factor: OFF 0, LOW 1/3, MEDIUM 2/3, HIGH 1. The 0.5 start value
     * applies only if no case matches.
     */
    private float settingValue(Settings.Setting setting) {
        float val = 0.5f;
        switch (setting) {
            case LOW:
                val = 1/3f;
                break;
            case MEDIUM:
                val = 2/3f;
                break;
            case HIGH:
                val = 1;
                break;
            case OFF:
                val = 0;
        }
        return val;
    }

    /**
     * Only forgets the looped-sound list; the Sound objects themselves are not disposed here.
     */
    public void dispose() {
        loopedSounds.clear();
    }

    public boolean isMusicPlaying(){
        return music != null && music.isPlaying();
    }
}
