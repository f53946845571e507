/*
 * Bordered table showing a level's required flow and downloaded score as percentages, or a
 * "PREMIUM LEVEL" label in their place. The constructor builds the stats rows and the premium
 * label once; refresh clears the table and re-adds whichever one applies, then fills in the
 * numbers. draw paints the children first and then the border over them.
 */
package com.velveza.vanishingtransmission.menu.graph.levelselector;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.menu.MenuScreen;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.ColourUtils;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.UtilMethods;
import com.velveza.vanishingtransmission.utils.graphics.ShapeDrawer;

public class LevelStats extends Table {

	Assets assets;

	Label flowNeeded;
	Label score;
	Label scorePercent;

	Label premiumLabel;

	Table statsTable;

	int stat1Bars;

	public LevelStats(Assets assets) {
		this.assets = assets;

		Label.LabelStyle statStyle = new Label.LabelStyle(assets.fonts.orbitron_small, Color.WHITE);
		flowNeeded = new Label("", statStyle);
		score = new Label("", statStyle);

		Label flowNeededLabel = new Label("NEED", statStyle);
		Label flowNeededPercent = new Label("%", statStyle);
		Table flowNeededTable = new Table();
		flowNeededLabel.setColor(ColourUtils.LEVEL_MAP_SECONDARY);
		flowNeededPercent.setColor(ColourUtils.LEVEL_MAP_SECONDARY);

		flowNeededTable.add(flowNeededLabel).padRight(20);
		flowNeededTable.add(flowNeeded);
		flowNeededTable.add(flowNeededPercent);

		// Screens narrower than 1000 pixels get the short caption.
		Label scoreLabel = new Label((Gdx.graphics.getWidth() < 1000 ? "DL" : "DOWNLOADED"), statStyle);
		scorePercent = new Label("%", statStyle);
		Table scoreTable = new Table();
		scoreTable.add(scoreLabel).padRight(20);
		scoreTable.add(score);
		scoreTable.add(scorePercent);

		flowNeededLabel.setColor(ColourUtils.LEVEL_MAP_SECONDARY);
		// Required-flow values are red, score values yellow until refresh recolours them.
		flowNeeded.setColor(ColourUtils.MENU_RED);
		flowNeededPercent.setColor(ColourUtils.MENU_RED);
		scoreLabel.setColor(ColourUtils.LEVEL_MAP_SECONDARY);
		score.setColor(ColourUtils.MENU_YELLOW);
		scorePercent.setColor(ColourUtils.MENU_YELLOW);

		Label.LabelStyle preStyle = new Label.LabelStyle(assets.fonts.orbitron_medium, ColourUtils.MENU_RED);
		premiumLabel = new Label("PREMIUM LEVEL", preStyle);

		statsTable = new Table();
		statsTable.add(flowNeededTable).expandX().left().pad(0, 10, 0, 10);
		statsTable.row();
		statsTable.add(scoreTable).expandX().left().pad(0, 10, 0, 10);
		add(statsTable).expandX();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		drawBorder(batch, parentAlpha);
	}

	/**
	 * Converts the local origin to stage space and rounds everything to whole pixels; Calc.VEC2_1
	 * and Calc.colour0 are shared scratch objects, so their values hold only within this call.
	 */
	private void drawBorder(Batch batch, float parentAlpha) {
		Calc.VEC2_1.set(0, 0);
		localToStageCoordinates(Calc.VEC2_1);

		Calc.colour0.set(ColourUtils.MENU_ACTIVE);
		// The border's alpha is replaced by parentAlpha so it fades with the table.
		Calc.colour0.a = parentAlpha;
		ShapeDrawer.drawExactRectangle(batch, assets, Calc.colour0, Math.round(Calc.VEC2_1.x), Math.round(Calc.VEC2_1.y), Math.round(getWidth()),
				Math.round(getHeight()), Math.round(MenuScreen.zoom * Constants.LINE_THICKNESS_THIN));
	}

	/**
	 * Both values are fractions: a score of 0.75 is shown as formatDouble(75.0) followed by "%".
	 */
	public void refresh(double flowNeeded, double score, boolean premiumLocked) {
		if (premiumLocked) {
			clear();
			// Giving the label the stats table's height keeps the row height unchanged when
			// switching.
			add(premiumLabel).height(statsTable.getHeight());

		} else {
			clear();
			add(statsTable).expandX().left();
			this.flowNeeded.setText(UtilMethods.formatDouble(flowNeeded * 100));
			this.score.setText(UtilMethods.formatDouble(score * 100));

			// Only an exact score of 1 turns sky-coloured; 0.9999 stays yellow.
			this.score.setColor(score == 1 ? ColourUtils.MENU_SKY : ColourUtils.MENU_YELLOW);
			scorePercent.setColor(score == 1 ? ColourUtils.MENU_SKY : ColourUtils.MENU_YELLOW);
		}
	}
}
