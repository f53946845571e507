/*
 * Plays the lead-in before a ghost wave. incomingWave starts a six-second countdown, a glitch
 * sound and shader glitch settings, and act starts the wave through the game's ghost manager when
 * the countdown reaches zero. Two stacked full-screen labels show warning text during part of the
 * countdown, but only at the GLITCH_AND_TEXT drama level. initialise must be called with the game
 * before act, and it clears the countdown so nothing shows until the next wave.
 */
package com.velveza.vanishingtransmission.game.visuals.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.Sounds;
import com.velveza.vanishingtransmission.game.games.MainGame;
import com.velveza.vanishingtransmission.utils.graphics.ShaderEffects;

public class WaveIntro extends Table {
    MainGame game;
    float timer = 0;
    float totalTime;
    int wave;
    Assets assets;
    Label englishLabel;
    Label japaneseLabel;

    public WaveIntro (Assets assets){
        this.assets = assets;

        Label.LabelStyle l = new Label.LabelStyle();
        l.font = assets.fonts.kei_large_outlined;
        l.fontColor = Color.WHITE;

        englishLabel = new Label("NETWORK OVERLOAD", l);
        japaneseLabel = new Label("き過負荷エラー", l);

        add(englishLabel);
        row();
        add(japaneseLabel);
        setFillParent(true);
    }

    public void initialise(MainGame game) {
        this.game = game;
        timer = 0;
        totalTime = 0;
        wave = 0;
    }

    public void act(float delta){
        // Pausing freezes the countdown and the labels' actions, since super.act runs only while
        // counting down; startWave fires once, on the frame the timer reaches zero or below.
        if(!game.isPaused() && timer > 0){
            timer -= delta;
            super.act(delta);
            if(timer <= 0){
                timer = 0;
                game.getGhostManager().startWave();
            }
        }
    }

    public void draw(Batch batch, float parentAlpha){
        // With a six-second countdown the text shows while 2 < timer < 5, that is, from 1 to 4
        // after the wave is announced.
        if(timer > 2f && timer < totalTime - 1f) super.draw(batch, parentAlpha);
    }

    public void incomingWave(int wave, DramaLevel drama) {
        this.wave = wave;
        timer = 6;
        // totalTime keeps the starting length so that draw can tell how long the countdown has
        // been running.
        totalTime = timer;
        assets.sounds.playSound(assets.sounds.gameGlitch, Sounds.SoundType.GAME, 0.30f);
        switch(drama){
            case GLITCH_AND_TEXT:
                assets.shaderEffects.chromaticAberrations = ShaderEffects.Strength.WEAK;
                assets.shaderEffects.distortions = ShaderEffects.Strength.WEAK;
                assets.shaderEffects.staticBars = ShaderEffects.Strength.WEAK;
                assets.shaderEffects.screenOffsets = ShaderEffects.Strength.OFF;
                // The glitch effect gets timer - 2 here, which is 4, whereas GLITCH_ONLY passes
                // the full 6.
                assets.shaderEffects.turnOnGlitchEffect(timer - 2f);

                englishLabel.setVisible(true);
                japaneseLabel.setVisible(true);
                break;

            case GLITCH_ONLY:
                assets.shaderEffects.chromaticAberrations = ShaderEffects.Strength.STRONG;
                assets.shaderEffects.distortions = ShaderEffects.Strength.OFF;
                assets.shaderEffects.staticBars = ShaderEffects.Strength.OFF;
                assets.shaderEffects.screenOffsets = ShaderEffects.Strength.OFF;
                assets.shaderEffects.turnOnGlitchEffect(timer);

                // Hiding the labels keeps the text off screen even while draw's time window is
                // open.
                englishLabel.setVisible(false);
                japaneseLabel.setVisible(false);
                break;
        }
    }

    public enum DramaLevel{
        GLITCH_ONLY,
        GLITCH_AND_TEXT
    }
}
