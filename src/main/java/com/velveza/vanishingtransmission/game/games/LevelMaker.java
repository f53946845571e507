/*
 * Runs a level editor on top of MainGame: the game is paused, and each edit changes the inherited
 * graph directly. Editor-only markers track the selected planet, the source, the sink and a
 * starting planet for each ship type. drawEdges overlays edge directions and these markers on the
 * normal drawing. Clicking two planets in turn adds or removes edges through selectVertex. After
 * structural or capacity edits, the flow calculation is rerun and its results copied onto the
 * edges. writeToFile packs the graph and markers through LevelInformation.setLevel and saves them
 * as JSON.
 */
package com.velveza.vanishingtransmission.game.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.ObjectMap;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.game.GameScreen;
import com.velveza.vanishingtransmission.game.objects.GameEdge;
import com.velveza.vanishingtransmission.game.objects.Planet;
import com.velveza.vanishingtransmission.game.objects.PlanetInfo;
import com.velveza.vanishingtransmission.game.objects.Ship;
import com.velveza.vanishingtransmission.game.objects.ShipType;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.graphics.ShapeDrawer;

import edu.uci.ics.jung.graph.DirectedSparseGraph;

import java.util.Comparator;
import java.util.Iterator;

public class LevelMaker extends MainGame {
    /**
     * First planet of a two-click edge edit; null when nothing is selected.
     */
    Planet selectedVX;
    // Any planet can be marked as source or sink, so these hide MainGame's Source and Sink.
    Planet source, sink;
    ObjectMap<ShipType, Planet> startingPlanets = new ObjectMap<ShipType, Planet>();
    protected Vector2 from;
    protected Vector2 to;
    protected Vector2 vec2A;
    protected Vector2 vec2B;

    /**
     * A null level name starts an empty graph; otherwise the level is loaded and each ship type's
     * starting planet is found by matching planet ids against the stored startingPositions.
     */
    public LevelMaker(GameScreen screen, LevelName levelName, Assets assets) {
        super(screen, levelName, assets, null, false);

        paused = true;

        if (levelName == null) {
            info = new LevelInformation();
            setGraph(new DirectedSparseGraph<Planet, GameEdge>());
        } else {
            loadFromFile();

            int typeID = 0;
            for (ShipType type : ShipType.values()) {
                for (Planet p : graph.getVertices()) {
                    // startingPositions hold sorted indices, and createGraph gives each planet its
                    // index as id, so the two line up.
                    if (p.getId() == info.startingPositions[typeID]) {
                        startingPlanets.put(type, p);
                    }
                }
                typeID++;
            }
            source = super.source;
            sink = super.sink;
        }

        // These reference shared Calc vectors, so overwriting from and to in drawEdges also
        // changes those Calc fields.
        from = Calc.VEC2_4;
        to = Calc.VEC2_5;
        vec2A = Calc.VEC2_1;
        vec2B = Calc.VEC2_1;

        pathsComplete = true;
    }

    @Override
    public void update() {
        super.update();
    }

    @Override
    public void drawEdges(Batch batch) {
        super.drawEdges(batch);

        // Each edge gets a thin white line and a red dot 80% of the way toward its head, marking
        // direction; from (0,0) to (10,0) puts the dot at (8,0).
        for (GameEdge e : graph.getEdges()) {
            from.set(e.from.getCentre());
            to.set(e.to.getCentre());

            ShapeDrawer.drawLine(batch, assets, Color.WHITE, from, to, 0.5f);

            to.sub(from).scl(0.8f).add(from);

            ShapeDrawer.drawFilledCircle(batch, assets, Color.RED, to, 1.5f, 0);
        }

        ShipType type;
        // Starting planets are tinted with their ship type's colour.
        for (Iterator<ShipType> iterator = startingPlanets.keys().iterator(); iterator.hasNext(); ) {
            type = iterator.next();
            batch.setColor(type.getColor());
            batch.draw(assets.wp, startingPlanets.get(type).getCentreX(), startingPlanets.get(type).getCentreY(), startingPlanets.get(type).getPlanetRadius(), startingPlanets.get(type).getPlanetRadius());
        }

        if (source != null) {
            ShapeDrawer.drawFilledCircle(batch, assets, Color.GREEN, source.getCentre(), 0.5f + source.getPlanetRadius(), 0);
        }

        if (sink != null) {
            ShapeDrawer.drawFilledCircle(batch, assets, Color.BLUE, sink.getCentre(), 0.5f + sink.getPlanetRadius(), 0);
        }

        if (selectedVX != null) {
            ShapeDrawer.drawFilledCircle(batch, assets, Color.YELLOW, selectedVX.getCentre(), 1f + selectedVX.getPlanetRadius(), 0);
        }
    }

    /**
     * A level without a name is saved under levels/ with the current time in milliseconds as its
     * file name; a named level overwrites the file at its own path.
     */
    public void writeToFile() {
        info.setLevel(graph, startingPlanets, source, sink);

        Json json = new Json();
        FileHandle file;

        if (info.levelName == null) {
            file = Gdx.files.local("levels/" + System.currentTimeMillis());
        } else {
            file = Gdx.files.local(info.levelName.getPath());
        }

        json.setOutputType(JsonWriter.OutputType.minimal);
        file.writeString(json.prettyPrint(info), false);

        System.out.println(json.prettyPrint(info));
    }

    /**
     * Works only when edges run both ways between the selected planet and v; both get the same new
     * capacity, so 3 lowered becomes 2 on both edges. A capacity of 1 is never lowered. If either
     * planet is null, the selection is cleared instead.
     */
    public void changeEdgeCapacity(Planet v, boolean increase) {
        if (selectedVX != null && v != null) {
            GameEdge edge = graph.findEdge(selectedVX, v);
            // A capacity never drops below one.
            if (edge != null && (increase || edge.getCapacity() > 1)) {
                GameEdge backEdge = graph.findEdge(v, selectedVX);
                if (backEdge != null) {
                    edge.setCapacity((increase ? 1 : -1) + edge.getCapacity());
                    backEdge.setCapacity(edge.getCapacity());

                    // The map is emptied before evaluation, and afterwards each entry's value is
                    // copied to its edge as a whole-number flow; entries whose edge lacks an
                    // endpoint are skipped.
                    edgeFlowMap.clear();
                    flowCalc.evaluate();

                    for (GameEdge e : edgeFlowMap.keySet()) {
                        if (e.from != null && e.to != null) {
                            int flow = edgeFlowMap.get(e).intValue();
                            e.setFlow(flow);
                        }
                    }

                    // Paths are rebuilt so they reflect the new capacities.
                    makePaths();

                    System.out.println((increase ? "increased" : "decreased") + " edge capacity to " + edge.getCapacity());
                }
            }
        } else {
            selectedVX = null;
        }
    }

    public Planet addNewVertex(Vector2 coords) {
        // The new planet's id is one past the highest id in the graph, so no planet holds it yet.
        int id = 0;
        for (Planet p : graph.getVertices()) id = Math.max(id, p.id + 1);
        Planet v = new Planet(id, new PlanetInfo());
        // The new planet is centred on the given coordinates.
        v.setPosition(coords.x, coords.y, Align.center);
        graph.addVertex(v);

        v.initialise(this);

        return v;
    }

    public void removeVertex(Planet v) {
        // In JUNG, removing a vertex also removes its incident edges.
        graph.removeVertex(v);
        // Nothing else may still point at the removed planet.
        if (selectedVX == v) selectedVX = null;
        if (source == v) source = null;
        if (sink == v) sink = null;
        for (ShipType type : ShipType.values()) if (startingPlanets.get(type) == v) startingPlanets.remove(type);
    }

    /**
     * Null clears the selection, and the first planet clicked is selected. A second, different
     * planet with no edge from the first gets that edge, plus a reverse edge of capacity 1 if none
     * exists. A new forward edge copies the capacity of an existing reverse edge. Otherwise the
     * forward edge is removed. The selection is then cleared.
     */
    public void selectVertex(Planet v) {
        if (v == null) {
            selectedVX = null;
        } else {
            if (selectedVX == null) {
                selectedVX = v;
            } else {
                if (graph.findEdge(selectedVX, v) == null && selectedVX != v) {
                    int capacity = 1; //TODO make non-integer capacities available?
                    if (graph.findEdge(v, selectedVX) == null) {
                        GameEdge be = new GameEdge(v, selectedVX, capacity);
                        be.initialise(assets, this);
                        graph.addEdge(be, v, selectedVX);
                    } else {
                        capacity = graph.findEdge(v, selectedVX).getCapacity();
                    }

                    GameEdge e = new GameEdge(selectedVX, v, capacity);
                    e.initialise(assets, this);
                    graph.addEdge(e, selectedVX, v);
                } else {
                    // Only the forward edge goes; the reverse edge stays, so toggling the same
                    // pair again restores the forward edge with the reverse edge's capacity.
                    graph.removeEdge(graph.findEdge(selectedVX, v));
                }


                selectedVX = null;
            }

            // Flows are recomputed only once edgeFlowMap exists.
            if (edgeFlowMap != null) {
                edgeFlowMap.clear();
                flowCalc.evaluate();

                for (GameEdge e : edgeFlowMap.keySet()) {
                    if (e.from != null && e.to != null) {
                        int flow = edgeFlowMap.get(e).intValue();
                        e.setFlow(flow);
                    }
                }
            }
        }
    }

    /**
     * Moves the planet to the next PlanetInfo size in declaration order, wrapping from the last
     * size to the first, and resizes it to that size's radius.
     */
    public void changeVertexSize(Planet v) {
        if (v != null) {
            System.out.println("size before " + v.getWidth() + "   " + v.getPlanetRadius());
            int counter = 0;
            for (PlanetInfo.Size size : PlanetInfo.Size.values()) {
                if (v.info.size == size) {
                    System.out.println("info size before " + v.info.size);
                    v.info.size = PlanetInfo.Size.values()[(counter + 1) % PlanetInfo.Size.values().length];
                    v.setSize(v.info.getRadius(), v.info.getRadius());
                    System.out.println("info size after " + v.info.size);
                    break;
                }

                counter++;
            }

            System.out.println("size after " + v.getWidth() + "   " + v.getPlanetRadius());
        }
    }

    /**
     * Rebuilds paths and their colours and marks the paths as complete and not extending.
     */
    public void refreshEdges() {
        makePaths();
        refreshPathColoursAndPulses();
        extendingPaths = false;
        pathsComplete = true;
    }

    /**
     * Replaces any earlier starting planet for that type.
     */
    public void setStartPosition(ShipType type, Planet planet) {
        startingPlanets.put(type, planet);
    }

    public void setSource(Planet planet) {
        source = planet;
        System.out.println("SOURCE IS " + source);

    }

    public void setSink(Planet planet) {
        sink = planet;
        System.out.println("SINK IS " + sink);
    }

    @Override
    public DirectedSparseGraph<Planet, GameEdge> getGraph() {
        return graph;
    }


    /**
     * Ship callbacks do nothing in the editor.
     */
    @Override
    public void shipEnter(Ship ship, Planet planet) {

    }

    @Override
    public void shipExit(Ship ship, Planet planet) {

    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public void shipReachedDestination() {

    }

    @Override
    public void shipBeginMoving() {

    }

    /**
     * The editor always reports zero flow.
     */
    @Override
    public float getFlowPercentage() {
        return 0;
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
}
