/*
 * The Avatar is the animated, clickable character shown inside AvatarUI. It loops the atlas frames
 * named "avatar". Clicking it makes the UI speak two encouragement lines. It reports itself as
 * running only while the owning UI's dialogue label is still typing.
 */
package com.velveza.vanishingtransmission.game.avatar;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.velveza.vanishingtransmission.Assets;

public class Avatar extends AnimatedActor {

    AvatarUI avatarUI;

    public Avatar(final AvatarUI avatarUI, final Assets assets) {
        this.avatarUI  = avatarUI;

        // The side length is a sixth of the screen height, with a floor of 150. For example, a 720
        // px screen gives 120, so 150 is used, while a 1080 px screen gives 180.
        float size = Math.max(Gdx.graphics.getHeight() / 6.0f, 150);
        setHeight(size);
        setWidth(size);

        Array<TextureAtlas.AtlasRegion> trs = assets.gameAtlas.findRegions("avatar");
        TextureRegion[] frames = new TextureRegion[trs.size];
        for (int j = 0, len = frames.length; j < len; j++) {
            frames[j] = new TextureRegion(trs.get(j));
        }
        // Initialize the Animation with the frame interval and array of frames
        animation = new Animation<TextureRegion>(0.2f / frames.length, frames);
        // With the interval of 0.2 divided by the frame count, one full loop lasts 0.2 s however
        // many frames the atlas holds. With 4 frames, each frame shows for 0.05 s.
        animation.setPlayMode(Animation.PlayMode.LOOP);

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Passing true means the speech stays open until the player reacts. The two lines
                // are then shown one after the other through AvatarUI.userHasReacted.
                avatarUI.saySomething(new String[] {"Great job! Keep Going!", "I believe in you!"}, true);
            }
        });
    }

    @Override
    public boolean isRunning() {
        // True only while the label is still typing, neither finished nor paused.
        return !avatarUI.label.hasEnded() && !avatarUI.label.isPaused();
    }


}
