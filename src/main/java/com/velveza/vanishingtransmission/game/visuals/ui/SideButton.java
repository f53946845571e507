/*
 * Implements a HUD button that shows either a ship's icon or a menu-option icon, one per
 * ColourMenuState, and switches between them partway through a flip animation inherited from
 * QuadActor. The constructor fills the icons map and the per-state icon indices. The public
 * changeState, cycleTextureIndex and SideButtonGroup only change that bookkeeping or start a flip;
 * act applies the matching texture once the flip is past half. In the SHIPS state, draw adds a
 * blinking disabled marker and a row of special bars read from the current profile.
 */
package com.velveza.vanishingtransmission.game.visuals.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.velveza.vanishingtransmission.VertexColourGame;
import com.velveza.vanishingtransmission.game.GameScreen;
import com.velveza.vanishingtransmission.game.objects.Ship;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.ColourUtils;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.UtilMethods;
import com.velveza.vanishingtransmission.utils.graphics.ShapeDrawer;

public class SideButton extends QuadActor {

    VertexColourGame game;
    /**
     * One selection flag per ColourMenuState, indexed by getIndex(); only the SHIPS flag ever
     * tints the background.
     */
    private boolean[] selected;
    protected ObjectMap<ButtonEnums.ColourMenuState, Array<TextureRegion>> icons;
    /**
     * Which entry of the matching icons array is shown for each state; the SHIPS entry stays 0
     * because its array holds one region.
     */
    protected ObjectIntMap<ButtonEnums.ColourMenuState> iconIndices;
    protected ButtonEnums.ColourMenuState currentState;
    protected final ButtonEnums.MenuOption option;
    protected final Ship ship;
    /**
     * State waiting to be applied by act at the flip's midpoint; null when no state change is
     * pending.
     */
    protected ButtonEnums.ColourMenuState newState;

    public SideButton(final VertexColourGame game, final Ship ship, final ButtonEnums.MenuOption option) {
        super(game.getAssets(), true);
        this.ship = ship;
        this.game = game;
        selected = new boolean[ButtonEnums.ColourMenuState.values().length];
        icons = new ObjectMap<>();
        setColor(ship.type.getColor());
        iconIndices = new ObjectIntMap<>();
        iconIndices.put(ButtonEnums.ColourMenuState.SHIPS, 0);
        iconIndices.put(ButtonEnums.ColourMenuState.MENU, 0);
        currentState = ButtonEnums.ColourMenuState.SHIPS;
        Array<TextureRegion> shipIcons = new Array<>();
        shipIcons.add(assets.gameAtlas.findRegion("icon_" + ship.type.toString().toLowerCase() + "_mobile"));
        icons.put(ButtonEnums.ColourMenuState.SHIPS, shipIcons);
        Array<TextureRegion> optionIcons = new Array<>();
        this.option = option;
        if(option != null) {
            switch (option) {
                case HELP:
                    optionIcons.add(assets.gameAtlas.findRegion("icon_help_mobile"));
                    icons.put(ButtonEnums.ColourMenuState.MENU, optionIcons);
                    break;
                case LABELS:
                    optionIcons.add(assets.gameAtlas.findRegion("icon_labels_on_mobile"));
                    optionIcons.add(assets.gameAtlas.findRegion("icon_labels_off_mobile"));
                    icons.put(ButtonEnums.ColourMenuState.MENU, optionIcons);
                    // Index 0 is the "on" icon, so the starting icon follows the saved setting.
                    iconIndices.put(ButtonEnums.ColourMenuState.MENU, assets.settings.labels ? 0 : 1);
                    break;
                case VOLUME:
                    optionIcons.add(assets.gameAtlas.findRegion("icon_volume_on_mobile"));
                    optionIcons.add(assets.gameAtlas.findRegion("icon_volume_off_mobile"));
                    icons.put(ButtonEnums.ColourMenuState.MENU, optionIcons);
                    iconIndices.put(ButtonEnums.ColourMenuState.MENU, assets.settings.master ? 0 : 1);
                    break;
                case QUIT:
                    optionIcons.add(assets.gameAtlas.findRegion("icon_exit_mobile"));
                    // Index 1 is the confirm icon that resetQuitButton turns back to index 0.
                    optionIcons.add(assets.gameAtlas.findRegion("icon_exit_confirm_mobile"));
                    icons.put(ButtonEnums.ColourMenuState.MENU, optionIcons);
                    break;
            }
        }
        // Starts in SHIPS with index 0, which is the ship's own icon.
        setRegion(icons.get(currentState).get(iconIndices.get(currentState, 0)));
    }

    public static class SideButtonGroup extends Array<SideButton>{

        /**
         * Clears the flag on every other button before setting it on this one, so at most one
         * button in the group holds a flag for its current state.
         */
        public void selectButton(SideButton button){
            for(SideButton b : this)
                if(b != button)
                    b.setSelected(false);
            button.setSelected(true);
        }

        /**
         * The index can only be 1 in MENU state, since SHIPS wraps modulo one icon, so this only
         * resets a QUIT button showing its confirm icon. With flip set, a half-length flip lets
         * act swap the region back.
         */
        public void resetQuitButton(boolean flip){
            for(SideButton b : this)
                if(b.option == ButtonEnums.MenuOption.QUIT)
                    if(b.iconIndices.get(b.currentState, 0) == 1){
                        b.iconIndices.put(ButtonEnums.ColourMenuState.MENU, 0);
                        if(flip)
                            b.flip(0.5f);
                    }
        }

    }

    @Override
    public void act(float delta){
        super.act(delta);
        // Regions are swapped only once isPastHalfFlip is true, so the icon changes midway through
        // the animation rather than when the flip starts.
        if(flipping && isPastHalfFlip()){
            if(newState != null){
                setRegion(icons.get(newState).get(iconIndices.get(newState, 0)));
                changeState(newState);
                newState = null;
            }else if(region != icons.get(currentState).get(iconIndices.get(currentState, 0))){
                System.out.println("CHANGE");
                setRegion(icons.get(currentState).get(iconIndices.get(currentState, 0)));
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha){
        super.draw(batch, parentAlpha);
        if(currentState == ButtonEnums.ColourMenuState.SHIPS){
            // The marker is drawn only when the integer part of runTime*3 is even, e.g. runTime
            // 0.2 gives 0 and draws, 0.4 gives 1 and hides, 0.7 gives 2 and draws.
            if(ship.isDisabled() && (int)(GameScreen.runTime * 3) % 2 == 0) {
                // Blinking red circle with a diagonal line through it over the button
                final float radius = 55;
                Calc.VEC2_1.set(getX() + getWidth() * 0.5f, getY() + getHeight() * 0.5f);
                // The wider outline circle and line are drawn first, so the thinner red ones drawn
                // after sit on top with an outline border. The line runs through the centre
                // between the 45° and 225° points on the circle.
                ShapeDrawer.drawCircle(batch, assets, ColourUtils.OUTLINE, Calc.VEC2_1, radius, Constants.LINE_THICKNESS_ULTRA_WIDE + Constants.LINE_OUTLINE);
                Calc.VEC2_2.set(radius, 0).rotate(45);
                Calc.VEC2_3.set(radius, 0).rotate(225);
                Calc.VEC2_4.set(Calc.VEC2_1).add(Calc.VEC2_2);
                Calc.VEC2_5.set(Calc.VEC2_1).add(Calc.VEC2_3);
                ShapeDrawer.drawLine(batch, assets, ColourUtils.OUTLINE, Calc.VEC2_4, Calc.VEC2_5, Constants.LINE_THICKNESS_ULTRA_WIDE + Constants.LINE_OUTLINE);
                ShapeDrawer.drawCircle(batch, assets, Color.RED, Calc.VEC2_1, radius, Constants.LINE_THICKNESS_ULTRA_WIDE);
                Calc.VEC2_2.rotate(180);
                Calc.VEC2_3.rotate(180);
                ShapeDrawer.drawLine(batch, assets, Color.RED, Calc.VEC2_4, Calc.VEC2_5, Constants.LINE_THICKNESS_ULTRA_WIDE);
            }
            drawSpecialBars(batch, parentAlpha);
        }
    }

    private void drawSpecialBars(Batch batch, float parentAlpha){
        float alpha = 1.0f;
        if(flipping){
            if(currentState != ButtonEnums.ColourMenuState.SHIPS)
                return;
            final float progress = UtilMethods.clamp(flipTimer);
            // Fades the bars out and back in over the flip, e.g. progress 0 gives alpha 1, 0.5
            // gives 0 (nothing drawn), 1 gives 1 again.
            alpha = 1 - MathUtils.sin(progress * MathUtils.PI);
            if(alpha <= 0.0f)
                return;
        }
        Calc.colour0.set(ship.type.getColor());
        Calc.colour0.a = parentAlpha * alpha;
        Calc.colour1.set(ColourUtils.OUTLINE);
        Calc.colour1.a = parentAlpha * alpha;
        Calc.VEC2_1.set(0.0f, 0.0f);
        // Bars are placed in stage coordinates from the button's local origin, and positions are
        // rounded to whole pixels below.
        localToStageCoordinates(Calc.VEC2_1);
        // Buttons taller than 250 get larger bars: height 32, width 16 and gap 7 (round(17-8)-2),
        // instead of height 24, width 12 and gap 9.
        final int height = getHeight() > 250 ? 32 : 24;
        final int yOffset = getHeight() > 250 ? 12 : 8;
        final int width = (int)(height * 0.5);
        final int gap = Math.round(17 - width * 0.5f) - 2;
        // Splits the width left over after MAX_SPECIALS bars and four gaps equally between the two
        // sides.
        final int inset = Math.round((getWidth() - (Constants.MAX_SPECIALS * width) - (4 * gap)) * 0.5f);
        final int noSpecials = game.getProfileManager().getCurrentProfile().getSpecials().get(ship.type);
        for(int i = 0; i < Constants.MAX_SPECIALS; i++){
            final float xCalculated = Calc.VEC2_1.x + (gap + width) * i + inset;
            final int integerX = Math.round(xCalculated), integerY = Math.round(Calc.VEC2_1.y + yOffset);
            // Slots below the profile's special count for this ship type are filled with the ship
            // colour; every slot gets the outline.
            if(i < noSpecials) {
                batch.setColor(Calc.colour0);
                batch.draw(assets.wp, integerX, integerY, width, height);
            }
            ShapeDrawer.drawExactRectangle(batch, assets, Calc.colour1, integerX, integerY, width, height, 3);
        }
    }

    public void cycleTextureIndex(ButtonEnums.ColourMenuState state){
        // Wraps to the first icon, e.g. LABELS at index 1 becomes (1+1)%2 = 0. The region itself
        // is only updated in act during a flip.
        iconIndices.put(state, (iconIndices.get(state, 0) + 1) % icons.get(state).size);
    }

    /**
     * Only records the target and starts a 0.75 flip after the delay; currentState changes later
     * in act.
     */
    public void changeState(ButtonEnums.ColourMenuState state, float delay){
        flip(0.75f, delay);
        newState = state;
    }

    public ButtonEnums.ColourMenuState getCurrentState(){
        return currentState;
    }

    private void changeState(ButtonEnums.ColourMenuState state){
        if(currentState != ButtonEnums.ColourMenuState.SHIPS)
            selected[currentState.getIndex()] = false;
        currentState = state;
        updateBackgroundColour();
    }

    private void updateBackgroundColour(){
        // Only a selected button in SHIPS state is tinted with the ship colour at alpha 0.3; every
        // other case uses white at the HUD alpha.
        final boolean signifySelected = currentState == ButtonEnums.ColourMenuState.SHIPS && selected[currentState.getIndex()];
        setBackgroundColor(signifySelected ? ship.getColor() : Color.WHITE);
        getBackgroundColor().a = signifySelected ? 0.3f : ColourUtils.HUD_BUTTON_BACKGROUND_ALPHA;
        currentBackground.set(getBackgroundColor());
    }

    private void setSelected(boolean selected){
        // Writes the flag for the current state only, so selecting while in MENU has no visible
        // effect and is cleared on leaving MENU.
        this.selected[currentState.getIndex()] = selected;
        updateBackgroundColour();
    }

    public Ship getShip(){
        return ship;
    }
}
