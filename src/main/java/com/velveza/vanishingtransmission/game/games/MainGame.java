/*
 * Loads a level from JSON into a directed graph of planets and edges, computes the source-to-sink
 * maximum flow with Edmonds-Karp, and builds a set of parallel, occasionally crossing visual lanes
 * for each pair of opposite edges. The constructor runs loadFromFile, which calls setGraph, then
 * initialiseGraph, then initialiseShips; that order matters because flows must exist before lanes
 * are marked active. After setStarted, update advances the intro timer and drawEdges decides when
 * every lane has finished extending, which sets pathsComplete. After a start delay, update turns
 * ghosts on and integrates flow over time until the time limit triggers gameWon, which writes the
 * rewards to the player profile. planetDied recomputes the flows and recolours lanes whose flow
 * changed.
 */
package com.velveza.vanishingtransmission.game.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.PlayerProfile;
import com.velveza.vanishingtransmission.Sounds;
import com.velveza.vanishingtransmission.VertexColourGame;
import com.velveza.vanishingtransmission.game.GameScreen;
import com.velveza.vanishingtransmission.game.PointsPackage;
import com.velveza.vanishingtransmission.game.objects.GameEdge;
import com.velveza.vanishingtransmission.game.objects.Ghost;
import com.velveza.vanishingtransmission.game.objects.Path;
import com.velveza.vanishingtransmission.game.objects.Planet;
import com.velveza.vanishingtransmission.game.objects.Ship;
import com.velveza.vanishingtransmission.game.objects.ShipType;
import com.velveza.vanishingtransmission.game.objects.Sink;
import com.velveza.vanishingtransmission.game.objects.Source;
import com.velveza.vanishingtransmission.game.visuals.TargetingSystem;
import com.velveza.vanishingtransmission.menu.graph.GraphAlgorithms;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.ColourUtils;
import com.velveza.vanishingtransmission.utils.Constants;
import com.velveza.vanishingtransmission.utils.UtilClasses;
import com.velveza.vanishingtransmission.utils.graphics.ShapeDrawer;

import edu.uci.ics.jung.algorithms.flows.EdmondsKarpMaxFlow;
import edu.uci.ics.jung.algorithms.shortestpath.DijkstraShortestPath;
import edu.uci.ics.jung.graph.DirectedSparseGraph;

import java.util.HashMap;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Holds the level graph, the flow results, the lane geometry and the timers shared by update and
 * drawEdges, which must both run each frame for the intro to finish.
 */
public class MainGame
{
    /**
     * Parsed level description; setGraph reads its source and sink ids and initialiseShips reads
     * its starting positions.
     */
    LevelInformation info;

    protected DirectedSparseGraph<Planet, GameEdge> graph;
    protected Source source;
    protected Sink sink;

    /**
     * Shortest paths counting every edge as one hop.
     */
    public DijkstraShortestPath<Planet, GameEdge> pathCalc;
    /**
     * Shortest paths using the edge weight function; ships and removeEdges use this one.
     */
    protected DijkstraShortestPath<Planet, GameEdge> shipPathCalc;

    /**
     * Max-flow solver bound to the source and sink; each evaluate call writes its per-edge results
     * into edgeFlowMap.
     */
    protected EdmondsKarpMaxFlow<Planet, GameEdge> flowCalc;
    protected HashMap<GameEdge, Number> edgeFlowMap;

    protected final GhostManager ghostManager;
    protected TargetingSystem targetingSystem;

    protected boolean paused = false;
    protected boolean started = false;
    protected boolean won = false;
    public final Assets assets;
    LevelName levelName;
    /**
     * When true, a win multiplies the reward by reputation and spends the bonus instead of raising
     * reputation.
     */
    private boolean applyBonus;

    /**
     * Flow integrated over elapsed game time; compared with maxFlow to give the score.
     */
    protected float flowSoFar;
    protected float totalGameTime;
    protected float gameTime;
    /**
     * The default holds only when no sink was found; otherwise the constructor replaces it with
     * total time times the starting sink inflow.
     */
    protected float maxFlow = 1000;   // Number of seconds * ithidium received per second

    /**
     * Profile balance captured at construction; the final balance is rebuilt from this value
     * rather than from the profile's current one.
     */
    protected long ithidiumBeforeStartingLevel = 0;
    protected long ithidiumCollected = 0;
    protected long bonusIthidium;
    protected int ghostsKilled = 0;

    /**
     * Flow of each edge just before the latest recomputation, so refreshPathColoursAndPulses can
     * tell which lanes changed.
     */
    protected ObjectIntMap<GameEdge> oldFlows = new ObjectIntMap<>();

    protected final Array<Planet> deadPlanets;
    protected final OrderedMap<ShipType, Ship> ships;
    protected GameScreen screen;

    // stuff for intro anim
    protected boolean extendingPaths = false;
    /**
     * Set only in drawEdges; until it is true, update accumulates neither flow nor game time.
     */
    protected boolean pathsComplete = false;
    protected Array<Path.PathSet> allPathSets;
    /**
     * Grows without bound during the intro; each lane uses it with its own delay.
     */
    float pathTimer;
    /**
     * Countdown in seconds after the lanes finish; when it reaches zero the ghosts are switched
     * on.
     */
    float startDelay = 0;

    VertexColourGame gameProgram;

    protected TextureRegion wp;

    /**
     * loadFromFile must run before the timing setup, because totalGameTime and maxFlow depend on
     * info and on the flows set on the edges. For example, 5 ghost initialisers with an expected
     * wave time of 20 give 100 seconds, and a sink inflow of 3 gives maxFlow 300.
     */
    public MainGame(GameScreen screen, final LevelName levelName, Assets assets, GhostManager ghostManager, boolean applyBonus)
    {
        this.ghostManager = ghostManager;
        this.assets = assets;
        this.screen = screen;
        this.levelName = levelName;
        this.applyBonus = applyBonus;
        this.gameProgram = screen.getGameProgram();
        this.wp = assets.wp;

        deadPlanets = new Array<Planet>();
        ships = new OrderedMap<ShipType, Ship>(ShipType.values().length);
        allPathSets = new Array<>();

        loadFromFile();

        flowSoFar = 0;

        // sink stays null when no level was loaded or the level lacks a source or sink, so the
        // timing fields keep their defaults.
        if(sink != null) {
            totalGameTime = info.getGhostInitialisers().length * Constants.EXPECTED_TIME_PER_WAVE; // Seconds * Number of wave iterations
            gameTime = 0;
            maxFlow = totalGameTime * getCurrentFlow();
        }
        
        // Snapshot taken after loading, before any ghost is killed.
        ithidiumBeforeStartingLevel = gameProgram.getProfileManager().getCurrentProfile().getIthidium();
    }

    /**
     * With a null levelName nothing is read, and info, graph, source and sink stay unset.
     */
    protected void loadFromFile()
    {
        if(levelName != null)
        {

            LevelInformation info;
            FileHandle file = Gdx.files.internal(levelName.getPath());
            String levelString = file.readString();
            Json json = new Json();

            info = json.fromJson(LevelInformation.class, levelString);

            // info must be assigned before setGraph, which checks info.source and info.sink.
            this.info = info;

            setGraph(info.createGraph());
            initialiseGraph();
            initialiseShips();
        }
    }

    /**
     * Builds both shortest-path calculators over the new graph; the flow solver is built and run
     * only when the level names a source and a sink.
     */
    protected void setGraph(DirectedSparseGraph<Planet, GameEdge> graph) {
        this.graph = graph;
        this.shipPathCalc = new DijkstraShortestPath<Planet, GameEdge>(graph, new UtilClasses.WeightFunction(), false);
        this.pathCalc = new DijkstraShortestPath<>(graph, new UtilClasses.UnitWeightFunction(), false);

        if(info != null && info.source != -1 && info.sink != -1) {

            // Picks the source and sink by type; if several vertices share a type, the last one
            // iterated is kept.
            for(Planet p : graph.getVertices()) {
                if(p instanceof Source) this.source = (Source) p;
                if(p instanceof Sink) this.sink = (Sink) p;
            }

            edgeFlowMap = new HashMap<GameEdge, Number>();
            flowCalc = new EdmondsKarpMaxFlow<Planet, GameEdge>(graph, source, sink, new UtilClasses.EdgeCapacityTransformer(), edgeFlowMap, new UtilClasses.EdgeFactory());
            // Caps the solver at 10000 augmenting iterations.
            flowCalc.setMaximumIterations(10000);
            flowCalc.evaluate();

            // Copies the solver's results onto the edges as integers; entries whose edge lacks a
            // from or to planet are skipped.
            for(GameEdge e : edgeFlowMap.keySet()) {
                if(e.from == null || e.to == null) {
                    continue;
                }
                int flow = edgeFlowMap.get(e).intValue();

                e.setFlow(flow);
            }
        }
    }

    /**
     * Order matters: planets and edges are initialised first, lanes are built from edge capacities
     * and planet centres, lanes are then marked by the flows from setGraph, and pulses come last
     * because they depend on the path sets.
     */
    protected void initialiseGraph() {

        for(Planet p : graph.getVertices()) {
            p.initialise(this);
        }
        for(GameEdge e : graph.getEdges()) {
            e.initialise(assets, this);
        }

        makePaths();
        setWhetherPathsHaveFlow();

        for(GameEdge e : graph.getEdges()) {
            e.setPulses();
        }
    }

    /**
     * In each pair of opposite edges, the first max(flow one way, flow the other way) lanes carry
     * flow. For example, capacity 4 with flows 2 and 0 marks lanes 0 and 1 active and lanes 2 and
     * 3 inactive.
     */
    protected void setWhetherPathsHaveFlow() {
        for(Path.PathSet pathSet : allPathSets) {
            int max = Math.max(pathSet.e1.getFlow(), pathSet.e2.getFlow());

            for(int i = 0; i < pathSet.paths.size; i++) {
                if(i < max) {
                    pathSet.paths.get(i).hasFlow = true;
                } else {
                    pathSet.paths.get(i).hasFlow = false;
                }
            }
        }
    }

    /**
     * Snapshots every edge's flow, records the planet as dead, reruns the same solver and rewrites
     * edge flows, then restyles only the lane pairs whose flows moved.
     */
    public void planetDied(Planet planet) {
        oldFlows.clear();
        for(GameEdge e : graph.getEdges()) {
            oldFlows.put(e, e.getFlow());
        }

        deadPlanets.add(planet);

        // Recalculate all flow values
        edgeFlowMap.clear();
        flowCalc.evaluate();
        for(GameEdge e : edgeFlowMap.keySet()) {
            if(e.from == null || e.to == null) {
                continue;
            }
            int flow = edgeFlowMap.get(e).intValue();

            e.setFlow(flow);
        }

        refreshPathColoursAndPulses();

        // A sink inflow of zero means nothing reaches the sink.
        if(getCurrentFlow() == 0) {
            gameLost();
        }
    }

    /**
     * Compares old and new max flow per lane pair. Lanes below the new max fade to their active
     * colour, and only newly activated ones (at or above the old max) get fresh pulses. Lanes at
     * or above the new max fade to inactive and always get pulses reset. For example, old max 1
     * and new max 3 activate lanes 1 and 2. Old max 3 and new max 1 deactivate lanes 1 and 2 and
     * leave lane 0 untouched.
     */
    protected void refreshPathColoursAndPulses()
    {
        for(Path.PathSet pathSet : allPathSets)
        {
            // Edges absent from the snapshot count as having had zero flow.
            int oldFlow1 = oldFlows.get(pathSet.e1, 0);
            int oldFlow2 = oldFlows.get(pathSet.e2, 0);

            int newFlow1 = pathSet.e1.getFlow();
            int newFlow2 = pathSet.e2.getFlow();

            if(newFlow1 == oldFlow1 && newFlow2 == oldFlow2)
            {
                continue;
            }

            int oldMax = Math.max(oldFlow1, oldFlow2);
            int newMax = Math.max(newFlow1, newFlow2);

            for(int i = 0; i < pathSet.paths.size; i++)
            {
                if(i < newMax)
                {
                    pathSet.paths.get(i).lerpToColor(ColourUtils.PIPES_ACTIVE[i % ColourUtils.PIPES_ACTIVE.length]);

                    if(i >= oldMax)
                    {
                        pathSet.e1.setPathPulses(i);
                        pathSet.e2.setPathPulses(i);
                    }
                }
                else
                {
                    pathSet.paths.get(i).lerpToColor(ColourUtils.PIPES_INACTIVE[i % ColourUtils.PIPES_INACTIVE.length]);

                    pathSet.e1.setPathPulses(i);
                    pathSet.e2.setPathPulses(i);
                }
            }
        }
    }

    /**
     * Builds one lane set per pair of opposite edges; the reverse edge reuses the same lanes,
     * marked reversed. The Calc vectors are shared temporaries, so every stored point is copied
     * into a new Vector2.
     */
    protected void makePaths() {

        double time = System.currentTimeMillis();
        final Vector2 start = Calc.VEC2_1;
        final Vector2 end = Calc.VEC2_2;
        final Vector2 endpointOffset = Calc.VEC2_3;
        final Vector2 segment = Calc.VEC2_4;
        final Vector2 basePosition = Calc.VEC2_5;
        final Vector2 currentPosition = Calc.VEC2_6;
        Array<IntArray> arrayOfIndices = new Array<>();
        IntArray eligibleToSwap = new IntArray();

        allPathSets.clear();

        for(GameEdge e : graph.getEdges()) {

            // An edge already given a set, as the reverse of an earlier edge, is skipped.
            if(e.getPathSet() == null) {

                // e2 is dereferenced when its path set is stored, so each edge needs its opposite
                // edge in the graph.
                GameEdge e2 = graph.findEdge(e.to, e.from);

                Path.PathSet pathSet = new Path.PathSet(e, e2);

                // One lane per unit of capacity.
                int pathCount = e.getCapacity();

                float realWidth = pathCount * Constants.DISTANCE_BETWEEN_PATHS;

                // Path line, where each path will end up being created on
                endpointOffset.set(e.to.getCentre()).sub(e.from.getCentre()).setLength(0.5f * realWidth).rotate(90f);
                start.set(e.from.getCentre()).sub(endpointOffset);
                end.set(e.to.getCentre()).sub(endpointOffset);
                endpointOffset.setLength(Constants.DISTANCE_BETWEEN_PATHS);

                // Size of segment from the path line above to the next to create another parallel line

                int pathLength = (int)(e.from.getCentre().dst(e.to.getCentre()) * (1f/2f));
                segment.set(e.to.getCentre()).sub(e.from.getCentre()).setLength(e.from.getCentre().dst(e.to.getCentre()) / pathLength);

                // arrayOfIndices[i][j] is the lane index occupying slot j at step i; step 0 is the
                // identity order.
                arrayOfIndices.clear();

                for(int i = 0; i < pathLength + 1; i++)
                {
                    IntArray array = new IntArray(pathCount);

                    if(i == 0)
                    {
                        for(int j = 0; j < pathCount; j++)
                        {
                            array.add(j);
                        }
                    }

                    arrayOfIndices.add(array);
                }

                for(int i = 0; i < pathCount; i++) {
                    Path path = new Path();

                    path.color.set(ColourUtils.PIPES_INACTIVE[i % ColourUtils.PIPES_INACTIVE.length]);

                    pathSet.paths.add(path);

                }

                eligibleToSwap.clear();
                
                for(int j = 0; j < pathCount; j++)
                {
                    eligibleToSwap.add(j);
                }

                // At each step, sometimes swap two lanes so the paths cross; swapped lanes can't swap again next step
                for(int i = 1; i < pathLength + 1; i++)
                {
                    arrayOfIndices.get(i).addAll(arrayOfIndices.get(i - 1));

                    eligibleToSwap.shuffle();

                    int first = -1;
                    int second = -1;

                    if(eligibleToSwap.size > 1 && ThreadLocalRandom.current().nextFloat() < .4f)
                    {
                        first = eligibleToSwap.pop();
                        second = eligibleToSwap.pop();

                        arrayOfIndices.get(i).swap(first, second);
                    }

                    eligibleToSwap.clear();

                    for(int j = 0; j < pathCount; j++)
                    {
                        eligibleToSwap.add(j);
                    }

                    eligibleToSwap.removeValue(first);
                    eligibleToSwap.removeValue(second);
                }

                basePosition.set(start);

                // Every lane gets a point at every step. Its drawing path keeps only the first and
                // last points and those where its slot differs from the previous or next step, so
                // straight runs collapse to their end points. Checking i == 0 and i >= pathLength
                // first keeps the i - 1 and i + 1 lookups in range.
                for(int i = 0; i < pathLength + 1; i++)
                {
                    IntArray indices = arrayOfIndices.get(i);

                    for(int j = 0; j < indices.size; j++)
                    {
                        currentPosition.set(endpointOffset).scl(j).add(basePosition);
                        Vector2 v = new Vector2(currentPosition);

                        pathSet.paths.get(indices.get(j)).add(v);

                        if(i == 0 || i >= pathLength || indices.get(j) != arrayOfIndices.get(i - 1).get(j) || indices.get(j) != arrayOfIndices.get(i + 1).get(j)) {
                            pathSet.paths.get(indices.get(j)).drawingPath.add(v);
                        }
                    }

                    basePosition.add(segment);
                }

                for(Path path : pathSet.paths)
                {
                    path.init(assets);
                }

                e.setPathSet(pathSet);

                // The reverse set shares the same Path objects, so colour and flow changes show on
                // both directions.
                Path.PathSet backPathSet = new Path.PathSet(e2, e);
                backPathSet.paths = pathSet.paths;
                backPathSet.reverse = true;

                e2.setPathSet(backPathSet);

                // Only the forward set is listed, so each shared lane is updated and drawn once
                // per frame.
                allPathSets.add(pathSet);
            }
        }

        Gdx.app.log("made paths in", (System.currentTimeMillis() - time) + "ms");
    }

    /**
     * Creates one ship per type. The type at position k in ShipType.values() is placed on the
     * planet whose id equals startingPositions[k]; if no planet matches, that ship is not
     * initialised.
     */
    protected void initialiseShips() {

        ships.clear();
        for(ShipType type : ShipType.values()) {
            ships.put(type, new Ship(type, assets));
        }

        int typeID = 0;

        for(ShipType type : ShipType.values()) {

            for(Planet p : graph.getVertices()) {

                if(p.getId() == info.startingPositions[typeID]) {
                    ships.get(type).initialise(this, p);
                }

            }

            typeID++;
        }
    }

    /**
     * While paused nothing advances. Otherwise the intro timer grows, the start delay counts down,
     * and edges and lanes animate. Flow and time accumulate only once the game is started, not
     * won, and the lanes are complete.
     */
    public void update() {

        if (!paused) {
            if (extendingPaths && !pathsComplete) {
                pathTimer += Constants.PATH_SPREAD_SPEED * Gdx.graphics.getDeltaTime();
            }

            if(startDelay > 0) {

                // openedDataPointer makes the DATA tutorial pointer open only on the first frame
                // of the delay.
                if(!openedDataPointer) {
                    openedDataPointer = true;
                    screen.getHud().openTutorialPointer(Tutorial.Pointer.DATA);
                }

                startDelay -= Gdx.graphics.getDeltaTime();

                // The delay ending is the moment ghosts turn on; resetting to zero stops this
                // branch from running again.
                if(startDelay <= 0) {
                    getGhostManager().setOn(true);
                    screen.getHud().startingGame();
                    startDelay = 0;
                    screen.getHud().openTutorialPointer(Tutorial.Pointer.GHOSTS_APPEAR);
                }
            }
            
            for (GameEdge e : graph.getEdges()) {
                e.update();
            }
    
            for (Path.PathSet pathSet : allPathSets) {
                for (Path path : pathSet.paths) {
                    path.update();
                }
            }
        }

        if(started && !won && !paused && pathsComplete) {
            // Integrates sink inflow over the frame's duration, so flowSoFar is the area under the
            // flow curve.
            flowSoFar += getCurrentFlow() * Gdx.graphics.getDeltaTime();

            gameTime += Gdx.graphics.getDeltaTime();
            // Game time is clamped to the limit before winning. Because gameWon sets won, this
            // branch stops running afterwards.
            if(gameTime >= totalGameTime) {
                gameTime = totalGameTime;
                gameWon();
            }

        }

    }

    /**
     * Also drives the intro state: dotted guide lines are drawn until every lane is complete.
     * pathsComplete is assumed true and then cleared by any lane still extending. When all are
     * done, the start delay begins and extendingPaths turns off, so this transition happens once
     * per setStarted.
     */
    public void drawEdges(Batch batch) {

        if(!pathsComplete) {
            for (Path.PathSet pathSet : allPathSets) {
                float w = GameScreen.zoom * Constants.LINE_THICKNESS_ULTRA_THIN;
                ShapeDrawer.drawRoundedDottedLine(batch, assets, Color.WHITE, pathSet.e1.from.getCentre(), pathSet.e1.to.getCentre(), w, 4f * w);
            }
        }

        if(extendingPaths) {
            pathsComplete = true;
        }

        for(Path.PathSet pathSet : allPathSets)
        {
            for(int i = 0; i < pathSet.paths.size; i++)
            {
                Path path = pathSet.paths.get(i);

                if(extendingPaths) {

                    // Each lane starts 0.1 of intro time after the previous one. For example, with
                    // pathTimer at 1.25, lane 2 has t = 1.05 and is complete, while lane 3 has t =
                    // 0.95 and keeps pathsComplete false.
                    float t = Math.max(pathTimer - i * .1f, 0);

                    if(t < 1) {
                        pathsComplete = false;
                    } else if(t >= 1) {
                        path.complete = true;

                        // Lanes that carry flow take their active colour only once fully extended.
                        if(path.hasFlow) {
                            path.lerpToColor(ColourUtils.PIPES_ACTIVE[i % ColourUtils.PIPES_ACTIVE.length]);
                        }
                    }

                    path.draw(batch, t);
                }

                else if(pathsComplete) {
                    path.draw(batch);
                }

                pathSet.e1.drawPulses(batch, i);
                pathSet.e2.drawPulses(batch, i);
            }
        }

        if(extendingPaths && pathsComplete) {
            startDelay = Constants.START_DELAY;
            extendingPaths = false;
        }

    }

    /**
     * Sum of flow into the sink, which equals the max-flow value found by the solver.
     */
    public float getCurrentFlow() {
        float flow = 0;
        for(GameEdge e : graph.getInEdges(sink)) {
            flow += e.getFlow();
        }
        return flow;
    }

    /**
     * Clamped to 0..1 for display only; drawEdges uses the raw pathTimer for each lane's delay.
     */
    public float getIntroPercentage() {
        if(pathTimer < 0) return 0;
        if(pathTimer > 1) return 1;

        return pathTimer;
    }

    public float getGameTimePercentage() {
        float f = 0;

        if(gameTime >= totalGameTime) {
            f = 1;
        } else if(gameTime <= 0) {
            f = 0;
        } else {
            f = gameTime / totalGameTime;
        }

        return f;
    }

    public float getGameTimeLeft()
    {
        return gameTime >= totalGameTime ? 0 : totalGameTime - gameTime;
    }

    /**
     * With constant flow, flowSoFar reaches maxFlow exactly at the time limit. For example, flow 4
     * over 100 seconds gives maxFlow 400. If flow drops to 2 at 50 seconds, the final total is 200
     * + 100 = 300, a fraction of 0.75.
     */
    public float getFlowPercentage() {
        float f = 0;

        if(flowSoFar > maxFlow) {
            f = 1;
        } else if(flowSoFar < 0) {
            f = 0;
        } else {
            f = flowSoFar / maxFlow;
        }

        return f;
    }

    /**
     * Rewards the ghost ithidium plus all bonus points gathered from kills.
     */
    public void gameWon(float score) {
        gameWon(score, ithidiumCollected + bonusIthidium);
    }
    
    /**
     * Pauses without showing text, marks the game won, and clears ghosts and shader effects before
     * settling rewards.
     */
    public void gameWon(float score, long ithidiumAdded) {
        setPaused(true, false);

        PointsPackage pp = new PointsPackage();

        won = true;


        ghostManager.removeAllGhosts();
        assets.shaderEffects.stop();

        PlayerProfile profile = gameProgram.getProfileManager().getCurrentProfile();

        profile.updateLastPlayed();

        //calculate final ithidium to add
        pp.bonusApplied = applyBonus;
        pp.baseIthidiumBefore = ithidiumBeforeStartingLevel;
        pp.baseIthidiumAdded = ithidiumAdded;
        pp.reputationBefore = profile.getReputation();

        // A bonus run multiplies the reward by reputation and truncates it; for example, 200 at
        // reputation 1.5 gives 300. Otherwise the reward is unchanged and reputation rises by a
        // constant.
        if (applyBonus) {
            pp.finalIthidiumAdded = (long) (ithidiumAdded * profile.getReputation());
            profile.useBonus();

        } else {
            pp.finalIthidiumAdded = ithidiumAdded;
            profile.addReputation(Constants.GAME_WIN_REPUTATION_INCREASE);
        }

        pp.reputationAfter = profile.getReputation();

        // The new balance is the balance captured at construction plus the reward, and it replaces
        // whatever the profile currently holds.
        pp.finalIthidiumAfter = pp.baseIthidiumBefore + pp.finalIthidiumAdded;

        profile.setIthidium(pp.finalIthidiumAfter);

        pp.ghostsKilled = ghostsKilled;

        // The stored level score is replaced only when the new score is higher.
        double currentScore = profile.getLevelScores().get(getLevelName());
        if (score > currentScore) {
            profile.getLevelScores().put(getLevelName(), (double) score);
        }

        pp.score = score;

        System.out.println(pp);

        // The profile is saved before the screen is told about the win.
        gameProgram.getProfileManager().saveCurrentProfile();

        screen.gameWon(pp);
    }
    
    /**
     * Uses the delivered-flow fraction, from 0 to 1, as the score.
     */
    public void gameWon() {
        gameWon(getFlowPercentage());
    }

    private void gameLost() {
    }
    
    /**
     * Adds the ghost's own ithidium to the base reward and each of its bonuses to the separate
     * bonus total that gameWon(float) includes.
     */
    public void killedGhost(Ghost ghost) {
        assets.sounds.playSound(assets.sounds.ghostKill, Sounds.SoundType.GAME, 1f);
        System.out.println(ghost + " killed, worth " + ghost.getIthidium() + " ithidium");
        ithidiumCollected += ghost.getIthidium();
        for (Bonus bonus : ghost.bonuses) {
            bonusIthidium += bonus.points;
        }
        
        ghostsKilled++;
    }
    
    /**
     * Adds every planar edge to the graph; flows and lane sets are not rebuilt here.
     */
    public void addEdges() {
        double time = System.currentTimeMillis();
        GraphAlgorithms.addAllPlanarEdges(graph);
        Gdx.app.log("add edges", Math.round((System.currentTimeMillis() - time) * 100.0) / 100.0 + "ms");
    }

    /**
     * Prunes the graph to a random minimum connected form, starting from the ELECTRIC ship's last
     * planet and using the weighted ship path calculator.
     */
    public void removeEdges() {
        double time = System.currentTimeMillis();
        GraphAlgorithms.randomMinimumConnected(ships.get(ShipType.ELECTRIC).getLastPlanet(), true, graph, shipPathCalc);
        Gdx.app.log("min connected", Math.round((System.currentTimeMillis() - time) * 100.0) / 100.0 + "ms");
    }

    public DirectedSparseGraph<Planet, GameEdge> getGraph() {
        return graph;
    }

    /**
     * Empty in this class; the ship hooks here and below can be overridden by subclasses.
     */
    public void shipEnter(Ship ship, Planet planet) {

    }

    public void shipExit(Ship ship, Planet planet) {

    }

    public void shipReachedDestination() {

    }

    public void shipBeginMoving() {

    }

    public OrderedMap<ShipType, Ship> getShips() {
        return ships;
    }

    public GhostManager getGhostManager() {
        return ghostManager;
    }

    public DijkstraShortestPath<Planet, GameEdge> getShipPathCalc() {
        return shipPathCalc;
    }

    public void setTargetingHUD(TargetingSystem targetingSystem) {
        this.targetingSystem = targetingSystem;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * The pause button's text call runs only when unpausing.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;

        if(!paused) {
            this.paused = paused;

            screen.getHud().getPauseButton().showPausedText();
        }
    }

    /**
     * Sets the flag; the pause button's text is shown only when displayText is true.
     */
    public void setPaused(boolean paused, boolean displayText) {
        this.paused = paused;

        if(displayText) {
            screen.getHud().getPauseButton().showPausedText();
        }
    }

    public Array<Ghost> getGhosts() {
        return ghostManager.getGhosts();
    }

    public float getGameTime() {
        return gameTime;
    }

    public float getTotalGameTime() {
        return totalGameTime;
    }

    public Array<Planet> getDeadPlanets() {
        return deadPlanets;
    }


    public LevelName getLevelName() {
        return levelName;
    }

    public Planet getSource() {
        return source;
    }

    public Planet getSink() {
        return sink;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Starts the lane extension intro whatever value is passed.
     */
    public void setStarted(boolean started) {
        this.started = started;
        extendingPaths = true;
    }

    /**
     * Guards the one-time DATA tutorial pointer shown during the start delay.
     */
    private boolean openedDataPointer = false;

    public LevelInformation getInfo() {
        return info;
    }

    /**
     * Releases each ship's resources; nothing else owned here is disposed.
     */
    public void dispose() {

        for(Ship ship : ships.values()) {
            ship.dispose();

        }
    }
    
    public boolean isWon() {
        return won;
    }

}
