/*
 * Turns the lines of intro.txt into typing labels, grouped into pages that each live in their own
 * top-aligned table on the stage. Within a page, the shared typing listener's end callback
 * advances sentenceIndex and restarts the next label; when a page runs out, it sets waiting so
 * draw shows a blinking cursor. A touch either completes the current sentence or, once the page is
 * done, hides it and starts the next. A "title" event inside the text starts closing music and a
 * timer that act counts down before zooming the menu stage back in. The constructor calls reset,
 * which needs at least one page.
 */
package com.velveza.vanishingtransmission.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.rafaskoberg.gdx.typinglabel.TypingAdapter;
import com.rafaskoberg.gdx.typinglabel.TypingLabel;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.Sounds;
import com.velveza.vanishingtransmission.utils.Calc;

public class IntroStage extends Stage {

    /**
     * Raw lines; each non-separator line is later prefixed with typing tokens.
     */
    String[] text;
    /**
     * The outer index is pageIndex and the inner one is sentenceIndex. All labels of a page share
     * one parent table, so first().getParent() stands for the whole page.
     */
    Array< Array<TypingLabel> > pages;
    int sentenceIndex = 0;
    int pageIndex = 0;
    /**
     * True once every sentence of the current page has been typed; draw shows the cursor only
     * then.
     */
    boolean waiting = false;
    private float rectW = 30;
    private float rectH = 50;
    private MenuStage menuStage;
    Assets assets;
    /**
     * Seconds left before zooming back to the menu; 0 means no countdown is running.
     */
    private float toMenuTimer = 0;
    OrthographicCamera camera;

    public IntroStage(Viewport viewport, PolygonSpriteBatch batch, MenuStage menuStage, Assets assets) {
        super(viewport, batch);
        this.assets = assets;
        this.menuStage = menuStage;

        // The cast needs the viewport to hold an OrthographicCamera, as the ScreenViewport built
        // by MenuScreen does.
        camera = (OrthographicCamera) viewport.getCamera();
        FileHandle handle = Gdx.files.internal("intro.txt");
        // Splitting on a newline alone leaves a trailing carriage return on lines ending in one,
        // which adds a byte to the short-line test below.
        text = handle.readString().split("\n");

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = assets.fonts.INTRO;
        style.fontColor = Color.WHITE;
        Calc.glyphLayout.setText(assets.fonts.INTRO, "O");
        // The cursor block is one letter O wide and 1.25 times the cap height tall.
        rectW = Calc.glyphLayout.width;
        rectH = assets.fonts.INTRO.getCapHeight()*1.25f;
        TypingAdapter listener = new TypingAdapter() {
            @Override
            public void end() {
                // Every label shares this listener, so only the end of the current sentence
                // advances the index.
                if(pages.get(pageIndex).get(sentenceIndex).hasEnded()) {
                    sentenceIndex++;
                    // With sentences left, the next one starts typing; past the last one the page
                    // is finished and the cursor is shown.
                    if(pageIndex < pages.size && sentenceIndex < pages.get(pageIndex).size) {
                        System.out.println("restart");
                        pages.get(pageIndex).get(sentenceIndex).restart();
                        setWaiting(false);
                    } else {
                        setWaiting(true);
                    }
                }
            }

            @Override
            public void event(String event) {
                System.out.println("Received text event: " + event);
                // The title event plays the non-looping closing music and starts a 7.3 second
                // countdown that act turns into the zoom back to the menu.
                if(event.equals("title")) {
                    assets.sounds.playMusic(Sounds.MusicType.INTRO_OVER, false);
                    toMenuTimer = 7.3f;
                }
            }

            @Override
            public String replaceVariable(String variable) {
                return null;
            }

            @Override
            public void onChar(Character ch) {
            }
        };
        addListener(new InputListener() {
            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                // For example, on a last page of 5 sentences, touches are ignored from
                // sentenceIndex 3 on. The zoom check uses the camera that MenuScreen sets to the
                // menu zoom minus 99, which stays below 1 until the menu camera reaches zoom 100.
                if(pageIndex == pages.size-1 && sentenceIndex >= pages.get(pageIndex).size-2) {
                    // Touches are ignored during the last sentences
                } else if(getCamera().zoom < 1) {
                    // Touches are ignored while zoomed out
                } else {
                    System.out.println("touched HUD sent index is " + sentenceIndex + "  pageIndex " + pageIndex);
                    System.out.println("pages " + pages.size);
                    System.out.println("pages.get(pageIndex) " + pages.get(pageIndex).size);
                    if (sentenceIndex < pages.get(pageIndex).size) {
                        // Mid-page, a touch only shows the current sentence in full.
                        pages.get(pageIndex).get(sentenceIndex).skipToTheEnd(false);
                    } else {
                        System.out.println("no sentences left");
                        // Page complete: hide it, show the next page and start its first sentence
                        // from index 0.
                        if(pageIndex < pages.size-1) {
                            pages.get(pageIndex).first().getParent().setVisible(false);
                            pageIndex++;
                            sentenceIndex=0;
                            pages.get(pageIndex).first().getParent().setVisible(true);
                            pages.get(pageIndex).first().restart();
                            setWaiting(false);
                        } else {
                            System.out.println("GO TO MENU (shouldn't be here though)");
                            menuStage.lerpBetweenZooms(false, 1f / 16f);
                        }
                    }
                    System.out.println("skipping to end");
                }
                return true;
            }
        });
        pages = new Array<Array<TypingLabel>>();
        Table currentTable = new Table();
        Array<TypingLabel> page = null;
        // Short or empty lines separate pages
        for (int i=0;i<=text.length;i++) {
            // Length is measured in bytes of the default charset, so up to three single-byte
            // characters count as a separator, but fewer multi-byte ones.
            if(i==text.length || text[i].getBytes().length <= 3) {
                // A short line that follows another, or starts the text, ends no page.
                if(!currentTable.hasChildren()) continue;
                // Labels are copied in table order, which is their order in the file.
                page = new Array<TypingLabel>();
                for(Actor a : currentTable.getChildren()) {
                    page.add((TypingLabel)a);
                }
                pages.add(page);
                currentTable.setFillParent(true);
                currentTable.align(Align.top);
                currentTable.padTop(50);
                addActor(currentTable);
                currentTable = new Table();
            } else {
                // The prefix makes each sentence green, sets its typing speed and adds a pause
                // before typing begins, all as typing-label tokens.
                text[i] = "{COLOR=GREEN}{SPEED=0.5}{WAIT=2}"+text[i];
                TypingLabel label = new TypingLabel(text[i], style);
                label.parseTokens();
                label.setWrap(true);
                label.setTypingListener(listener);
                // Screens narrower than 1000 px get 10 px of total margin and 5 px between
                // sentences; wider ones get 100 px and 20 px.
                if(Gdx.graphics.getWidth() < 1000) {
                    currentTable.add(label).width(Gdx.graphics.getWidth() - 10).spaceBottom(5).top();
                } else {
                    currentTable.add(label).width(Gdx.graphics.getWidth() - 100).spaceBottom(20).top();
                }
                currentTable.row();
            }
        }
        setDebugAll(true);
        // reset reads pages.first(), so the text must hold at least one non-separator line.
        reset();
    }

    private void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    /**
     * Every label is restarted and paused so none types on its own, then only the first sentence
     * of the first page is restarted. The first page is shown and all others hidden. The intro
     * music starts looping only when no music is already playing, so a reset during playback keeps
     * the current track.
     */
    public void reset() {
        for(Array<TypingLabel> page : pages) {
            for (TypingLabel sentence : page) {
                sentence.restart();
                sentence.pause();
            }
        }
        pages.first().first().restart();
        pages.first().first().getParent().setVisible(true);
        for (int i=1;i<pages.size;i++) {
            pages.get(i).first().getParent().setVisible(false);
        }
        waiting = false;
        sentenceIndex=0;
        pageIndex=0;
        toMenuTimer = 0;
        if(!assets.sounds.isMusicPlaying()) {
            assets.sounds.playMusic(Sounds.MusicType.INTRO, true);
        }
    }

    /**
     * The countdown fires once: it is clamped to 0 on expiry, so the zoom call is not repeated on
     * later frames.
     */
    public void act(float delta) {
        super.act(delta);
        if(toMenuTimer > 0) {
            toMenuTimer -= delta;
            if(toMenuTimer <= 0) {
                toMenuTimer = 0;
                menuStage.lerpBetweenZooms(false, 1f/16f);
            }
        }
    }

    public void draw() {
        if(getRoot().isVisible()) {
            Batch batch = getBatch();
            // Draws with the stage's own camera, whose zoom MenuScreen changes each frame.
            camera.update();

            batch.setProjectionMatrix(camera.combined);
            getRoot().draw(batch, 1);
            if (waiting) {
                // Blinking cursor after the last label of the page
                if ((int) (2 * MenuScreen.runTime) % 2 == 0) {
                    batch.setColor(Color.GREEN);
                    TypingLabel lastLabel = pages.get(pageIndex).get(pages.get(pageIndex).size - 1);
                    // Maps a point one cursor width right and one cursor height below the last
                    // label's origin to stage and then screen coordinates, then flips y back from
                    // the top-left screen origin to a bottom-up one. The negative width below
                    // draws the block leftwards from that point.
                    Calc.VEC2_1.set(rectW, -rectH);
                    lastLabel.localToStageCoordinates(Calc.VEC2_1);
                    stageToScreenCoordinates(Calc.VEC2_1);
                    Calc.VEC2_1.y = Gdx.graphics.getHeight() - Calc.VEC2_1.y;

                    batch.draw(assets.wp, Calc.VEC2_1.x, Calc.VEC2_1.y, -rectW, rectH);
                }
            }
        }
    }

    /**
     * Returns the concrete OrthographicCamera so callers can set its zoom.
     */
    public OrthographicCamera getCamera() {
        return camera;
    }
}
