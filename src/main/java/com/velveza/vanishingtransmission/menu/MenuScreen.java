/*
 * Runs the menu: a MenuStage seen through a GraphCamera, an IntroStage and a PopupStage on their
 * own screen-sized cameras, a Grid backdrop and the star field. Input passes through a multiplexer
 * to the key processor, gesture detector, popup, menu and intro stages, in that order. While the
 * intro popup is visible, render draws only the backdrop and popups. Otherwise it fires random
 * glitch effects, updates the camera, derives the intro camera zoom from the menu zoom and draws
 * everything, inside the shader effect pass when that is on. The static runTime, zoom and invZoom
 * are refreshed here for other classes to read.
 */
package com.velveza.vanishingtransmission.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.Sounds;
import com.velveza.vanishingtransmission.VertexColourGame;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.FrameRate;
import com.velveza.vanishingtransmission.utils.graphics.GraphCamera;
import com.velveza.vanishingtransmission.utils.graphics.ShaderEffects;

import java.util.concurrent.ThreadLocalRandom;

public class MenuScreen implements Screen {

    /**
     * Seconds accumulated across render calls; IntroStage uses it to blink its cursor.
     */
    public static float runTime = 0;
    /**
     * Updated only on the normal render path, not while the intro popup is shown.
     */
    public static float zoom = 1;
    public static float invZoom = 0.1f;
    FrameRate frameRate;
    /**
     * Seconds until the next glitch; the first comes after 5 s, later ones after 5 to 15 s.
     */
    private float glitchTimer = 5;
    VertexColourGame game;
    Assets assets;
    GraphCamera menuCamera;
    MenuStage stage;
    IntroStage introStage;
    PopupStage popupStage;
    Grid grid;
    private boolean intro = false;
    InputMultiplexer multiplexer;

    public MenuScreen(VertexColourGame vertexColourGame, Assets assets, boolean startAtIntro) {
        this.game = vertexColourGame;
        this.assets = assets;
        this.intro = startAtIntro;

        menuCamera = new GraphCamera();
        menuCamera.setMinZoom(1);
        menuCamera.setMaxZoom(1);
        menuCamera.setPixelPerfect(true);
        menuCamera.setEnforceZoomLimits(true);
        menuCamera.setLerpPositionSpeed(2);
        menuCamera.setLerpZoomSpeed(2);
        menuCamera.getScreenBounds().setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        ScreenViewport viewport = new ScreenViewport(menuCamera);
        stage = new MenuStage(game, this, viewport, menuCamera, assets);

        stage.getCamera().goToOverview();
        stage.getCamera().setUpdated(false);
        stage.getCamera().updatePosition(99999);
        stage.getCamera().setUpdated(false);
        stage.getCamera().update();

        OrthographicCamera hudCam = new OrthographicCamera();
        ScreenViewport hudViewport = new ScreenViewport(hudCam);
        introStage = new IntroStage(hudViewport, vertexColourGame.getBatch(), stage, assets);

        OrthographicCamera popupCam = new OrthographicCamera();
        ScreenViewport popupViewport = new ScreenViewport(popupCam);
        popupStage = new PopupStage(popupViewport, vertexColourGame.getBatch(), stage, vertexColourGame, assets);

        grid = new Grid(assets);

        multiplexer = new InputMultiplexer();

        MenuGestureListener gestureListener = new MenuGestureListener(stage);
        MenuInputProcessor inputProcessor = new MenuInputProcessor(stage);
        // Catches the back key so it reaches the processors below instead of leaving the app.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        // A multiplexer stops at the first processor that handles an event, so this order sets
        // priority. The intro stage, whose touch handler always reports the event handled, comes
        // last and sees only what the others pass on.
        multiplexer.addProcessor(inputProcessor);
        multiplexer.addProcessor(new GestureDetector(gestureListener));
        multiplexer.addProcessor(popupStage);
        multiplexer.addProcessor(stage);
        multiplexer.addProcessor(introStage);

        stage.open(game.getProfileManager().getCurrentProfile());

        assets.starField.generateStarField(assets, stage.getBatch(), null);
        stage.camera.goToOverview();

        // The intro popup opens for a new profile or when the screen was created to start at the
        // intro.
        if(game.getProfileManager().getCurrentProfile().isNew() || intro) {
            popupStage.introPopup.open();
        }

        // Centres the statue horizontally with its base on the horizon line, in the bottom-left
        // pixel coordinates that the statue drawing in render uses.
        assets.statue.setPosition(0.5f * Gdx.graphics.getWidth(), Constants.GRID_HORIZON_HEIGHT + 0.5f * Constants.LINE_THICKNESS);
    }

    public void zoomBetweenHUDAndStage(boolean hud, float speed) {
        if (hud) {
            // Screen coordinates run down from the top edge, so this point lies
            // GRID_HORIZON_HEIGHT plus one wide line below the top.
            Calc.VEC2_3.set(0, Constants.GRID_HORIZON_HEIGHT + Constants.LINE_THICKNESS_WIDE);
            float old = menuCamera.zoom;
            // The zoom is set to 100 only for the conversion, so the point is mapped as it will be
            // at the target zoom. It is then restored so the lerp starts from the current view.
            menuCamera.zoom = 100;
            menuCamera.update();
            stage.screenToStageCoordinates(Calc.VEC2_3);
            menuCamera.zoom = old;
            menuCamera.update();
            // At zoom 100, render gives the intro camera zoom 1 and stops drawing the menu stage.
            stage.getCamera().lerpToZoomAndPosition(0, Calc.VEC2_3.y, 100, speed);
        } else {
            stage.getButtonGroup().goToTitleVertex(speed);
        }
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(multiplexer);
        // Reopens the stage with the current profile on every show, not only at construction, then
        // refreshes the button group.
        stage.open(game.getProfileManager().getCurrentProfile());
        stage.buttonGroup.refresh();

        // After a won game, the menu goes to the level selector with an enormous speed value.
        if(game.getGameScreen() != null && game.getGameScreen().getGame() != null && game.getGameScreen().getGame().isWon()) {
            stage.buttonGroup.goToLevelSelector(10000000000000000000f);
        }

        assets.starField.drawToFBO(stage.getBatch(), true, false);
        Gdx.app.log("MENU SCREEN", "show");
    }

    @Override
    public void render(float delta) {
        runTime += Gdx.graphics.getDeltaTime();
        // Popup path: no glitch timer, no stage update and no shader pass, only the backdrop and
        // the popups.
        if (popupStage.introPopup.isVisible()) {
            Batch batch = stage.getBatch();
            batch.begin();
            grid.renderBackground(batch, menuCamera);
            assets.starField.renderMenu(batch, menuCamera);
            grid.render(batch, menuCamera);
            popupStage.act();
            popupStage.draw();
            batch.end();
        } else {
            glitchTimer -= delta;
            // A glitch needs the timer expired, the selected node not disabling glitches, and a
            // camera zoom below 10.
            if (glitchTimer < 0 && !stage.getButtonGroup().getSelectedNode().isDisableGlitch() && menuCamera.zoom < 10) {
                glitchTimer = 5 + ThreadLocalRandom.current().nextFloat() * 10;
                assets.shaderEffects.chromaticAberrations = ShaderEffects.Strength.WEAK;
                assets.shaderEffects.distortions = ShaderEffects.Strength.WEAK;
                // Static bars come on in about half of the glitches.
                assets.shaderEffects.staticBars = ThreadLocalRandom.current().nextBoolean() ? ShaderEffects.Strength.WEAK : ShaderEffects.Strength.OFF;
                assets.shaderEffects.screenOffsets = ShaderEffects.Strength.OFF;
                assets.shaderEffects.turnOnGlitchEffect(1f);
                assets.sounds.playSound(assets.sounds.MENU_GLITCH, Sounds.SoundType.UI, 1f);
            }
            stage.act();
            // The camera is updated after stage.act, so zoom and invZoom reflect this frame's
            // movement.
            menuCamera.update();
            zoom = menuCamera.zoom;
            invZoom = 1 / menuCamera.zoom;
            // The intro stage only becomes visible when the menu camera is zoomed out past 99
            introStage.getCamera().zoom = (menuCamera.zoom + 1) - 100;
            assets.shaderEffects.update();
            Batch batch = stage.getBatch();
            batch.begin();
            // With the shader on, everything drawn until the matching end below goes through the
            // effect pass.
            if (assets.shaderEffects.isShaderOn()) {
                assets.shaderEffects.begin();
                assets.shaderEffects.clear();
            }
            grid.renderBackground(batch, menuCamera);

            assets.starField.renderMenu(batch, menuCamera);

            if(!game.isFreeVersion()) {
                // The batch projection is saved, swapped for bottom-left pixel coordinates for the
                // statue, and restored before the grid draws.
                Calc.MAT4_2.set(batch.getProjectionMatrix());
                Calc.MAT4_1.setToOrtho2D(0,0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                batch.setProjectionMatrix(Calc.MAT4_1);
                batch.setColor(Color.WHITE);
                // The statue shrinks linearly as the camera zooms out
                float c = -0.01f;
                float a = 1f - (c * (1));
                // a is 1.01, so the scale is 1.0 at zoom 1, 0.5 at zoom 51 and 0 at zoom 101.
                float l = a + c * menuCamera.zoom;
                float w = l * assets.statue.getWidth();
                float h = l * assets.statue.getHeight();
                // The statue is centred on its x and shifted by 5 percent of the camera x in the
                // opposite direction, so it drifts slowly against camera movement.
                Calc.VEC2_4.set(assets.statue.getX()-0.5f*w, assets.statue.getY());
                Calc.VEC2_4.x -= 0.05f * menuCamera.position.x;
                batch.draw(assets.statue, Calc.VEC2_4.x, Calc.VEC2_4.y, w, h);
                batch.setProjectionMatrix(Calc.MAT4_2);
            }
            
            grid.render(batch, menuCamera);
            if (menuCamera.zoom < 99) {
                stage.draw();
            }

            if(introStage.getCamera().zoom > 0) {
                introStage.act();
                introStage.draw();
            }
            popupStage.act();
            popupStage.draw();

            if (assets.shaderEffects.isShaderOn()) {
                assets.shaderEffects.end();
                assets.shaderEffects.render(stage.getBatch());
                // Returns the batch to its default shader after the effect pass.
                batch.setShader(null);
            }
            batch.end();
            // Leaves scissor testing off after drawing.
            Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
        }
    }

    public Batch getBatch() {
        return stage.getBatch();
    }

    @Override
    public void resize(int width, int height) {
        // Resize stage
        stage.resize(width, height);
        // Passing true centres each HUD camera, so stage coordinates start at the bottom-left
        // corner.
        introStage.getViewport().update(width, height, true);
        popupStage.getViewport().update(width, height, true);

        Gdx.app.log("MENU SCREEN", "resize");
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {

    }

    public MenuStage getStage() {
        return stage;
    }

    @Override
    public void dispose() {
        Gdx.app.log("MENU SCREEN", "dispose");
        stage.dispose();
    }

    public IntroStage getIntroStage() {
        return introStage;
    }

    public PopupStage getPopupStage() {
        return popupStage;
    }
}
