/*
 * Lists the queries an implementing object answers: position, size, centre, current and maximum
 * health, liveness, and its Stage.
 */
package com.velveza.vanishingtransmission.game.objects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;

public interface Targetable
{
	float getX();
	float getY();
	float getWidth();
	float getHeight();
	boolean isAlive();
	float currentHealth();
	float maxHealth();
	Vector2 getCentre();
	float getCentreX();
	float getCentreY();
	Stage getStage();
}
