/*
 * Shows one-time tutorial tips as a modal overlay. The constructor loads tip texts, keyed by
 * Pointer names, from the internal JSON file "tutorial". startPointer displays a tip only if it
 * has text and has not been marked viewed in the "pointers" preferences; it then marks the tip
 * viewed and pauses the attached game. Clicking OK plays a sound, hides the tip and restores the
 * game's earlier pause state via startPointer(OFF). After FINAL_DESCRIPTION is dismissed nothing
 * more runs until setGame clears the finished flag, and resetPointers clears the viewed flags.
 */
package com.velveza.vanishingtransmission.game.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.Sounds;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.ColourUtils;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.graphics.ShapeDrawer;

public class Tutorial extends Table {
    public enum Pointer {
        OFF, SELECT_SHIPS, START_GAME, DATA, SPEEDS, FROZEN, GHOSTS_APPEAR, PLANET_DIED, ATTACKING, FINAL_DESCRIPTION;

        /**
         * Returns the constant declared after this one, or OFF after the last one
         * (FINAL_DESCRIPTION).
         */
        public Pointer next() {
            boolean next = false;
            for(Pointer pointer : Pointer.values()) {
                if(next) {
                    return pointer;
                }
                if(pointer == this) {
                    next = true;
                }
            }
            return OFF;
        }

        /**
         * Counts the constants declared before this one, giving its declaration position; for
         * example DATA yields 3.
         */
        public int getIndex() {
            int index = 0;
            for(Pointer pointer : Pointer.values()) {
                if(pointer == this) {
                    break;
                }
                index++;
            }
            return index;
        }

        /**
         * Writes false for every constant and flushes, so every tip can be shown again by
         * startPointer.
         */
        public static void resetPointers() {
            Preferences prefs = Gdx.app.getPreferences("pointers");
            for(Pointer pt : Pointer.values()) {
                prefs.putBoolean(pt.toString(), false);
            }
            prefs.flush();
        }
    }


    private Pointer currentPointer;

    private Assets asset;

    /**
     * The game's pause state captured when a tip opens, so hiding the tip unpauses only a game
     * that was running beforehand; a player-paused game stays paused.
     */
    private boolean wasPaused;
    private MainGame game;
    /**
     * Set when FINAL_DESCRIPTION is dismissed; while true, startPointer, act and draw do nothing
     * and OK clicks are ignored.
     */
    private boolean finished = false;

    private Vector2 v = Calc.VEC2_1;
    private float pad = 20;

    /**
     * Countdown in seconds; when act brings it to zero or below, queuedPointer is started.
     */
    private float timer = 0;

    private ObjectMap<Pointer, String> texts;

    private Label text, ok;

    private Table okTable;
    private Table messageTable;

    private Color backgroundColor;

    private Pointer queuedPointer;

    public Tutorial(Assets asset) {
        this.asset = asset;

        Json json = new Json();
        // Every key must be a Pointer name, because Pointer.valueOf throws
        // IllegalArgumentException for any other key.
        ObjectMap<String, String> map = json.fromJson(ObjectMap.class, Gdx.files.internal("tutorial"));
        texts = new ObjectMap<Pointer, String>(Pointer.values().length);
        for(String key : map.keys()) {
            texts.put(Pointer.valueOf(key), map.get(key));
        }

        Label.LabelStyle ptrStyle = new Label.LabelStyle(asset.fonts.INTRO, Color.valueOf("64ff46"));
        Label.LabelStyle okStyle = new Label.LabelStyle(asset.fonts.SUBTITLE, Color.ORANGE);

        text = new Label("", ptrStyle);
        text.setWrap(true);

        ok = new Label("OK", okStyle);

        messageTable = new Table();

        Table wrapper = new Table();

        wrapper.add(text).expandX().fillX().padBottom(25);

        messageTable.add(wrapper).expandX().fillX().pad(pad).width(Value.percentWidth(1f, wrapper));


        okTable = new Table();

        okTable.add(ok).pad(pad);

        messageTable.add(okTable).bottom().right().pad(0,0,Constants.LINE_THICKNESS + Constants.LINE_OUTLINE * 0.5f, Constants.LINE_THICKNESS + Constants.LINE_OUTLINE * 0.5f);

        add(messageTable).expandX().fillX();

        okTable.setTouchable(Touchable.enabled);

        okTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Once FINAL_DESCRIPTION has been dismissed, the tutorial is finished and ignores
                // further clicks until the next game.
                if(!finished) {
                    asset.sounds.playSound(asset.sounds.planetClick, Sounds.SoundType.UI, 1f);

                    // Only START_GAME adds a step here, starting the CONNECTING music; every case
                    // then ends with startPointer(OFF) below.
                    switch (currentPointer) {
                        case START_GAME:
                            asset.sounds.playMusic(Sounds.MusicType.CONNECTING, false);
                            break;

                        case FINAL_DESCRIPTION:
                            // Hides and unpauses through startPointer(OFF) before finished is set,
                            // since startPointer does nothing once finished is true; the
                            // startPointer(OFF) after the switch then has no effect.
                            setVisible(false);
                            startPointer(Pointer.OFF);
                            finished = true;
                            break;

                        default:
                            break;
                    }
                    startPointer(Pointer.OFF);
                    // Cancelling stops the click from propagating further, including to the
                    // overlay's own touch listener.
                    event.cancel();
                }
            }
        });

        setTouchable(Touchable.enabled);

        addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // While a tip is showing, touches on the overlay are cancelled so they do not
                // propagate to its ancestors.
                if(!finished && currentPointer != Pointer.OFF) {
                    event.cancel();
                }
            }
        });

        backgroundColor = new Color(Color.GRAY);
        backgroundColor.a = 0.9f;

        // Starts in the OFF state; this hides the overlay only if the loaded texts contain an OFF
        // entry, and game is still null so nothing is unpaused.
        startPointer(Pointer.OFF);
    }

    public boolean startPointer(Pointer pointer) {
        // If the tutorial is finished, the pointer is null or it has no text, nothing changes and
        // false is returned, so OFF needs its own entry in the texts.
        if(!finished && pointer != null && texts.get(pointer) != null) {
            Preferences prefs = Gdx.app.getPreferences("pointers");


            // A key never written reads false, and OFF is never stored as true here, so this check
            // never blocks OFF.
            boolean alreadyViewed = prefs.getBoolean(pointer.toString());

            if (alreadyViewed) {
                return false;
            }

            // Flushing at once keeps the tip from showing again, even after a restart, until
            // resetPointers.
            if (pointer != Pointer.OFF) {
                prefs.putBoolean(pointer.toString(), true);
                prefs.flush();
            }

            currentPointer = pointer;


            text.setText(texts.get(pointer));


            // Returns false for OFF even though the overlay was hidden, so true means a tip is now
            // on screen.
            if (pointer == Pointer.OFF) {
                setVisible(false);

                if (game != null && !wasPaused) {
                    game.setPaused(false);
                }

                return false;
            } else {
                setVisible(true);

                if (game != null) {
                    wasPaused = game.isPaused();
                    game.setPaused(true);
                }
            }

            return true;
        }
        return false;
    }

    @Override
    public void act(float delta) {
        if(!finished) {
            super.act(delta);

            if (timer > 0) {
                timer -= delta;
                if (timer <= 0) {
                    // The queued pointer still goes through the finished, text and viewed checks
                    // in startPointer.
                    startPointer(queuedPointer);
                    timer = 0;
                }
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if(!finished) {
            // Converts the table's local origin to stage coordinates through the shared scratch
            // vector Calc.VEC2_1, so the background fill lines up with the table's bounds.
            Calc.VEC2_1.set(0, 0);

            localToStageCoordinates(Calc.VEC2_1);

            batch.setColor(ColourUtils.BACKGROUND_GREY);
            batch.draw(asset.wp, Calc.VEC2_1.x, Calc.VEC2_1.y, getWidth(), getHeight());

            // Borders are drawn before super.draw, so the tip text and OK label appear on top of
            // them.
            ShapeDrawer.drawOutlinedActorBorder(batch, asset, messageTable, ColourUtils.LEVEL_MAP_SECONDARY, 0f);
            ShapeDrawer.drawOutlinedActorBorder(batch, asset, okTable, ColourUtils.MENU_RED, 0f);

            super.draw(batch, parentAlpha);
        }
    }

    public Pointer getCurrentPointer() {
        return currentPointer;
    }

    /**
     * Clearing finished lets tips appear in the new game; tips already viewed stay hidden until
     * resetPointers.
     */
    public void setGame(MainGame game) {
        this.game = game;
        // A new game may show the tips again once they have been reset.
        finished = false;
    }
}
