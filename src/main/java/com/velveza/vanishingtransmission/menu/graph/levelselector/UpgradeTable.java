/*
 * Builds a full-screen overlay where the player spends ithidium on special moves, one bordered
 * button per ShipType. The constructor lays out a title, the ithidium balance, a two-column grid
 * of buy buttons and an empty instructions label, then starts hidden via close(). refresh() reads
 * the current profile and rewrites every button's text, colour and touchability. A click buys,
 * saves the profile and calls refresh(). draw() paints coloured borders over the buttons after the
 * normal table draw. open() and close() toggle visibility and input together.
 */
package com.velveza.vanishingtransmission.menu.graph.levelselector;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.Sounds;
import com.velveza.vanishingtransmission.VertexColourGame;
import com.velveza.vanishingtransmission.game.objects.ShipType;
import com.velveza.vanishingtransmission.menu.MenuScreen;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.ColourUtils;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.UtilMethods;
import com.velveza.vanishingtransmission.utils.graphics.ShapeDrawer;

public class UpgradeTable extends Table {
    Assets assets;
    VertexColourGame game;
    ObjectMap<ShipType, Table> buyTables;
    ObjectMap<ShipType, Label> buyLabels;
    Label ithidiumNumber;

    /**
     * A purchase needs the profile to hold fewer than MAX_SPECIALS of this type and enough
     * ithidium for the next price. For example, owning 2 makes the price specialCost(2) =
     * round(600 * 2) = 1200, so a balance of 1000 fails.
     */
    private boolean canBuy(ShipType type) {
        int currentQuantity = game.getProfileManager().getCurrentProfile().getSpecials().get(type);
        int cost = Constants.specialCost(currentQuantity);
        long currentIthidium = game.getProfileManager().getCurrentProfile().getIthidium();
        return (lessThanMax(type) && cost <= currentIthidium);
    }

    /**
     * Counts from 0 to 4 pass and 5 fails, since MAX_SPECIALS is 5.
     */
    private boolean lessThanMax(ShipType type) {
        return game.getProfileManager().getCurrentProfile().getSpecials().get(type) < Constants.MAX_SPECIALS;
    }

    public UpgradeTable(Assets assets, VertexColourGame game) {
        this.assets = assets;
        this.game = game;
        setFillParent(true);
        Table innerContainer = new Table();


        // Screens narrower than 1100 px get 4 px padding instead of 20, and below 1000 px the
        // small font is used.
        final int pad = Gdx.graphics.getWidth() < 1100 ? 4 : 20;
        BitmapFont font = Gdx.graphics.getWidth() < 1000 ? assets.fonts.orbitron_small : assets.fonts.orbitron_medium;
        final Label.LabelStyle style = new Label.LabelStyle(font, Color.WHITE);

        /** TITLE */
        final Label title = new Label("PURCHASE\nSPECIAL MOVES", style);
        title.setColor(ColourUtils.LEVEL_MAP_SECONDARY);
        title.setAlignment(Align.center);
        innerContainer.add(title).padBottom(pad);
        innerContainer.row();

        /** ITHIDIUM AMOUNT */
        ithidiumNumber = new Label(
                UtilMethods.formatIntegerForDisplay(game.getProfileManager().getCurrentProfile().getIthidium()),
                style);
        ithidiumNumber.setColor(ColourUtils.LEVEL_MAP_PRIMARY);
        ithidiumNumber.setWrap(true);
        ithidiumNumber.setAlignment(Align.center);

        // Until the first refresh() this label holds only the formatted number; refresh() adds the
        // "ithidium: " prefix.
        innerContainer.add(ithidiumNumber).padBottom(40f).prefWidth(Value.percentWidth(0.9f, this));
        innerContainer.row();

        /** BUTTONS */
        buyTables = new ObjectMap<ShipType, Table>();
        buyLabels = new ObjectMap<ShipType, Label>();
        // With MAX_SPECIALS at 5, the last buyable purchase is at quantity 4, costing round(600 *
        // 3) = 1800. That is the widest price text, so every button is sized to fit it.
        String longestText = "buy: " + UtilMethods.formatIntegerForDisplay(Constants.specialCost(4));
        Calc.glyphLayout.setText(style.font, longestText);

        final int buyWidth = (int)Calc.glyphLayout.width + pad;
        // Allows two text lines because affordable buttons show "buy:" and the price on separate
        // lines.
        final int buyHeight = pad + (int)(style.font.getLineHeight() * 2);

        Table buttonTable = new Table();

        /** BUY */
        int counter = 0;
        for(final ShipType type : ShipType.values()) {
            final Table container = new Table();

            Label label = new Label("buy: 0", style);
            label.setColor(type.getColor());
            label.setAlignment(Align.center);

            container.add(label).pad(Math.round(0.5f * pad));
            buttonTable.add(container).width(buyWidth).height(buyHeight).pad(pad);
            // Ends a row after each odd counter (1, 3, ...), so the buttons form two columns.
            if (counter % 2 == 1) {
                buttonTable.row();
            }

            // Rechecks canBuy when clicked, then saves the profile before refreshing. Every button
            // is refreshed because the new balance can change whether the other types are
            // affordable.
            container.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (canBuy(type)) {
                        assets.sounds.playSound(assets.sounds.selectShip, Sounds.SoundType.UI, 1f);
                        game.getProfileManager().getCurrentProfile().buySpecial(type);
                        game.getProfileManager().saveCurrentProfile();
                        refresh();
                    }
                }
            });
            buyTables.put(type, container);
            buyLabels.put(type, label);
            counter++;
        }

        innerContainer.add(buttonTable).expand();
        innerContainer.row();

        Label.LabelStyle instStyle = new Label.LabelStyle(assets.fonts.orbitron_small, ColourUtils.LEVEL_MAP_PRIMARY);
        Label instructions = new Label("", instStyle);
        instructions.setWrap(true);
        innerContainer.add(instructions).width(Value.percentWidth(0.9f, this));

        add(innerContainer);

        // Stays hidden and ignores input until open() is called. Its labels keep the "buy: 0"
        // placeholder until refresh() runs.
        close();
    }

    /**
     * Affordable types show their price in their own colour and accept touches. Every other type
     * turns grey and ignores touches.
     */
    public void refresh() {
        String ithidium = "ithidium: " + UtilMethods.formatIntegerForDisplay(game.getProfileManager().getCurrentProfile().getIthidium());
        ithidiumNumber.setText(ithidium);

        for(ObjectMap.Entry<ShipType, Label> entry : buyLabels.entries()) {
            int quantity = game.getProfileManager().getCurrentProfile().getSpecials().get(entry.key);
            int cost = Constants.specialCost(quantity);

            if (canBuy(entry.key)) {
                entry.value.setText("buy:\n" + UtilMethods.formatIntegerForDisplay(cost));
                entry.value.setColor(entry.key.getColor());
                buyTables.get(entry.key).setTouchable(Touchable.enabled);
            } else {
                entry.value.setColor(Color.GRAY);
                buyTables.get(entry.key).setTouchable(Touchable.disabled);
                // A type at the cap shows "max". One below the cap that costs too much keeps its
                // price on a single line.
                if (!lessThanMax(entry.key)) {
                    entry.value.setText("max");
                } else {
                    entry.value.setText("buy: " + UtilMethods.formatIntegerForDisplay(cost));
                }
            }
        }
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Borders are drawn after the table so they sit on top of the button contents.
        super.draw(batch, parentAlpha);

        for(ObjectMap.Entry<ShipType, Table> entry : buyTables.entries()) {
            drawBorder(batch, entry.value, entry.key.getColor());
        }
    }

    private void drawBorder(Batch batch, Actor actor, Color color) {
        // Converting the local origin (0,0) gives each button's bottom-left corner in stage
        // coordinates. The shared static scratch vector is overwritten on every call.
        Calc.VEC2_5.set(0,0);
        actor.localToStageCoordinates(Calc.VEC2_5);

        // The border thickness scales with the menu zoom. For example, a zoom of 1 on a screen at
        // least 1000 px wide gives round(1 * 4) = 4 px.
        ShapeDrawer.drawExactRectangle(batch, assets,
                color,
                Math.round(Calc.VEC2_5.x),
                Math.round(Calc.VEC2_5.y),
                Math.round(actor.getWidth()),
                Math.round(actor.getHeight()),
                Math.round(MenuScreen.zoom *  Constants.LINE_THICKNESS_THIN)
              );
    }

    public void open() {
        setVisible(true);
        setTouchable(Touchable.enabled);
    }

    public void close() {
        setVisible(false);
        setTouchable(Touchable.disabled);
    }
}
