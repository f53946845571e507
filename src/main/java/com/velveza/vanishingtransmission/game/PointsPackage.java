/*
 * Holds a won level's results, as passed to GameScreen.gameWon and on to the HUD, with score,
 * ghosts killed, and reputation and ithidium before, after and added.
 */
package com.velveza.vanishingtransmission.game;

public class PointsPackage
{
	public boolean bonusApplied;
	
	public double score, reputationBefore;
	public long baseIthidiumBefore, finalIthidiumAfter;
	public long baseIthidiumAdded, finalIthidiumAdded;
	
	public double reputationAfter;
	public int ghostsKilled;
	
	@Override
	public String toString()
	{
		return "PointsPackage [bonusApplied=" + bonusApplied + ", score=" + score + ", reputationBefore="
				+ reputationBefore + ", baseIthidiumBefore=" + baseIthidiumBefore + ", finalIthidiumAfter="
				+ finalIthidiumAfter + ", baseIthidiumAdded=" + baseIthidiumAdded + ", finalIthidiumAdded="
				+ finalIthidiumAdded + ", reputationAfter=" + reputationAfter + ", ghostsKilled=" + ghostsKilled + "]";
	}
}
