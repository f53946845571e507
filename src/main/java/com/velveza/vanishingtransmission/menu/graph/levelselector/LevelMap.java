/*
 * Holds the level-select map as an adjacency matrix indexed by LevelName index, a map position for
 * each level, and a field of randomly scattered background stars. setToGraph copies edges and
 * vertex positions out of a JUNG graph into these arrays, and addGraphEdges adds matrix links back
 * into a graph as edges. saveToFile writes the object as JSON to local storage. extendForNewLevels
 * resizes the arrays to the current LevelName count so that indexing by level index stays in
 * bounds, and generateStars must fill stars before drawStars reads it.
 */
package com.velveza.vanishingtransmission.menu.graph.levelselector;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.game.games.LevelName;
import com.velveza.vanishingtransmission.menu.graph.Edge;

import edu.uci.ics.jung.graph.Graph;

import java.util.Arrays;
import java.util.concurrent.ThreadLocalRandom;

/**
 * This is a class used to store information about which graph levels are connected to which others.
 *
 */
public class LevelMap {

	/**
	 * adjacencies[i][j] is 1 when level i links to level j and 0 otherwise.
	 */
	public int[][] adjacencies;
	private Vector2[] mapPositions;
	/**
	 * Each row is {x, y, size factor in [0, 1)}.
	 */
	float[][] stars;
	
	/**
	 * Pads to LevelName.values().length while keeping existing entries, so new cells are 0 and new
	 * positions are (0, 0); Arrays.copyOf pads missing rows with null, which is why each row is
	 * checked before copying.
	 */
	public void extendForNewLevels() {
		if (adjacencies.length != LevelName.values().length) {
			adjacencies = Arrays.copyOf(adjacencies, LevelName.values().length);
			for (int i = 0; i < LevelName.values().length; i++) {
				if (adjacencies[i] != null) {
					adjacencies[i]  = Arrays.copyOf(adjacencies[i], LevelName.values().length);
				}
				else {
					adjacencies[i] = new int[LevelName.values().length];
				}
			}
		}
		
		// Resized on its own check, since the positions array can differ in length from the
		// matrix.
		if (mapPositions.length != LevelName.values().length) {
			mapPositions = Arrays.copyOf(mapPositions, LevelName.values().length);
			for (int i = 0; i < mapPositions.length; i++) {
				if (mapPositions[i] == null) {
					mapPositions[i] = new Vector2();
				}
			}
		}
	}
	
	/**
	 * Jittered grid of 20 x 20 = 400 stars with 120-unit cells; x = i*120 + r*120 - 120 - 1200
	 * with r in [0, 1), so column 0 spans [-1320, -1200) and column 19 spans [960, 1080).
	 */
	void generateStars() {
		int noIntervals = 20;
		stars = new float[noIntervals * noIntervals][3];
		float totalSize = 2400;
		float xDiff = totalSize / noIntervals;
		float yDiff = totalSize / noIntervals;
		
		int index = 0;
		
		for (int i = 0; i < noIntervals; i++) {
			for (int j = 0; j < noIntervals; j++) {
				stars[index][0] = (i * xDiff) + ((ThreadLocalRandom.current().nextFloat() * xDiff) - xDiff) - 0.5f * totalSize;
				stars[index][1] = (j * yDiff) + ((ThreadLocalRandom.current().nextFloat() * yDiff) - yDiff) - 0.5f * totalSize;
				stars[index][2] = ThreadLocalRandom.current().nextFloat();
				index++;
			}
		}
	}

	/**
	 * Overwrites rather than appends to levels/map in local storage.
	 */
	public void saveToFile() {
		Json json = new Json();
		FileHandle file = Gdx.files.local("levels/map");
		
		json.setOutputType(JsonWriter.OutputType.minimal);
		file.writeString(json.prettyPrint(this), false);
	}
	
	/**
	 * Visits every ordered pair, including a vertex with itself; the isNeighbor check stops a
	 * symmetric matrix from adding a second edge for (v2, v1). Every level index must be within
	 * the matrix size.
	 */
	public void addGraphEdges(Graph<LevelVertex, Edge<LevelVertex>> graph) {
		for (LevelVertex v1 : graph.getVertices()) {
			for (LevelVertex v2 : graph.getVertices()) {
				int i = v1.getInfo().getLevelName().getIndex();
				int j = v2.getInfo().getLevelName().getIndex();
				
				if (adjacencies[i][j] == 1 && !graph.isNeighbor(v1, v2)) {
					graph.addEdge(new Edge<LevelVertex>(v1, v2), v1, v2);
				}
			}
		}
	}
	
	/**
	 * The matrix is sized by vertex count, so level indices must be below it; positions are
	 * written into existing Vector2 entries, so mapPositions needs an entry at each index.
	 */
	public void setToGraph(Graph<LevelVertex, Edge<LevelVertex>> graph) {
		adjacencies = new int[graph.getVertexCount()][graph.getVertexCount()];

		for (LevelVertex v : graph.getVertices()) {
			for (LevelVertex neighbour : graph.getNeighbors(v)) {
				adjacencies[v.getInfo().getLevelName().getIndex()][neighbour.getInfo().getLevelName().getIndex()] = 1;
			}
			mapPositions[v.info.getLevelName().getIndex()].set(v.getMapPosition());
		}
	}

	/**
	 * Draws the level map's stars
	 * @param batch
	 * @param color
	 * @param assets
	 * @param translation
	 */
	public void drawStars(Batch batch, Color color, Assets assets, Vector2 translation) {
		int len = stars.length;
		
		batch.setColor(color);
		TextureRegion reg = assets.gameAtlas.findRegion("map_star");
		
		for (int i = 0; i < len; i++) {
			// Stars range from 16 to 28 units wide and are drawn centred on their position plus
			// the translation.
			float size = 16 + 12 * stars[i][2];
			batch.draw(reg, stars[i][0] + translation.x - 0.5f * size, stars[i][1] + translation.y - 0.5f * size, size, size);
		}
	}

	public Vector2[] getMapPositions() {
		return mapPositions;
	}
	
	@Override
	public String toString() {
		return "LevelMap [adjacencies=" + Arrays.deepToString(adjacencies)
				+ ", mapPositions=" + Arrays.toString(mapPositions) + "]";
	}
}
