package com.velveza.vanishingtransmission.game.avatar;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** Actor that draws the key frame of an animation at its bounds, tinted by its colour. */
public class AnimatedActor extends Actor {

    protected Animation<TextureRegion> animation;
    float stateTime = 0;
    boolean blinking = false;

    public AnimatedActor() {
    }

    public AnimatedActor(Animation<TextureRegion> animation) {
        this.animation = animation;
    }

    /** The animation advances only while this is true. */
    public boolean isRunning() {
        return true;
    }

    /** A blinking actor shows for half of each second. */
    public void setBlinking(boolean blinking) {
        this.blinking = blinking;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (isRunning()) stateTime += delta;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (animation == null || (blinking && stateTime % 1 > 0.5f)) return;
        Color c = getColor();
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        batch.draw(animation.getKeyFrame(stateTime), getX(), getY(), getOriginX(), getOriginY(),
                getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        batch.setColor(Color.WHITE);
    }
}
