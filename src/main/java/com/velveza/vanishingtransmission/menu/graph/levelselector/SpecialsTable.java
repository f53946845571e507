/*
 * Table showing a "SPECIALS" label followed, for the current profile, by one group of five slots
 * per ShipType, filled for each special owned and outlined otherwise, then a border. Slot sizes
 * and spacing are computed every frame from the label's right edge and the table's right edge in
 * stage space, so they track resizing. With no profile only the label and border are drawn.
 */
package com.velveza.vanishingtransmission.menu.graph.levelselector;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.PlayerProfile;
import com.velveza.vanishingtransmission.VertexColourGame;
import com.velveza.vanishingtransmission.game.objects.ShipType;
import com.velveza.vanishingtransmission.menu.MenuScreen;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.ColourUtils;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.graphics.ShapeDrawer;

/**
 * This class is used to show the player's specials for each ship type
 *
 */
public class SpecialsTable extends Table {

	Assets assets;
	VertexColourGame vertexGame;
	Label special;

	public SpecialsTable(Assets assets, VertexColourGame game) {
		this.assets = assets;
		this.vertexGame = game;
		
		Label.LabelStyle statStyle = new Label.LabelStyle(assets.fonts.orbitron_small, Color.WHITE);
		// Screens narrower than 1000 pixels show no caption text.
		special = new Label(Gdx.graphics.getWidth() < 1000 ? "" : "SPECIALS", statStyle);
		special.setColor(ColourUtils.LEVEL_MAP_SECONDARY);
		
		add(special).expandX().left().pad(0, 10, 0, 10);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
		PlayerProfile profile = vertexGame.getProfileManager().getCurrentProfile();
		
		if (profile != null) {
			Calc.glyphLayout.setText(special.getStyle().font, special.getText());
			
			int gap = 3;
			// Slots are as tall as the caption text and centred vertically on the label.
			int height = Math.round(Calc.glyphLayout.height);
			Calc.VEC2_3.set(special.getWidth(), 0);
			special.localToStageCoordinates(Calc.VEC2_3);
			
			Calc.VEC2_4.set(getWidth(), 0);
			localToStageCoordinates(Calc.VEC2_4);
			
			float totalWidth = Calc.VEC2_4.x - Calc.VEC2_3.x;
			int width = Math.round((Gdx.graphics.getWidth() < 1100 ? 0.25f : 0.4f) * height);
			int y = Math.round(0.5f * (special.getHeight() - height));
			int space = 15;
			// Spreads groups over the space left after 30 units of padding, four groups of five
			// slots and 16 gaps, split across three inter-group spaces; e.g. totalWidth 500, width
			// 8, gap 3 gives (500 - 30 - 160 - 48) / 3 = 87.
			int fixedSpace = (int) ((totalWidth - 30 - 4 * 5 * width - 4 * 4 * gap) / 3f);
			
			for (ShipType type : ShipType.values()) {
				int noSpecials = profile.getSpecials().get(type);
				Calc.colour0.set(type.getColor());
				Calc.colour0.a = parentAlpha;
				batch.setColor(Calc.colour0);
				
				for (int specialIndex = 0; specialIndex < 5; specialIndex ++) {
					int integerX = Math.round(Calc.VEC2_3.x + width * specialIndex + gap * specialIndex - gap + space);
					int integerY = Math.round(Calc.VEC2_3.y + y);
					
					// A count above five still shows just five filled slots.
					if (specialIndex < noSpecials) {
						batch.draw(assets.wp, integerX, integerY, width, height);
					} else {
						ShapeDrawer.drawExactRectangle(batch, assets, Calc.colour0, integerX, integerY,  width, height, 1);
					}
				}
				// Moves on by one group's width, 5 slots and 4 gaps, plus the shared spacing.
				space += width * 5 + gap * 5 - gap + fixedSpace;
				
			}
		}
		
		drawBorder(batch);
	}
	
	
	private void drawBorder(Batch batch) {
		Calc.VEC2_1.set(0, 0);
		localToStageCoordinates(Calc.VEC2_1);
		// Uses Calc.colour0 as left by the loop, the last ship colour with parentAlpha, or its
		// earlier value when there is no profile.
		ShapeDrawer.drawExactRectangle(batch, assets, Calc.colour0, Math.round(Calc.VEC2_1.x), Math.round(Calc.VEC2_1.y), Math.round(getWidth()),
				Math.round(getHeight()), Math.round(MenuScreen.zoom * Constants.LINE_THICKNESS_THIN));
	}

}
