/*
 * Turns a level's planet graph into plain arrays that a JSON serialiser can write, and builds a
 * fresh graph back from them. setLevel sorts the planets by id and uses each planet's sorted
 * position as its index in every array. incidences[i][j] holds the capacity of the edge from
 * planet i to planet j. locations and planetInfos hold each planet's position and info.
 * startingPositions and source/sink hold planet indices. createGraph reverses this, giving planet
 * i the id i, so ids after a round trip are indices rather than the earlier ids. getMaxIthidium
 * sums a total over the ghost initialiser table.
 */
package com.velveza.vanishingtransmission.game.games;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.velveza.vanishingtransmission.game.objects.GameEdge;
import com.velveza.vanishingtransmission.game.objects.Planet;
import com.velveza.vanishingtransmission.game.objects.PlanetInfo;
import com.velveza.vanishingtransmission.game.objects.ShipType;
import com.velveza.vanishingtransmission.game.objects.Sink;
import com.velveza.vanishingtransmission.game.objects.Source;
import com.velveza.vanishingtransmission.utils.Constants;

import edu.uci.ics.jung.graph.DirectedSparseGraph;
import edu.uci.ics.jung.graph.Graph;

import java.util.Arrays;
import java.util.Comparator;

public class LevelInformation {
    LevelName levelName;
    String description;
    PlanetInfo[] planetInfos;
    int[] startingPositions;
    float[][] incidences;
    Vector2[] locations;
    /**
     * Index of the source planet, or -1 when none is set; createGraph never matches -1, so then no
     * Source is built.
     */
    int source = -1;
    int sink = -1;
    String caption;
    double flowRequired;
    String[] backgroundColours;

    /**
     * One row per entry group; every value is turned into points by Constants.getIthidium in
     * getMaxIthidium.
     */
    private int[][] ghostInitialisers;

    /**
     * Overwrites every array from the given graph; source and sink are matched by identity, and
     * leaving either unmatched keeps its earlier index.
     */
    public void setLevel(Graph<Planet, GameEdge> graph, ObjectMap<ShipType, Planet> startingPlanets, Planet source, Planet sink) {
        incidences = new float[graph.getVertexCount()][graph.getVertexCount()];
        Array<Planet> vertices = new Array<Planet>(graph.getVertexCount());
        planetInfos = new PlanetInfo[graph.getVertexCount()];
        startingPositions = new int[4];

        for (Planet v : graph.getVertices()) {
            vertices.add(v);
        }

        // Sorting makes index i mean the same planet in every array; for example, ids 7, 2 and 5
        // become index 0 for id 2, index 1 for id 5 and index 2 for id 7.
        vertices.sort(new VertexIDComparator());

        int vxCount = graph.getVertexCount();
        locations = new Vector2[vxCount];
        for (int i = 0; i < vxCount; i++) {

            for (int j = 0; j < vxCount; j++) {
                GameEdge e = graph.findEdge(vertices.get(i), vertices.get(j));
                // Zero marks "no edge", so createGraph skips it; an edge whose capacity is zero
                // would not come back on reload.
                incidences[i][j] = (e == null ? 0 : e.getCapacity());
            }

            locations[i] = new Vector2(vertices.get(i).getX(), vertices.get(i).getY());
            planetInfos[i] = vertices.get(i).info;

            if (startingPlanets.containsValue(vertices.get(i), true)) {
                int typeID = 0;
                // typeID tracks the position of the type in ShipType.values(); only the first type
                // starting on this planet is recorded, and any other type sharing it keeps the
                // default 0.
                for (ShipType type : ShipType.values()) {
                    if (startingPlanets.get(type) == vertices.get(i)) {
                        startingPositions[typeID] = i;
                        break;
                    }

                    typeID++;
                }
            }


            if (source == vertices.get(i)) {
                this.source = i;
            }

            if (sink == vertices.get(i)) {
                this.sink = i;
            }
        }
    }

    /**
     * Needs setLevel or deserialisation to have filled incidences, planetInfos and locations with
     * matching lengths.
     */
    public DirectedSparseGraph<Planet, GameEdge> createGraph() {
        DirectedSparseGraph<Planet, GameEdge> graph = new DirectedSparseGraph<Planet, GameEdge>();

        int incLen = incidences.length;
        Array<Planet> vertices = new Array<Planet>(incLen);

        for (int i = 0; i < incLen; i++) {
            Planet v;

            if (i == source)
                v = new Source(i, planetInfos[i]);
            else if (i == sink)
                v = new Sink(i, planetInfos[i]);
            else
                v = new Planet(i, planetInfos[i]);

            v.setPosition(locations[i].x, locations[i].y);
            vertices.add(v);
            graph.addVertex(v);
        }

        for (int i = 0; i < incLen; i++) {
            for (int j = 0; j < incLen; j++) {
                if (incidences[i][j] != 0) {
                    // Capacities are stored as floats but rounded back to whole numbers here, so
                    // 2.6 becomes 3.
                    GameEdge e = new GameEdge(vertices.get(i), vertices.get(j), Math.round(incidences[i][j]));
                    graph.addEdge(e, vertices.get(i), vertices.get(j));
                }
            }
        }

        return graph;
    }

    /**
     * Each table entry adds its own points plus QUADRUPLE_MASSACRE and NICK_OF_TIME bonus points;
     * for example, two entries worth 10 each with bonuses of 5 and 3 give 2 × (10 + 5 + 3) = 36.
     * The ghost initialiser table must be non-null, or reading its length throws.
     */
    public long getMaxIthidium() {
        long ithidium = 0;

        for (int i=0; i<getGhostInitialisers().length; i++) {
            for (int j=0; j<getGhostInitialisers()[i].length; j++) {
                long test = ithidium;
                ithidium += Constants.getIthidium(getGhostInitialisers()[i][j]);
                ithidium += Bonus.QUADRUPLE_MASSACRE.points;
                ithidium += Bonus.NICK_OF_TIME.points;
                System.out.println("ghost and bonuses worth "+(ithidium -test));
            }
        }

        System.out.println("Max ithidim is "+ithidium);

        return ithidium;
    }

    public LevelName getLevelName() {
        return levelName;
    }

    public Vector2[] getLocations() {
        return locations;
    }

    public PlanetInfo[] getPlanetInfos() {
        return planetInfos;
    }

    public int[] getStartingPositions() {
        return startingPositions;
    }

    public String getDescription() {
        return description;
    }

    public String getCaption() {
        return caption;
    }

    public double getFlowRequired() {
        return flowRequired;
    }

    public float[][] getIncidences() {
        return incidences;
    }

    public String[] getBackgroundColours() {
        return backgroundColours;
    }

    @Override
    public String toString() {
        return "LevelInformation [levelName=" + levelName + ", description=" + description + ", planetInfos="
                + Arrays.toString(planetInfos) + ", startingPositions=" + Arrays.toString(startingPositions) + "]";
    }

    /**
     * Orders planets by ascending id.
     */
    static class VertexIDComparator implements Comparator<Planet> {
        @Override
        public int compare(Planet a, Planet b) {
            return a.getId() - b.getId();
        }
    }

    public int[][] getGhostInitialisers() {
        return ghostInitialisers;
    }

    public void setGhostInitialisers(int[][] ghostInitialisers) {
        this.ghostInitialisers = ghostInitialisers;
    }
}
