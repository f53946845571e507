/*
 * Holds one player's saved progress as plain fields, which ProfileManager writes and reads back
 * with Kryo: name, currencies, reputation, per-level scores, per-ship special counts and
 * timestamps. The named constructor fills every level and ship type with zero, so map lookups
 * never miss. Special counts are clamped between zero and a maximum, and reputation is rounded to
 * four decimals when set or added.
 */
package com.velveza.vanishingtransmission;

import com.badlogic.gdx.utils.TimeUtils;
import com.velveza.vanishingtransmission.game.games.LevelName;
import com.velveza.vanishingtransmission.game.objects.ShipType;
import com.velveza.vanishingtransmission.utils.Constants;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PlayerProfile {
	String version;
	long profileID;
	long saveDate;

	String name;
	long credits;
	long ithidium;
	long ithidiumSpent;
	double reputation;
	HashMap<LevelName, Double> levelScores;
	HashMap<ShipType, Integer> specials;
	boolean isNew;
	private long lastPlayed;
	private long lastUsedBonus;
	boolean prem;
	
	/**
	 * The empty constructor lets Kryo create an instance before it fills in the fields from the
	 * file.
	 */
	public PlayerProfile() { }
	
	public PlayerProfile(String name) {

		this.name = name;
		// The creation time in milliseconds serves as the ID, and ProfileManager names the save
		// file after it.
		profileID = TimeUtils.millis();
		credits = 0;
		ithidium = 0;
		reputation = 1.0;
		isNew = true;

		levelScores = new HashMap<LevelName, Double>();
		// Giving every LevelName an entry makes getTotalScore average over all levels, not only
		// the ones played.
		for (LevelName levelName : LevelName.values()) {
			levelScores.put(levelName, 0.0);
		}
		
		specials = new HashMap<ShipType, Integer>();
		// addSpecial, useSpecial and buySpecial unbox get(), so a missing ship type would throw a
		// NullPointerException.
		for (ShipType special : ShipType.values()) {
			specials.put(special, 0);
		}
		
		version = "1.0";
		
		//lastUsedBonus in the past.
		lastUsedBonus = 0;
		
		updateLastPlayed();
	}
	
	public void updateLastPlayed(){
		lastPlayed = TimeUtils.millis();
	}
	
	public void addSpecial(ShipType special){
		//at most 5 of each special
		specials.put(special, Math.min(specials.get(special) + 1, Constants.MAX_SPECIALS));
	}
	public void useSpecial(ShipType special){
		// The count is floored at zero, so using a special with none left keeps it at 0.
		specials.put(special, Math.max(specials.get(special) - 1, 0));
	}
	
	public void decreaseReputationIfNeeded(){
	}
	
	public long daysSinceBonusUsed(){
		Date todaysDate = new Date(TimeUtils.millis());
		Date lastDecreasedReputationDate = new Date(lastUsedBonus);
		long diff = todaysDate.getTime() - lastDecreasedReputationDate.getTime();
		// TimeUnit.convert truncates, so 47 hours gives 1 day (and 47 hours).
		long days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
		long hours = TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS);
		System.out.println("Days since last decrease: " + days);
		System.out.println("Hours since last decrease: " + hours);
		return days;
	}
	
	private double roughRoundReputation(double reputation){
		// HALF_UP at four places turns 1.23456 into 1.2346.
		return new BigDecimal(reputation).setScale(4, RoundingMode.HALF_UP).doubleValue();
	}
	
	public void stampDate(){
		saveDate = TimeUtils.millis();
	}
	
	public String getVersion() {
		return version;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}

	public long getProfileID() {
		return profileID;
	}
	public void setProfileID(long profileID) {
		this.profileID = profileID;
	}
	
	public long getSaveDate() {
		return saveDate;
	}

	public void setSaveDate(long saveDate) {
		this.saveDate = saveDate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getCredits() {
		return credits;
	}
	public void setCredits(long credits) {
		this.credits = credits;
	}
	public void addCredits(long credits) {
		this.credits = this.credits + credits;
	}
	
	public long getIthidium() {
		return ithidium;
	}
	public void setIthidium(long ithidium) {
		this.ithidium = ithidium;
	}
	public void addIthidium(long ithidium) {
		this.ithidium = this.ithidium + ithidium;
	}
	public double getReputation() {
		return reputation;
	}
	
	public void buySpecial(ShipType special){
		// The cost depends on the count held before the purchase, which is read before addSpecial
		// increments it. No balance check is made here.
		int cost = Constants.specialCost(specials.get(special));
		ithidiumSpent += cost;
		ithidium -= cost;
		addSpecial(special);
	}
	
	public void setReputation(double reputation) {
		this.reputation = reputation;
		this.reputation = roughRoundReputation(reputation);
	}
	public void addReputation(double reputation) {
		// The sum is rounded after the addition: for example, 1.0 plus 0.12345 gives 1.12345,
		// which is stored as 1.1235.
		this.reputation = this.reputation + reputation;
		System.out.println("old rep " + this.reputation);
		this.reputation = roughRoundReputation(this.reputation);
		System.out.println("rounded rep " + this.reputation);
	}
	public HashMap<LevelName, Double> getLevelScores() {
		return levelScores;
	}
	@Override
	public String toString() {
		return "PlayerProfile [name=" + name + ", credits=" + credits
				+ ", ithidium=" + ithidium + ", reputation=" + reputation
				+ ", profileID=" + profileID + ", version=" + version + ", saveDate="
				+ saveDate +"]";
	}
	public boolean isNew() {
		return isNew;
	}
	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
	public HashMap<ShipType, Integer> getSpecials() {
		return specials;
	}
	/**
	 * Returns the mean of all level scores: with 10 levels, three of them at 1.0 and the rest at
	 * 0, it returns 0.3. An empty map gives 0/0, which is NaN.
	 */
	public double getTotalScore() {
		double percentage = 0.00;
		for (Map.Entry<LevelName, Double> entry : getLevelScores().entrySet()) {
			percentage += entry.getValue();
		}
		percentage = percentage / getLevelScores().size();
		return percentage;
	}

	public long getLastPlayed() {
		return lastPlayed;
	}

	public long getLastUsedBonus() {
		return lastUsedBonus;
	}

	public void useBonus() {
		// Using the bonus sets reputation back to exactly 1 and restarts the day count from now.
		reputation = 1;
		lastUsedBonus = TimeUtils.millis();
	}

	public boolean isPrem() {
		return prem;
	}

	public void setPrem(boolean prem) {
		this.prem = prem;
	}
	
	
	
}
