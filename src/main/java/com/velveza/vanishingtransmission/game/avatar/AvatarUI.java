/*
 * AvatarUI lays the avatar and a speech bubble side by side. The bubble is a TypingLabel stacked
 * under an end-of-line marker. saySomething loads lines and restarts typing. act then either
 * closes the bubble on its own 3 s after typing ends, or, for speech that must be closed, waits
 * for the marker delay and shows a down arrow (more lines follow) or a square (last line).
 * userHasReacted moves to the next line or closes the bubble. All three share lines, lineIndex and
 * mustBeClosed.
 */
package com.velveza.vanishingtransmission.game.avatar;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.rafaskoberg.gdx.typinglabel.TypingConfig;
import com.rafaskoberg.gdx.typinglabel.TypingLabel;
import com.rafaskoberg.gdx.typinglabel.TypingListener;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.game.PointsPackage;
import com.velveza.vanishingtransmission.game.visuals.ui.HUD;

public class AvatarUI extends Table {

    HUD hud;

    Avatar avatar;
    TypingLabel label;
    Stack labelStack;
    AnimatedActor downArrow;
    Image square;
    Stack symbolStack;

    /**
     * Null while no speech is loaded; lineIndex points into it.
     */
    String[] lines = null;
    int lineIndex = 0;
    boolean mustBeClosed = false;
    boolean gameFinished = false;
    /**
     * Seconds left before speech that need not be closed hides itself.
     */
    float labelTimer = 0;
    /**
     * Delay in seconds between typing ending and the marker appearing. The typing listener sets it
     * to 0.5.
     */
    float arrowTimer = 0;

    public AvatarUI(HUD hud, Assets assets) {
        this.hud  = hud;

        setHeight(150);

        avatar = new Avatar(this, assets);
        add(avatar).top().left();

        // The map is a static TypingConfig table, so newlines get no extra typing delay in every
        // TypingLabel, not only this one.
        TypingConfig.INTERVAL_MULTIPLIERS_BY_CHAR.put('\n', 0f);
        Label.LabelStyle style = new Label.LabelStyle();
        style.background = assets.hudSkin.getDrawable("white_pixel");
        style.font = assets.fonts.orbitron_small;
        style.fontColor = Color.BLACK;


        label = new TypingLabel("", style);
        label.setWrap(true);
        label.setTypingListener(new TypingListener() {
            @Override
            public void event(String event) {
                System.out.println("Received text event: " + event);
            }

            @Override
            public void end() {
                // Typing finished, so start the 0.5 s wait before the arrow or square appears.
                arrowTimer = 0.5f;
            }

            @Override
            public String replaceVariable(String variable) {
                return null;
            }

            @Override
            public void onChar(Character ch) {

            }

        });

        labelStack = new Stack();
        // The bubble takes a fixed 600 width and absorbs the remaining cell space.
        add(labelStack).expand().width(600);

        labelStack.add(label);

        Array<TextureAtlas.AtlasRegion> trs = assets.gameAtlas.findRegions("dialogue_down_arrow");
        TextureRegion[] frames = new TextureRegion[trs.size];
        for (int j = 0, len = frames.length; j < len; j++) {
            frames[j] = new TextureRegion(trs.get(j));
        }
        // Initialize the Animation with the frame interval and array of frames
        Animation<TextureRegion> ani = new Animation<TextureRegion>(0.5f / frames.length, frames);
        // With 0.5 divided by the frame count, one arrow cycle lasts 0.5 s.
        downArrow = new AnimatedActor(ani);
        downArrow.setBlinking(true);
        downArrow.setColor(Color.BLACK);
        downArrow.setHeight(15);
        downArrow.setWidth(15);

        Table arrowTable = new Table();
        arrowTable.add(downArrow).pad(10).width(15).height(15).expand().right().bottom();

        square = new Image(assets.hudSkin.getDrawable("white_pixel"));
        square.setColor(Color.BLACK);
        square.setHeight(15);
        square.setWidth(15);
        square.setVisible(false);

        Table squareTable = new Table();
        squareTable.add(square).pad(10).width(15).height(15).expand().right().bottom();

        symbolStack = new Stack();
        // Both marker tables sit in the same stack, anchored bottom-right. act makes only one of
        // the two markers visible.
        symbolStack.add(arrowTable);
        symbolStack.add(squareTable);
        // The marker shows only once a line waits for the player.
        symbolStack.setVisible(false);

        labelStack.add(symbolStack);

        // Start with the bubble hidden and no lines loaded.
        closeSpeech();
    }
    
    public void clean(){
        closeSpeech();
    }

    public void gameWon(PointsPackage pointsPackage) {
        gameFinished = true;
        saySomething("Well done!", true);
    }

    @Override
    public void act(float delta) {

        // Manage the display
        if (!mustBeClosed && label.hasEnded()) {
            // Counts down with the frame time from Gdx.graphics rather than the delta argument. A
            // labelTimer of 3 closes the bubble about 3 s after typing ends.
            if (labelTimer > 0) {
                labelTimer -= Gdx.graphics.getDeltaTime();
            } else {
                labelTimer = 0;
                closeSpeech();
            }
        }

        // Only speech that must be closed waits for the player and gets a marker.
        if (isSpeechOpen() && isWaiting()) {
            // Need to wait before the arrow appears
            if (arrowTimer > 0) {
                arrowTimer -= Gdx.graphics.getDeltaTime();
            } else {
                // Whether to display the arrow or the square
                if (!symbolStack.isVisible()) {
                    square.setVisible(isOnFinalLine());
                    downArrow.setVisible(!isOnFinalLine());
                    symbolStack.setVisible(true);
                }
            }
        }

        super.act(delta);
    }

    public void saySomething(String[] strings, boolean mustBeClosed) {
        lines = strings;
        lineIndex = 0;
        // The array must hold at least one line, since index 0 is read at once. Restarting makes
        // hasEnded false again, which pauses both timers in act.
        label.restart("{SLOW}" + lines[lineIndex]);
        labelStack.setVisible(true);
        this.mustBeClosed = mustBeClosed;
        // Auto-close delay, used only when mustBeClosed is false.
        labelTimer = 3;
    }

    public void saySomething(String string, boolean mustBeClosed) {
        saySomething(new String[] {string}, mustBeClosed);
    }

    public boolean isWaiting() {
        return mustBeClosed && label.hasEnded();
    }

    public void userHasReacted() {

        if (gameFinished && label.hasEnded()) {
        }

        // Clear the marker before the next line so act decides arrow or square anew.
        arrowTimer = 0;
        symbolStack.setVisible(false);

        // With two lines, the first call moves lineIndex from 0 to 1 and types the second line.
        // The second call finds 1 == length - 1 and closes the bubble.
        if (isOnFinalLine()) {
            lineIndex = 0;
            lines = null;
            closeSpeech();
        } else {
            lineIndex++;
            label.restart("{SLOW}" + lines[lineIndex]);
        }
    }

    boolean isOnFinalLine() {
        // A null lines array counts as the final line, so a reaction with nothing loaded just
        // closes the bubble.
        return lines == null || (lines != null && lineIndex == lines.length - 1);
    }

    public boolean isSpeechOpen() {
        return labelStack.isVisible();
    }

    void closeSpeech() {
        // lineIndex is left as is here; saySomething resets it.
        labelStack.setVisible(false);
        mustBeClosed = false;
        lines = null;
    }
}
