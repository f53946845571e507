package com.velveza.vanishingtransmission.game.objects.weapons;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.velveza.vanishingtransmission.game.GamePlay;
import com.velveza.vanishingtransmission.game.games.MainGame;
import com.velveza.vanishingtransmission.game.objects.Ghost;
import com.velveza.vanishingtransmission.game.objects.Planet;
import com.velveza.vanishingtransmission.game.objects.Ship;
import com.velveza.vanishingtransmission.game.objects.ShipType;
import com.velveza.vanishingtransmission.game.visuals.GameStage;
import com.velveza.vanishingtransmission.utils.UtilMethods;

/** J12: the ships' weapons hit ghosts. */
public class WeaponsTest extends GamePlay {

	/** A planet that the ship is not on and has not just left, farthest from it. */
	private static Planet far(MainGame level, Ship ship) {
		Planet far = null;
		for (Planet p : level.getGraph().getVertices())
			if (far == null || p.getCentre().dst(ship.getPosition()) > far.getCentre().dst(ship.getPosition())) far = p;
		return far;
	}

	private static Field field(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	@Test
	public void bulletsAndTurretsHitOnlyWhatTheyShouldReach() throws Exception {
		MainGame level = onGdx(() -> loadLevel());
		// a frame goes by, so that a bullet moves
		frames(2);
		onGdx(() -> {
			Ship ship = level.getShips().get(ShipType.PLASMA);
			Ghost ghost = new Ghost(1, far(level, ship), level.getGhostManager());
			level.getGhosts().add(ghost);

			// a bullet that reaches its range on a ghost ends there, without a hit
			Laser laser = new Laser(game.getAssets(), (GameStage) ship.getStage(), level, ship);
			laser.init(ghost.getCentreX(), ghost.getCentreY(), 0, 50, 0);
			laser.setColor(ship.type.getColor());
			// its one step ends on the ghost's centre
			laser.getPosition().mulAdd(laser.direction, -Gdx.graphics.getDeltaTime());
			laser.update();
			assertFalse(laser.isAlive());
			assertEquals(ghost.maxHealth(), ghost.currentHealth(), 0);

			// a turret pointing away from its target holds its fire, here with the target at the smaller angle
			LaserTurret turret = new LaserTurret(ship.getWeapon(), ship, game.getAssets(), 0);
			turret.setGame(level);
			Planet aim = null;
			float target = MathUtils.PI2;
			for (Planet p : level.getGraph().getVertices()) {
				float angle = UtilMethods.normaliseRadAngle(new Vector2(p.getCentre()).sub(turret.getPosition()).angleRad());
				if (p != ship.getCurrentPlanet() && angle < target) {
					aim = p;
					target = angle;
				}
			}
			turret.setOrientation(target + (MathUtils.PI2 - target) / 2 - MathUtils.PI / 2);
			Ghost aimed = new Ghost(1, aim, level.getGhostManager());
			level.getGhosts().add(aimed);
			turret.openFire(aimed);
			turret.update();
			assertEquals(0, ((Array<?>) field(AmmoShootingTurret.class, "activeAmmo").get(turret)).size);
			level.getGhosts().clear();
			return null;
		});
	}

	@Test
	public void bombsGoOffAndReAim() throws Exception {
		onGdx(() -> {
			MainGame level = loadLevel();
			Ship ship = level.getShips().get(ShipType.PLASMA);
			SpecialPurple special = new SpecialPurple(ship, game.getAssets());
			special.setGame(level);

			@SuppressWarnings("unchecked")
			Array<SpecialPurple.Bomb> bombs = (Array<SpecialPurple.Bomb>) field(SpecialPurple.class, "bombs").get(special);

			// a ghost on the ship's own planet leaves the bomb no way to go: it goes off there
			Ghost near = new Ghost(1, ship.getLastPlanet(), level.getGhostManager());
			level.getGhosts().add(near);
			special.fire();
			special.act();
			assertEquals(near.maxHealth() - 160, near.currentHealth(), 0);
			level.getGhosts().clear();
			bombs.clear();

			// a bomb whose ghost dies on the way re-aims from where it is
			Planet far = far(level, ship);
			Ghost first = new Ghost(1, far, level.getGhostManager());
			level.getGhosts().add(first);
			special.fire();
			SpecialPurple.Bomb bomb = bombs.first();
			bomb.moveTimer = 0.5f;
			bomb.act();
			Vector2 at = new Vector2(bomb.pos);
			Planet other = null;
			for (Planet p : level.getGraph().getVertices())
				if (p != far && p != ship.getLastPlanet() && p.getCentre() != bomb.path.get(1)) other = p;
			level.getGhosts().clear();
			level.getGhosts().add(new Ghost(1, other, level.getGhostManager()));
			special.ghostDied(first);
			assertFalse(bomb.exploded);
			assertEquals(at, bomb.pos);
			assertEquals(at, bomb.path.first());
			assertSame(other.getCentre(), bomb.path.peek());
			assertEquals(0, bomb.moveTimer, 0);
			level.getGhosts().clear();
			return null;
		});
	}
}
