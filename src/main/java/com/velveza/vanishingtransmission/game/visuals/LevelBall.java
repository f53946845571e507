/*
 * Animates a red ball that, after a start delay, flies from a given screen point to the centre of
 * the HUD's ithidium counter. The constructor computes the target and the flight time. update must
 * be called once per frame, first to count down the delay and then to move the ball; draw shows
 * the ball and isFinished reports when the flight time has run out.
 */
package com.velveza.vanishingtransmission.game.visuals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.game.visuals.ui.HUD;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.ColourUtils;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.graphics.ShapeDrawer;

public class LevelBall {

    private final static float acceleration = 3000;
    public final static float gap_mult = 2.6f;
    public final static float screen_radius = 10;

    Vector2 pos = new Vector2(), target = new Vector2(), acc = new Vector2(), vel = new Vector2();
    float timer;
    float startTimer;

    boolean started = false;

    Assets assets;
    HUD hud;
    GameStage gameStage;

    public LevelBall(Assets assets, HUD hud, GameStage gameStage, Vector2 pos, float startTimer) {
        this.assets = assets;
        this.hud = hud;
        this.gameStage = gameStage;

        this.pos.set(pos);

        // The counter's centre is converted from local to stage to screen coordinates; the y flip
        // makes the target y-up, matching pos.
        Calc.VEC2_3.set(hud.getIthidiumCounter().getWidth() * 0.5f, hud.getIthidiumCounter().getHeight() * 0.5f);
        hud.getIthidiumCounter().localToStageCoordinates(Calc.VEC2_3);
        hud.stageToScreenCoordinates(Calc.VEC2_3);
        Calc.VEC2_3.y = Gdx.graphics.getHeight() - Calc.VEC2_3.y;
        target.set(Calc.VEC2_3);
        float dst = this.pos.dst(target);

        acc.set(target).sub(this.pos).setLength(acceleration);
        // Flight time from rest under constant acceleration is t = sqrt(2d/a): for d = 600 px,
        // sqrt(1200 / 3000) ≈ 0.63 s.
        timer = (float) Math.sqrt(2 * dst / acceleration);

        this.startTimer = startTimer;
        System.out.println("LEVEL BALL pos " + this.pos +"  target "+target+ "   timer "+timer );
    }

    public void update() {
        if(started && timer > 0) {
            timer -= Gdx.graphics.getDeltaTime();
            // Velocity is held per frame, so adding acc·dt² each frame and then adding vel to pos
            // covers about a·t²/2 over time t, matching the timer. Movement starts on the update
            // after the delay ends.
            Calc.VEC2_2.set(acc).scl(Gdx.graphics.getDeltaTime() * Gdx.graphics.getDeltaTime());
            vel.add(Calc.VEC2_2);
            pos.add(vel);
        }
        else if(!started) {
            startTimer -= Gdx.graphics.getDeltaTime();

            if(startTimer <= 0) {
                started = true;
            }
        }
    }

    /**
     * A filled circle half an outline width larger is drawn under the red fill to give it an
     * outline.
     */
    public static void drawBall(Batch batch, Assets assets, Vector2 vec) {
        ShapeDrawer.drawOpaqueFilledCircle(batch, assets, ColourUtils.OUTLINE, vec, screen_radius + 0.5f * Constants.LINE_OUTLINE);
        ShapeDrawer.drawOpaqueFilledCircle(batch, assets, Color.RED, vec, screen_radius);
    }

    public void draw(Batch batch) {
        // During the delay the ball is drawn at its start point; it disappears once the flight
        // time runs out.
        if(timer > 0) {
            drawBall(batch, assets, pos);
        }
    }

    public boolean isFinished() {
        return started && timer <= 0;
    }
}
