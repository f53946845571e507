package com.velveza.vanishingtransmission;

import com.velveza.vanishingtransmission.game.games.LevelName;

/**
 * Class used for giving players feedback on whether level is available and
 * if it is complete
 */
public class LevelStatus{
	LevelName levelName;
	boolean completed;
	boolean available;
}
