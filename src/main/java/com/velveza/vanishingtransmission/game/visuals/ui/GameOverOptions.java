/*
 * Shows an end-of-game results panel that reveals its lines one after another. gameWon loads a
 * points package, restarts each TypingLabel with its text and pauses all but the heading. act then
 * counts waitTimer down and resumes the next entry of sequence, and each typing listener's end
 * calls nextLabel, which advances sequenceIndex and may start a number label counting up over
 * sumTime() seconds. A touch anywhere jumps every line to its end, and the menu label closes the
 * panel and returns to the menu. The constructor calls close, so the panel stays hidden until
 * gameWon.
 */
package com.velveza.vanishingtransmission.game.visuals.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.rafaskoberg.gdx.typinglabel.TypingLabel;
import com.rafaskoberg.gdx.typinglabel.TypingListener;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.Popup;
import com.velveza.vanishingtransmission.game.GameScreen;
import com.velveza.vanishingtransmission.game.PointsPackage;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.ColourUtils;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.UtilMethods;
import com.velveza.vanishingtransmission.utils.graphics.ShapeDrawer;

public class GameOverOptions extends Table {

    /**
     * Links TypingLabel callbacks to the sequence. Only end is acted on, and it passes along the
     * number label that should count up once this text has finished typing, or null when there is
     * none.
     */
    class CustomTypingListener implements TypingListener {

        Label numberLabel = null;

        public CustomTypingListener() {
        }

        public CustomTypingListener(Label numberLabel) {
            this.numberLabel = numberLabel;
        }

        @Override
        public void event(String s) {

        }

        @Override
        public void end() {
            // Runs when the owning label finishes typing, so the wait for the next entry starts
            // only after the current one is complete.
            nextLabel(numberLabel);
        }

        @Override
        public void onChar(Character character) {

        }

        @Override
        public String replaceVariable(String s) {
            return null;
        }
    }

    GameScreen screen;
    Assets assets;
    PointsPackage pp;

    Label summingLabel = null;
    /**
     * sequenceIndex points at the next entry of sequence to reveal. width is the pixel width of
     * "downloaded: " in the number font and sizes the caption column. numberWidth sizes the number
     * column and is set in gameWon.
     */
    int sequenceIndex = 0, width, numberWidth;
    final String shake = "{SHAKE=1;0.5;1}";
    /**
     * waitTimer counts down to revealing the next entry, and sumTimer counts down the running
     * count-up. Both are in seconds.
     */
    private float waitTimer = 0, sumTimer = 0;

    /**
     * v0 refers to the Calc.VEC2_1 object itself rather than a private copy, so any other code
     * using that vector writes to the same object.
     */
    Vector2 v0 = Calc.VEC2_1, v1 = Calc.VEC2_2;
    private boolean finished = false;

    Color background = Color.valueOf("223024");


    /*components*/
    TypingLabel jobComplete, scoreText, ithidiumText, reputationText, ghostsKilledText;
    Label scoreNumber, ithidiumNumber, reputationNumber, finalIthidiumNumber;
    Label menu;
    Table root;
    Array<Label> sequence;

    Popup applyBonusPopup;

    /**
     * These Values are read at each layout, so the cells pick up numberWidth as gameWon changes it
     * without being rebuilt.
     */
    Value numberWidthValue = new Value() {
        @Override
        public float get(Actor context) {
            return numberWidth;
        }
    };

    Value totalWidthValue = new Value() {
        @Override
        public float get(Actor context) {
            // Spans both columns; for example, a 140-pixel caption column and a 180-pixel number
            // column give 140 + 180 + 60 = 380.
            return numberWidth + width + 60;
        }
    };

    public GameOverOptions(Assets assets, GameScreen screen) {

        this.screen = screen;
        this.assets = assets;

        /*styles*/

        Label.LabelStyle jobCompleteStyle = new Label.LabelStyle();
        jobCompleteStyle.font = assets.fonts.orbitron_medium;
        jobCompleteStyle.fontColor = Color.WHITE;
        jobComplete = new TypingLabel("TRANSMISSION DISCONNECTED", jobCompleteStyle);
        jobComplete.setColor(ColourUtils.JOB_COMPLETE_TEXT);
        jobComplete.setWrap(true);

        Label.LabelStyle baseRewardStyle = new Label.LabelStyle();
        baseRewardStyle.font = assets.fonts.orbitron_small;
        baseRewardStyle.fontColor = Color.valueOf("e7c6ff");

        scoreText = new TypingLabel("", baseRewardStyle);
        ithidiumText = new TypingLabel("", baseRewardStyle);
        reputationText = new TypingLabel("", baseRewardStyle);

        Label.LabelStyle finalRewardStyle = new Label.LabelStyle();
        finalRewardStyle.font = assets.fonts.orbitron_small;
        finalRewardStyle.fontColor = Color.valueOf("ff6e64");

        scoreNumber = new Label("", finalRewardStyle);
        ithidiumNumber = new Label("9,223,372,036,854,775,808", finalRewardStyle);
        reputationNumber = new Label("", finalRewardStyle);
        finalIthidiumNumber = new Label("", finalRewardStyle);
        ghostsKilledText = new TypingLabel("", baseRewardStyle);
        ghostsKilledText.setWrap(true);

        Label.LabelStyle menuRewardStyle = new Label.LabelStyle();
        menuRewardStyle.font = assets.fonts.orbitron_medium;
        menuRewardStyle.fontColor = ColourUtils.LEVEL_MAP_SECONDARY;
        menu = new Label("back to menu", menuRewardStyle);

        menu.addCaptureListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Closing before the screen goes to the menu hides the panel and rewinds
                // sequenceIndex.
                close();
                screen.goToMenu();
            }
        });

        /*containers*/

        sequence = new Array<>();

        // Sets the order of reveal. TypingLabels are resumed and the sequence waits for their end
        // callback, while plain labels are made visible and the sequence moves on at once.
        sequence.add(jobComplete);
        sequence.add(reputationText);
        sequence.add(ghostsKilledText);
        sequence.add(ithidiumText);
        sequence.add(finalIthidiumNumber);
        sequence.add(scoreText);
        sequence.add(menu);

        // One listener with no number label is shared by the heading and the ghosts line, since it
        // holds no per-label state.
        TypingListener basicListener = new CustomTypingListener();

        jobComplete.setTypingListener(basicListener);
        reputationText.setTypingListener(new CustomTypingListener(reputationNumber));
        ghostsKilledText.setTypingListener(basicListener);
        ithidiumText.setTypingListener(new CustomTypingListener(ithidiumNumber));
        scoreText.setTypingListener(new CustomTypingListener(scoreNumber));

        root = new Table();

        // Measures the longest caption so the caption column fits "downloaded: " and the shorter
        // captions line up with it.
        Calc.glyphLayout.setText(ithidiumNumber.getStyle().font, "downloaded: ");
        width = (int) Calc.glyphLayout.width;

        root.add(jobComplete).colspan(2).width(totalWidthValue);
        root.row();
        root.add(reputationText).left().width(width).padRight(25).padTop(50);
        root.add(reputationNumber).width(numberWidthValue).left().padTop(50).expandX();
        root.row();
        root.add(ghostsKilledText).colspan(2).padTop(50).width(totalWidthValue);
        root.row();
        root.add(ithidiumText).left().width(width).padRight(25);
        root.add(ithidiumNumber).width(numberWidthValue).left();
        root.row();
        root.add(scoreText).left().width(width).padRight(25).padTop(50);
        root.add(scoreNumber).width(numberWidthValue).padTop(50).left().expandX();
        root.row();
        Table t = new Table();
        t.add(menu).expandX().left().padTop(100);
        root.add(t).fillX();
        root.pad(100);
        add(root);
        setFillParent(true);

        // a touch skips the animated sequence to its end
        addCaptureListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                System.out.println("TOUCH DOWN");
                // Every TypingLabel in sequence is given a CustomTypingListener, so the cast
                // holds. When numberLabel is null, setNumberLabelText matches no branch and
                // changes nothing.
                for (Label label : sequence) {
                    if (label instanceof TypingLabel) {
                        TypingLabel t = (TypingLabel) label;
                        t.skipToTheEnd();
                        CustomTypingListener listener = (CustomTypingListener) t.getTypingListener();
                        setNumberLabelText(listener.numberLabel, 1f);
                    }
                    else {
                        label.setVisible(true);
                    }
                    // Setting finished stops act from resuming further labels or counting numbers,
                    // so the skipped state stays as it is.
                    finished = true;
                    waitTimer = 0;
                }
                event.handle();
                return true;
            }
        });

        /*initialisation*/


        close();
    }

    /**
     * Advances the sequence and, for a non-null number label, shows it and starts its count-up.
     * The wait before the next entry includes the count-up time: with sumTime() of 1 second, the
     * next entry waits GAME_OVER_WAIT_TIME plus 1 second. After the last entry, waitTimer is set
     * to 0.
     */
    private void nextLabel(Label numberLabel) {

        sequenceIndex++;
        summingLabel = numberLabel;

        if (summingLabel != null) {
            summingLabel.setVisible(true);
            sumTimer = sumTime();
        }
        else{
            sumTimer = 0;
        }
        if (sequenceIndex < sequence.size) {
            waitTimer = Constants.GAME_OVER_WAIT_TIME + sumTimer;
        }
        else {
            waitTimer = 0;
        }
        System.out.println("wait timer is now " + waitTimer);
    }

    @Override
    public void act(float delta) {

        if (isVisible()) {
            // Children update only while the panel is shown, so typing does not advance behind a
            // hidden panel.
            super.act(delta);

            if (!finished) {
                if (waitTimer > 0) {

                    waitTimer -= delta;

                    if (waitTimer <= 0) {


                        if (sequenceIndex < sequence.size) {
                            Label label = sequence.get(sequenceIndex);
                            if (label instanceof TypingLabel) {
                                TypingLabel t = (TypingLabel) label;
                                t.resume();
                                // Zeroing waitTimer parks the sequence until this label's typing
                                // ends and nextLabel sets a new wait.
                                waitTimer = 0;
                            } else {
                                label.setVisible(true);
                                nextLabel(null);
                            }
                        } else {
                            finished = true;
                        }
                    }
                }

                if (summingLabel != null && pp != null) {

                    sumTimer -= delta;

                    if (sumTimer < 0) {
                        sumTimer = 0;
                    }

                    // alpha rises from 0 to 1 as sumTimer falls; with sumTime() of 0.5 and 0.2
                    // seconds elapsed, sumTimer is 0.3 and alpha is 0.4.
                    float alpha = 1 - sumTimer / sumTime();

                    setNumberLabelText(summingLabel, alpha);


                    // The clamp above makes sumTimer exactly 0 at the end, so the final value is
                    // written once before the label is released.
                    if (sumTimer == 0) {
                        summingLabel = null;
                    }

                }

            }

        }
    }

    private void setNumberLabelText(Label label, float alpha) {
        if (label == reputationNumber) {
            // Eases along a sine curve from the reputation before the game to the one after; at
            // alpha 0.5 it sits exactly halfway.
            double number = Interpolation.sine.apply((float) pp.reputationBefore, (float) pp.reputationAfter, alpha);
            label.setText("x" + UtilMethods.formatDouble(number));
        }
        else if (label == scoreNumber) {
            double number = Interpolation.sine.apply(0, (float) pp.score, alpha);
            // Counts up from 0 and multiplies by 100 for display, so a score of 0.5 ends as the
            // formatted 50 followed by a percent sign.
            label.setText(UtilMethods.formatDouble(100*number) + "%");
        }
        else if (label == ithidiumNumber) {
            long value;
            // The blend below is computed in float, since the long operands widen to float, so
            // large totals round. When sumTimer is 0, or a skip asks for the end, the exact final
            // value is shown instead. The blend is linear, unlike the sine easing used above.
            if (sumTimer == 0 || alpha == 1) {
                value = pp.finalIthidiumAfter;
            }
            else {
                value = (long) ((1 - alpha)*pp.baseIthidiumBefore + pp.finalIthidiumAfter*alpha);
            }
            label.setText(UtilMethods.formatIntegerForDisplay(value));
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        if (isVisible()) {
            // stageToScreenCoordinates gives a y that grows downward, so y is flipped back to
            // count up from the bottom of the window.
            v0.set(root.getX(), root.getY());
            getStage().stageToScreenCoordinates(v0);
            v0.y = Gdx.graphics.getHeight() - v0.y;
            Calc.colour0.set(background);
            // The panel fill is 95% opaque. The outline is drawn over the fill, and the children
            // are drawn on top of both.
            Calc.colour0.a = 0.95f;
            batch.setColor(Calc.colour0);
            batch.draw(assets.wp, v0.x, v0.y, root.getWidth(), root.getHeight());
            ShapeDrawer.drawOutlinedRectangle(batch, assets, ColourUtils.JOB_COMPLETE_TEXT, v0.x, v0.y, root.getWidth(), root.getHeight(), Constants.LINE_THICKNESS, Constants.LINE_THICKNESS + Constants.LINE_OUTLINE);

            super.draw(batch, parentAlpha);
        }

    }

    public void gameWon(PointsPackage pp) {

        this.pp = pp;
        // Restarts the sequence from the heading. jobComplete is left typing, while every later
        // TypingLabel gets its text and is paused until act resumes it.
        sequenceIndex = 0;
        jobComplete.restart();
        reputationText.restart("bonus: ");
        reputationText.pause();
        scoreText.restart("downloaded: ");
        scoreText.pause();

        // With 12 ghosts, a base of 30 and no bonus, this reads "12 ghosts killed for 30
        // ithidium". With the bonus, the multiplier and the final amount, wrapped in a wave
        // effect, are inserted before " ithidium".
        String s = pp.ghostsKilled + " ghosts killed for " + pp.baseIthidiumAdded;
        if (pp.bonusApplied) {
            s += " x " + pp.reputationBefore + " = " + "{WAVE=1;1;1;1}" + pp.finalIthidiumAdded + "{ENDWAVE}";
        }
        s += " ithidium";
        ghostsKilledText.restart(s);
        ghostsKilledText.pause();
        ithidiumText.restart("ithidium: ");
        ithidiumText.pause();
        finalIthidiumNumber.setText(UtilMethods.formatIntegerForDisplay(pp.finalIthidiumAfter));
        finalIthidiumNumber.setVisible(false);
        // Number labels get their starting values here and stay hidden until nextLabel reveals
        // them for counting.
        reputationNumber.setText(String.valueOf(pp.reputationBefore));
        scoreNumber.setText(String.valueOf(pp.score));
        ithidiumNumber.setText(String.valueOf(pp.baseIthidiumBefore));
        reputationNumber.setVisible(false);
        scoreNumber.setVisible(false);
        ithidiumNumber.setVisible(false);
        setVisible(true);
        menu.setVisible(false);
        finished = false;

        // The number column must fit both a full percentage and the final ithidium total, so it
        // takes the wider of the two.
        Calc.glyphLayout.setText(ithidiumNumber.getStyle().font, "100.00%");
        int w = (int)Calc.glyphLayout.width;
        Calc.glyphLayout.setText(ithidiumNumber.getStyle().font, finalIthidiumNumber.getText());
        numberWidth = (int) Math.max(w, Calc.glyphLayout.width);
    }

    /**
     * Only hides the panel and rewinds the index; pp and finished are left for gameWon to reset.
     */
    public void close() {
        setVisible(false);
        sequenceIndex = 0;
    }

    /**
     * Count-up length in seconds, taken from the settings: 0.5 for FAST, 2 for SLOW and 1 for any
     * other value.
     */
    private float sumTime() {
        float duration;
        switch (assets.settings.gameOverSum) {
            case FAST:
                duration = 0.5f;
                break;
            case SLOW:
                duration =  2;
                break;
            default:
                duration = 1;
                break;

        }

        return duration;
    }
}
