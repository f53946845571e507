/*
 * Loads or creates the player's profile at start-up and saves it with Kryo. The constructor loads
 * the last file listed in the local "profile/" folder if there is one, otherwise it makes a fresh
 * profile, and either way it saves at once, so a file exists after construction. Each save goes to
 * a file named after the profile ID, so repeat saves overwrite the same file.
 */
package com.velveza.vanishingtransmission;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.velveza.vanishingtransmission.game.games.LevelName;
import com.velveza.vanishingtransmission.game.objects.ShipType;

public class ProfileManager {
	boolean makeNewProfile = false;
	String path = "";
	Kryo kryo;
	PlayerProfile currentProfile;
	
	public ProfileManager(){
		kryo = new Kryo();
		// With registration off, Kryo can write PlayerProfile and its maps and enums without each
		// class being registered first.
		kryo.setRegistrationRequired(false);
		
		if (makeNewProfile || Gdx.files.local(path + "profile/").list().length < 1) {
			currentProfile = new PlayerProfile("my name");
			Gdx.app.log("loaded", "new profile");
		} else {
			// "Last" follows the order returned by list(), which this code does not sort.
			currentProfile = loadProfile(Gdx.files.local(path + "profile/").list()[Gdx.files.local(path + "profile/").list().length-1]);//last file in the profile folder
			currentProfile.decreaseReputationIfNeeded();
			Gdx.app.log("LOADED PROFILE", currentProfile + "");
		}
		
		//resave profile
		saveCurrentProfile();
	}

	private void resetStats() {
		currentProfile.ithidium = 26720;
		currentProfile.reputation = 1.2;
	}
	private void resetSpecials() {
		currentProfile.getSpecials().put(ShipType.QUANTUM, 2);
		currentProfile.getSpecials().put(ShipType.ELECTRIC, 4);
		currentProfile.getSpecials().put(ShipType.PLASMA, 1);
		currentProfile.getSpecials().put(ShipType.THERMAL, 0);
	}
	private void resetLevels() {
		currentProfile.levelScores.clear();
		for (LevelName level : LevelName.values()) {
			currentProfile.levelScores.put(level, 0.0);
		}
	}
	/**
	 * Levels are filled in enum order: the first seven (counter 0 to 6) get 0.8726 and every later
	 * one gets 0.0.
	 */
	private void mixLevels() {
		currentProfile.levelScores.clear();
		
		int counter = 0;
		for (LevelName level : LevelName.values()) {
			if (counter > 6) {
				currentProfile.levelScores.put(level, 0.0);
			}
			else {
				currentProfile.levelScores.put(level, 0.8726);
			}
			counter++;
		}
	}
	private void maxScore() {
		currentProfile.levelScores.clear();
		for (LevelName level : LevelName.values()) {
				currentProfile.levelScores.put(level, 1.0);
		}
	}

	public void saveCurrentProfile() {
		if (currentProfile != null) {
			double time = System.currentTimeMillis();
			// write(false) truncates rather than appends, so each save replaces the file's
			// previous contents.
			Output output = new Output(Gdx.files.local(path + "profile/" + currentProfile.profileID).write(false));
			// The date is stamped before writing, so the saved saveDate records this save.
			currentProfile.stampDate();
			kryo.writeObject(output, currentProfile);
			output.close();
			System.out.println(System.currentTimeMillis() - time + " time to save profile");
			Gdx.app.log("SAVED PROFILE", "" + currentProfile);
		}
	}
	
	PlayerProfile loadProfile(FileHandle file){
		double time = System.currentTimeMillis();

		Input input = new Input(file.read());
		PlayerProfile profile = kryo.readObject(input, PlayerProfile.class);
		input.close();

		//add a zero score for any level missing from the saved profile
		for (LevelName name : LevelName.values()) {
			if (!profile.levelScores.containsKey(name)) {
				profile.levelScores.put(name, 0.0);
			}
		}
		System.out.println(System.currentTimeMillis() - time + " load profile");
		return profile;
	}
	
	public PlayerProfile getCurrentProfile() {
		return currentProfile;
	}
	
}
