/*
 * Builds the side panel of the game HUD: a column of one SideButton per ship type, next to a
 * narrow column with a three-line menu button above a chevron shrink button. Tapping a side button
 * selects its ship. After the menu button has switched the buttons to MENU state, a tap instead
 * runs a help, labels, quit or volume option, and a long press fires a ship's special. The shrink
 * button starts a staggered slide of the column that act drives each frame, and the two small
 * buttons ride along with the top and bottom buttons. makeButtons needs the bar to already be on a
 * HUD stage, since it reads that stage's viewport and selects the first ship there.
 */
package com.velveza.vanishingtransmission.game.visuals.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.PlayerProfile;
import com.velveza.vanishingtransmission.Sounds;
import com.velveza.vanishingtransmission.VertexColourGame;
import com.velveza.vanishingtransmission.game.GameScreen;
import com.velveza.vanishingtransmission.game.games.MainGame;
import com.velveza.vanishingtransmission.game.objects.Ship;
import com.velveza.vanishingtransmission.game.objects.ShipType;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.ColourUtils;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.UtilMethods;
import com.velveza.vanishingtransmission.utils.graphics.ShapeDrawer;

public class SideButtonBar extends Table {
    public static final int WIDTH = 150;
    public static int SMALL_BUTTON_WIDTH;

    // Animation variables
    private boolean isOpen =  true;
    /**
     * isMoving stays true while a slide runs; during it moveTimer climbs from 0 at twice real time
     * until it passes 1 + size * timeOffset.
     */
    private boolean isMoving = false;
    private float moveTimer = 0;
    /**
     * Counts down from 1 to 0 over one second after each menu toggle, and drives the menu icon's
     * line animation.
     */
    float menuButtonTimer = 0;
    // 20ths of a second
    private float timeOffset = 1/20f;

    //  Help button
    private int tipsIndex = 0;

    // Dependencies
    VertexColourGame game;
    private Assets assets;
    private HUD hud;
    private GameScreen screen;

    // UI elements
    private Actor shrinkButton;
    /**
     * Smoothed in draw to turn the chevron, where 0 is the open look and 1 the closed one; act
     * copies the slide parameter of the bottom button into it.
     */
    float shrinkButtonPar;
    private Actor menuButton;

    private Table menuButtonTable, buttonTable;

    private SideButton.SideButtonGroup buttons;

    /**
     * Holds one entry per line of tips.txt, in shuffled order; the HELP option steps through it
     * and tipsIndex wraps back to the start.
     */
    private Array<String> tips;

    static {
        // Touch platforms get 80-unit small buttons and every other platform gets 50; this runs at
        // class load, so Gdx.app must already exist.
        switch (Gdx.app.getType()) {
            case Android:
            case iOS:
                SMALL_BUTTON_WIDTH = 80;
                break;
            case Desktop:
            default:
                SMALL_BUTTON_WIDTH = 50;
        }
    }

    /**
     * Builds both small buttons and both tables, then reads the tips; the ship buttons are only
     * added later, by makeButtons.
     */
    public SideButtonBar(VertexColourGame game, GameScreen screen, HUD hud) {
        this.game = game;
        this.assets = game.getAssets();
        this.hud = hud;
        this.screen = screen;

        // Setup the shrink and menu buttons
        shrinkButton = new Actor(){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                // Calc's shared scratch vectors are overwritten here, so they are filled and used
                // within this single draw call.
                Vector2 v0 = Calc.VEC2_1;
                Vector2 v1 = Calc.VEC2_2;
                Vector2 v2 = Calc.VEC2_3;

                float par = Interpolation.smooth.apply(0, 1, shrinkButtonPar);
                // wiggle runs from +4 at par 0 to -4 at par 1. At par 0 both ends sit 4 in from
                // the left and the tip 4 in from the right, so the chevron points right; at par 1
                // it points left.
                float wiggle = -4 * (par * 2 - 1);

                v0.set(getX() + getWidth() * par + wiggle, getY() + 4);
                v1.set(getX() + (1 - par) * getWidth() - wiggle, getY() + 0.5f * getHeight());
                v2.set(getX() + getWidth() * par + wiggle, getY() + getHeight() - 4);

                // Each stroke is drawn twice, a thicker outline pass first and then the coloured
                // line on top, so the outline shows as a border.
                ShapeDrawer.drawRoundedLine(batch, assets, ColourUtils.OUTLINE, v0, v1, Constants.LINE_THICKNESS + Constants.LINE_OUTLINE);
                ShapeDrawer.drawRoundedLine(batch, assets, ColourUtils.OUTLINE, v1, v2, Constants.LINE_THICKNESS + Constants.LINE_OUTLINE);

                ShapeDrawer.drawRoundedLine(batch, assets, getColor(), v0, v1, Constants.LINE_THICKNESS);
                ShapeDrawer.drawRoundedLine(batch, assets, getColor(), v1, v2, Constants.LINE_THICKNESS);
            }
        };
        shrinkButton.setColor(ColourUtils.SIDE_MENU_BUTTONS);
        shrinkButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Flipping isOpen and zeroing moveTimer restarts the slide from its beginning,
                // even when the previous one was only part done.
                isOpen = !isOpen;
                moveTimer = 0;
                isMoving = true;
                assets.sounds.playSound(assets.sounds.sideButton, Sounds.SoundType.UI, 1);
            }
        });

        menuButton = new Actor(){
            // These alias the same static scratch vectors that the shrink button sets, so draw
            // sets them again before each use.
            Vector2 v0 = Calc.VEC2_1;
            Vector2 v1 = Calc.VEC2_2;

            @Override
            public void draw(Batch batch, float parentAlpha) {
                // Skipping at zero alpha stops the outline pass from still showing after the
                // button has faded out with the closed column.
                if (getColor().a == 0) return;

                int medY = Math.round(0.5f * getHeight());
                v0.set(getX() + 4, getY() + medY);
                v1.set(getX() + getWidth() - 4, getY() + medY);

                // A timer of 1 gives val 1 and a timer of 0 gives -1, so the outer lines sit medY
                // above and below the middle at both ends. As the timer falls they swap sides, and
                // all three lines meet in the middle at timer 0.5.
                float val = Interpolation.smooth.apply(-1, 1, menuButtonTimer);

                drawLine(batch, val * medY);
                drawLine(batch, -val * medY);
                drawLine(batch, 0);
            }
            private void drawLine(Batch batch, float dy) {
                Calc.colour0.set(ColourUtils.OUTLINE);
                // The outline colour copies the button's alpha so that the outline fades together
                // with the line.
                Calc.colour0.a = getColor().a;
                Calc.VEC2_3.set(v0).y += dy;
                Calc.VEC2_4.set(v1).y += dy;
                ShapeDrawer.drawRoundedLine(batch, assets, Calc.colour0, Calc.VEC2_3, Calc.VEC2_4, Constants.LINE_THICKNESS + Constants.LINE_OUTLINE);
                ShapeDrawer.drawRoundedLine(batch, assets, getColor(), Calc.VEC2_3, Calc.VEC2_4, Constants.LINE_THICKNESS);
            }
        };
        menuButton.setColor(ColourUtils.SIDE_MENU_BUTTONS);
        menuButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Skip events that were already handled.
                if(!event.isHandled()) {
                    assets.sounds.playSound(assets.sounds.sideButton, Sounds.SoundType.UI, 1);
                    // Each button toggles between SHIPS and MENU with a delay of i * 0.1, so with
                    // 4 buttons the last one starts 0.3 after the first. Whenever a button goes to
                    // SHIPS, resetQuitButton(false) is called, and menuButtonTimer = 1 replays the
                    // icon animation.
                    for (int i = 0, n = buttons.size; i < n; i++) {
                        if(buttons.get(i).getCurrentState() == ButtonEnums.ColourMenuState.SHIPS){
                            buttons.get(i).changeState(ButtonEnums.ColourMenuState.MENU, i * 0.1f);
                        }else{
                            buttons.get(i).changeState(ButtonEnums.ColourMenuState.SHIPS, i * 0.1f);
                            buttons.resetQuitButton(false);
                        }
                    }
                    menuButtonTimer = 1;
                }
            }
        });

        // The menu button is pinned top-right and the shrink button bottom-right of a column that
        // fills the bar's height; their heights are 0.8 and 1.2 times SMALL_BUTTON_WIDTH.
        menuButtonTable = new Table();
        menuButtonTable.add(menuButton)
                .width(SMALL_BUTTON_WIDTH)
                .height(SMALL_BUTTON_WIDTH * 0.8f)
                .padRight(10)
                .padTop(10)
                .expand().top().right();
        menuButtonTable.row();
        menuButtonTable.add(shrinkButton)
                .width(SMALL_BUTTON_WIDTH)
                .height(SMALL_BUTTON_WIDTH * 1.2f)
                .padRight(10)
                .padBottom(10)
                .expand().bottom().right();

        // Button table
        buttonTable = new Table();

        // Add the button table and the menu table to the root of this UI element
        add(menuButtonTable).expandY().fillY();
        add(buttonTable).prefWidth(WIDTH + Constants.LINE_THICKNESS);

        buttons = new SideButton.SideButtonGroup();

        FileHandle handle = Gdx.files.internal("tips.txt");
        String s = handle.readString();
        // Each line of the file becomes one tip; the list is shuffled here and shuffled again on
        // every initialise.
        String[] lines = s.split("\n");
        tips = new Array<String>(lines);
        tips.shuffle();
    }

    /**
     * Rebuilds the buttons for a new game and restarts the tip order; because tipsIndex is
     * incremented before use, the first HELP tap shows the tip at index 1.
     */
    public void initialise(MainGame game) {
        makeButtons(game);
        tips.shuffle();
        tipsIndex = 0;
    }

    /**
     * Sends every button back to SHIPS with the same 0.1-per-place stagger as the menu button and
     * replays its icon animation, without rebuilding anything.
     */
    public void reInitialise() {
        for (int i = 0, n = buttons.size; i < n; i++) {
            buttons.get(i).changeState(ButtonEnums.ColourMenuState.SHIPS, i * 0.1f);
            buttons.resetQuitButton(false);
        }
        menuButtonTimer = 1;
    }

    @Override
    public void act(float delta){
        if(isMoving){
            // Doubling delta makes one unit of moveTimer take half a second.
            moveTimer += delta * 2;

            int size = buttonTable.getChildren().size;
            float move = WIDTH - (Constants.LINE_THICKNESS + 0.5f * Constants.LINE_OUTLINE);
            for (int i = 0; i < size; i++){
                // Set the stagger parameter. This results in each button trailing the one before it by timeOffset units of time
                float par = isOpen ? 1 - moveTimer : moveTimer;
                // Here par 0 means fully open and 1 fully closed. Example with 4 buttons and
                // timeOffset 0.25: when closing, loop index i gets moveTimer - 0.25i, so i=0 moves
                // first and i=3 reaches 1 at moveTimer 1.75. When opening, index i gets 1 -
                // moveTimer + 0.25(4 - i), so i=3 reaches 0 at 1.25 and i=0 reaches 0 at 2.
                par += isOpen ? (size - i) * timeOffset : - i * timeOffset;
                if(par > 1){
                    par = 1;
                }else if(par < 0){
                    par = 0;
                }

                // Opening maps loop index i to child i, and closing maps it to child size-1-i, so
                // with the offsets above the bottom button leads in both directions. swing
                // overshoots its ends, so the buttons bounce slightly past 0 and past move.
                buttonTable.getChildren().get(isOpen ? i : size - i - 1).setX(Interpolation.swing.apply(0, move, par));

                // The menu button rides with the top child and fades out as it closes (alpha 1 -
                // par), and the shrink button rides with the bottom child and hands its par to the
                // chevron. Which loop index is the top and which the bottom depends on the
                // direction, hence the two branches.
                if(i == 0){
                    if(isOpen){
                        menuButton.setX(Interpolation.swing.apply(0, move, par));
                        menuButton.getColor().a = 1 - par;
                    }else{
                        shrinkButton.setX(Interpolation.swing.apply(0, move, par));
                        shrinkButtonPar = par;
                    }
                }

                if(i == size - 1){
                    if(!isOpen){
                        menuButton.setX(Interpolation.swing.apply(0, move, par));
                        menuButton.getColor().a = 1 - par;
                    }else{
                        shrinkButton.setX(Interpolation.swing.apply(0, move, par));
                        shrinkButtonPar = par;
                    }
                }
            }

            // With timeOffset set to 1/size by makeButtons, the slide ends at moveTimer 2, about
            // one second, once the last button has reached 0 or 1; moveTimer is then parked at 1.
            if(moveTimer > 1 + (size * timeOffset)){
                moveTimer = 1;
                isMoving = false;
            }
        }

        // The clamp at 0 leaves the menu icon resting at val -1 between toggles.
        if (menuButtonTimer > 0) {
            menuButtonTimer -= delta;
            if(menuButtonTimer < 0){
                menuButtonTimer = 0;
            }
        }

        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    /**
     * Rebuilds the column to fit the current viewport height, and does nothing until a game has
     * been given.
     */
    public void resize(MainGame game) {
        if (game != null) {
            makeButtons(game);
        }
    }

    private void makeButtons(MainGame game) {
        int noButtons = game.getShips().size;

        // Clear the table and the list of buttons
        buttonTable.clearChildren();
        buttons.clear();

        // Each button should have the same height and this depends on the world height and how many buttons need to be added.
        float height = (float) Math.ceil(getStage().getViewport().getWorldHeight() / noButtons) - (Constants.LINE_THICKNESS + 0.5f * Constants.LINE_OUTLINE);

        // The timing offset multiplier should be set to be evenly spaced out across the range.
        timeOffset = 1f / noButtons;

        int counter = 0;
        // Buttons are added in ShipType declaration order, so the first type ends up on top and is
        // the one selected at the end. Each type's ship is looked up in the game's ship map.
        for (final ShipType type : ShipType.values()) {
            final Ship ship = game.getShips().get(type);
            // The menu option for each button is chosen by its ship type's index, which ties each
            // ship slot to one menu option.
            final SideButton sideButton = new SideButton(this.game, ship, ButtonEnums.MenuOption.getByIndex(ship.type.getIndex()));
            ActorGestureListener listener = new ActorGestureListener(){
                @Override
                public void tap(InputEvent event, float x, float y, int count, int button) {
                    assets.sounds.playSound(assets.sounds.selectShip, Sounds.SoundType.UI, 1);
                    // A tap runs the action for the button's current state, and afterwards always
                    // makes this button the selected one.
                    switch (sideButton.getCurrentState()){
                        case SHIPS:
                            ((HUD) getStage()).gameStage.selectShip(ship);
                            break;
                        case MENU:
                            switch(sideButton.option){
                                case HELP:
                                    buttons.resetQuitButton(true);
                                    sideButton.flip(0.5f);
                                    tipsIndex++;
                                    // Example with 3 tips: index 2 steps to 3 and wraps round to
                                    // 0.
                                    tipsIndex = UtilMethods.modulo(tipsIndex, tips.size);
                                    hud.displaySubtitle(tips.get(tipsIndex), 5);
                                    break;
                                case LABELS:
                                    buttons.resetQuitButton(true);
                                    sideButton.flip(0.5f);
                                    sideButton.cycleTextureIndex(ButtonEnums.ColourMenuState.MENU);

                                    assets.settings.setLabels(!assets.settings.labels);
                                    break;
                                case QUIT:
                                    // Quit button is showing its second icon, so return to menu
                                    if(sideButton.iconIndices.get(sideButton.currentState, 0) == 1){
                                        screen.goToMenu();
                                    }
                                    sideButton.flip(0.5f);
                                    sideButton.cycleTextureIndex(ButtonEnums.ColourMenuState.MENU);
                                    break;
                                case VOLUME:
                                    buttons.resetQuitButton(true);
                                    sideButton.flip(0.5f);
                                    sideButton.cycleTextureIndex(ButtonEnums.ColourMenuState.MENU);

                                    assets.settings.setMaster(!assets.settings.master);
                                    Gdx.app.log("SOUND IS NOW", "" + assets.settings.master);
                                    break;
                            }
                            break;
                    }

                    buttons.selectButton(sideButton);
                }

                @Override
                public boolean longPress(Actor actor, float x, float y) {
                    System.out.println("longpress");
                    PlayerProfile profile = SideButtonBar.this.game.getProfileManager().getCurrentProfile();

                    if(sideButton.getCurrentState() == ButtonEnums.ColourMenuState.SHIPS && profile.getSpecials().get(type) > 0){
                        profile.useSpecial(type);
                        ship.getWeapon().specialAttack();
                        sideButton.ping();

                        assets.sounds.playSound(assets.sounds.special, Sounds.SoundType.GAME, 1);
                    }
                    return true;
                }
            };
            sideButton.addListener(listener);

            // Enough padding for the line we are about to make
            int pad = Math.round((Constants.LINE_THICKNESS + 0.5f * Constants.LINE_OUTLINE) / 2);
            buttonTable.add(sideButton).pad(pad, 0, pad, pad).prefSize(WIDTH, height);
            buttons.add(sideButton);
            if(counter != noButtons){
                buttonTable.row();
            }
            counter++;
        }

        // Each rebuilt column starts with the first ship selected on the game stage; the cast
        // requires the stage to be a HUD.
        if (buttons.size > 0) {
            ((HUD)getStage()).gameStage.selectShip(buttons.first().getShip());
            buttons.selectButton(buttons.first());
        }
    }
}
