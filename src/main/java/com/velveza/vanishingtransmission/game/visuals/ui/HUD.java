/*
 * Builds and runs the on-screen overlay, drawn over the game stage with that stage's batch. The
 * constructor lays out a Stack whose layers, from bottom to top, are the main table, the subtitle,
 * the game-over panel and the wave intro. The main table holds the pause button, timer, flow meter
 * and ithidium counter on the left, the start button and tutorial in the centre, and the side
 * button bar on the right. initialise connects each component to a game and shows its caption, act
 * fades subtitles, and gameWon passes results to the game-over panel.
 */
package com.velveza.vanishingtransmission.game.visuals.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.VertexColourGame;
import com.velveza.vanishingtransmission.game.GameScreen;
import com.velveza.vanishingtransmission.game.PointsPackage;
import com.velveza.vanishingtransmission.game.games.LevelMaker;
import com.velveza.vanishingtransmission.game.games.MainGame;
import com.velveza.vanishingtransmission.game.games.Tutorial;
import com.velveza.vanishingtransmission.game.objects.Ghost;
import com.velveza.vanishingtransmission.game.objects.Planet;
import com.velveza.vanishingtransmission.game.visuals.FlowMeter2;
import com.velveza.vanishingtransmission.game.visuals.GameStage;
import com.velveza.vanishingtransmission.game.visuals.StartButton;
import com.velveza.vanishingtransmission.utils.Constants;

public class HUD extends Stage {

    GameStage gameStage;
    MainGame game;
    VertexColourGame vertexGame;
    Tutorial tutorial;

    Timer timer;

    Label subtitle;
    float subtitleTimer, subtitleAlpha;
    WaveIntro waveIntro;
    GameOverOptions gameOver;
    FlowMeter2 flowMeter2;
    IthidiumCounter ithidiumCounter;
    PauseButton pauseButton;


    /*buttons*/
    SideButtonBar sideButtonBar;
    StartButton startButton;

    public HUD(Viewport viewport, VertexColourGame game, GameScreen screen, GameStage graphStage, Assets assets) {

        // Shares the game stage's batch rather than creating its own.
        super(viewport, graphStage.getBatch());

        this.gameStage = graphStage;
        vertexGame = game;

        /*container*/

        Stack rootStack = new Stack();
        rootStack.setFillParent(true);

        Table rootTable = new Table();
        rootTable.setFillParent(true);
        rootStack.add(rootTable);

        /*styles*/
        Label.LabelStyle subtitleStyle = new Label.LabelStyle();
        subtitleStyle.font = assets.fonts.SUBTITLE;

        /* components */

        subtitle = new Label("", subtitleStyle);
        // Hidden until displaySubtitle is called, and not touchable, so it never takes input meant
        // for the layers below.
        subtitle.setVisible(false);
        subtitle.setAlignment(Align.bottom);
        subtitle.setTouchable(Touchable.disabled);
        subtitle.setWrap(true);

        Table subtitleTable = new Table();
        // The width is fixed at three quarters of the window width at construction time, and the
        // padding is a quarter of the subtitle table's height on each side.
        subtitleTable.add(subtitle).fill().expand().pad(Value.percentHeight(0.25f, subtitleTable)).width(Gdx.graphics.getWidth()*0.75f);
        subtitleTable.setFillParent(true);
        rootStack.add(subtitleTable);

        //LEFT SIDE
        Table leftTable = new Table();

        pauseButton = new PauseButton(assets);

        // Half the combined line and outline thickness. The top pads below subtract another half
        // outline, so stacked items sit closer together.
        float pad = (Constants.LINE_THICKNESS + Constants.LINE_OUTLINE)/2;

        leftTable.add(pauseButton).top().left().width(pauseButton.getWidth()).height(pauseButton.getHeight()).pad(pad);
        leftTable.row();


        timer = new Timer(assets);
        leftTable.add(timer).width(pauseButton.getWidth()).pad(pad - 0.5f*Constants.LINE_OUTLINE, pad, pad, pad);
        leftTable.row();
        flowMeter2 = new FlowMeter2(assets);
        leftTable.add(flowMeter2).width(50).expandY().fillY().top().left().pad(pad - 0.5f*Constants.LINE_OUTLINE, pad, pad, pad);
        leftTable.row();
        ithidiumCounter = new IthidiumCounter(assets, flowMeter2);
        leftTable.add(ithidiumCounter).bottom().left().padTop(pad - 0.5f*Constants.LINE_OUTLINE);
        rootTable.add(leftTable).left().top().expandY().fillY();


        Table centreTable = new Table();

        tutorial = new Tutorial(assets);

        startButton = new StartButton(assets, tutorial);
        centreTable.add(startButton).expand().height(pauseButton.getHeight()).top().left().pad(pad, pad - 0.5f*Constants.LINE_OUTLINE,pad,pad);
        centreTable.row();
        centreTable.add(tutorial).bottom().expandX().fillX().padRight(20);

        rootTable.add(centreTable).expand().fill();

        // RIGHT SIDE
        sideButtonBar = new SideButtonBar(game,screen,this);
        // The width covers both side-bar widths less half an outline.
        rootTable.add(sideButtonBar).expandY().right().width(SideButtonBar.SMALL_BUTTON_WIDTH + SideButtonBar.WIDTH - 0.5f*Constants.LINE_OUTLINE);

        // Added after the main table and subtitle, so the game-over panel draws over them, with
        // only the wave intro above it.
        gameOver = new GameOverOptions(assets, screen);
        rootStack.add(gameOver);

        waveIntro = new WaveIntro(assets);
        rootStack.add(waveIntro);

        addActor(rootStack);

    }

    public void initialise(MainGame game) {
        this.game = game;

        // For a LevelMaker only the game is recorded; no component is cleared or initialised.
        if (game instanceof LevelMaker) {
            return;
        }

        // Clears the previous run first by closing the game-over panel and resetting the start
        // button.
        clean();

        sideButtonBar.initialise(game);
        pauseButton.initialise(game);
        timer.initialise(game);
        waveIntro.initialise(game);
        startButton.initialise(game);
        flowMeter2.initialise(game);
        ithidiumCounter.initialise(game);
        tutorial.setGame(game);
        // Shows the level's caption for 8 seconds.
        displaySubtitle(game.getInfo().getCaption(), 8);

        openTutorialPointer(Tutorial.Pointer.SELECT_SHIPS);
    }

    public void reInitialise() {
        sideButtonBar.reInitialise();
    }

    public void startingGame() {
        startButton.startingGame();
    }

    public void killedGhost(Ghost ghost) {
    }

    @Override
    public void act(float delta) {
        // Returning before super.act means no actor in this stage updates while a LevelMaker is
        // active.
        if (game instanceof LevelMaker) {
            return;
        }

        // fade the subtitle in, then out during its last second
        if (subtitleTimer > 0) {
            subtitleTimer -= delta;
            // For an 8-second subtitle, alpha climbs by delta each frame during the first second
            // and then holds at 1. In the last second it equals the time remaining, reaching 0 as
            // the subtitle hides.
            if (subtitleTimer < 1) {
               subtitleAlpha = subtitleTimer;
            }
            else if (subtitleTimer > 1 && subtitleAlpha < 1) {
                subtitleAlpha += delta;
                if (subtitleAlpha > 1) {
                    subtitleAlpha = 1;
                }
            }
            subtitle.getColor().a = subtitleAlpha;
            if (subtitleTimer <= 0) {
                subtitle.setVisible(false);
            }
        }

        super.act(delta);

    }

    @Override
    public void draw() {

        // Bypasses Stage.draw: it only sets the projection and draws the root, without begin or
        // end, so the caller must already have begun the shared batch.
        if (getRoot().isVisible() && !(game instanceof LevelMaker)) {

            // time is used only when GameScreen.printPerformanceTimers is set, to log the
            // nanoseconds spent on each step.
            long time = 0;

            if (GameScreen.printPerformanceTimers) {
                System.out.println(" " + "HUD DRAW");
                time = TimeUtils.nanoTime();
            }

            Batch batch = getBatch();
            batch.setProjectionMatrix(getCamera().combined);

            if (GameScreen.printPerformanceTimers) {
                Gdx.app.log("   targeting " + "HUD", TimeUtils.timeSinceNanos(time) + " ns");
                time = TimeUtils.nanoTime();
            }

            getRoot().draw(batch, 1);

            if (GameScreen.printPerformanceTimers) {
                Gdx.app.log("   actors", TimeUtils.timeSinceNanos(time) + " ns");
                time = TimeUtils.nanoTime();
            }

        }

    }

    public void displaySubtitle(String string, float duration) {
        // Empty text is ignored and leaves any current subtitle as it is.
        if (!string.equals("")) {
            float shownDuration;
            // The shown time is at least 2 seconds, so the one-second fade-in and the one-second
            // fade-out both fit.
            if (duration < 2) {
                shownDuration = 2;
            }
            else {
                shownDuration = duration;
            }
            subtitle.setText("[" + string + "]");
            subtitle.setVisible(true);
            subtitleAlpha = 0;
            subtitleTimer = shownDuration;
            // Moves the subtitle to the top while the tutorial is visible, because the tutorial
            // sits at the bottom of the centre column.
            if (tutorial != null && tutorial.isVisible()) {
                subtitle.setAlignment(Align.top);
            }
            else {
                subtitle.setAlignment(Align.bottom);
            }
        }
    }

    public void openTutorialPointer(Tutorial.Pointer pointer) {
        if (tutorial != null) {
            tutorial.startPointer(pointer);
        }
    }
    public boolean tutorialOn() {
        return tutorial != null;
    }

    public void clean() {
        gameOver.close();
        startButton.clean();
    }



    public void resize() {

        sideButtonBar.resize(game);

    }

    public void movedGraphCamera(float deltX, float deltY) {

    }


    public void gameWon(PointsPackage pp) {
        // Stops the counter before the results panel starts its own count-up.
        ithidiumCounter.stopAdding();
        gameOver.gameWon(pp);
    }

    public void clickedVertex(Planet planet, Vector2 screenCoords) {
    }

    public WaveIntro getWaveIntro() {
        return waveIntro;
    }

    public PauseButton getPauseButton() {
        return pauseButton;
    }

    public IthidiumCounter getIthidiumCounter() {
        return ithidiumCounter;
    }

}
