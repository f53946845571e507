package com.velveza.vanishingtransmission.menu.graph;

import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.velveza.vanishingtransmission.game.objects.GameEdge;
import com.velveza.vanishingtransmission.game.objects.Planet;

import edu.uci.ics.jung.algorithms.shortestpath.DijkstraShortestPath;
import edu.uci.ics.jung.graph.DirectedSparseGraph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * Does not require any instances.
 * Class with graph-related algorithms for manipulating game graphs.
 */
public class GraphAlgorithms {
    /**
     * These static buffers are shared by every method here, so calls must not overlap. Each public
     * method refills them before use.
     */
    private static final Array<GameEdge> edges = new Array<GameEdge>();
    private static final Array<Planet> vxs = new Array<Planet>();

    private static final ArrayList<Object> list = new ArrayList<Object>();

    private static final Array<Planet> vxSet = new Array<Planet>();
    private static final Array<GameEdge> edgeSet = new Array<GameEdge>();

    /**
     * Eight floats give four corners. The polygon is reused as the box of whichever planet is
     * being tested.
     */
    private static final Polygon polygon = new Polygon(new float[8]);
    private static final Vector2 vec1 = new Vector2();
    private static final Vector2 vec2 = new Vector2();

    /**
     * Adds all the possible planar edges in the given game graph.
     *
     * @param graph the game graph to modify
     */
    public static void addAllPlanarEdges(DirectedSparseGraph<Planet, GameEdge> graph) {
        //Ensure every edge has a matching reverse edge
        edgeSet.clear();
        // Reverse edges are collected first and added after the loop, because adding them inside
        // it would change the collection being iterated.
        for (GameEdge e : graph.getEdges()) {
            if (graph.findEdge(e.to, e.from) == null) {
                edgeSet.add(new GameEdge(e.to, e.from));
            }
        }
        for (GameEdge e : edgeSet) {
            graph.addEdge(e, e.from, e.to);
        }

        // Filled after the reverse edges are added, so the planarity checks see them too.
        initialiseArrays(graph);
        // The shuffled order decides which of two crossing candidate edges is added first, so
        // results differ between calls.
        randomise(vxs);
        randomise(edges);

        int vxCount = vxs.size;
        for (int i = 0; i < vxCount; i++) {
            Planet planet = vxs.get(i);
            for (int j = 0; j < vxCount; j++) {
                Planet p = vxs.get(j);
                // Pairs that are already linked in either direction are skipped. So when j later
                // reaches i, the pair added here is not added again.
                if (i != j && graph.findEdge(planet, p) == null && graph.findEdge(p, planet) == null && isEdgePlanar(planet, p)) {
                    GameEdge e1 = new GameEdge(planet, p);
                    GameEdge e2 = new GameEdge(p, planet);

                    graph.addEdge(e1, e1.from, e1.to);
                    // Appended so that later candidates are tested against this edge as well.
                    edges.add(e1);
                    graph.addEdge(e2, e2.from, e2.to);
                    edges.add(e2);
                }
            }
        }
    }

    /**
     * Checks whether an edge between two vertices of the game graph causes planarity crossings.
     *
     * @param p1 the start Planet of the edge
     * @param p2 the end Planet of the edge
     * @return whether this edge is planar with the current edges in the graph
     */
    private static boolean isEdgePlanar(Planet p1, Planet p2) {
        for (GameEdge e : edges) {
            // Crossings inside either endpoint planet's box are ignored. Otherwise any edge
            // sharing that planet would count as crossing.
            if (Intersector.intersectSegments(p1.getCentreX(), p1.getCentreY(), p2.getCentreX(),
                    p2.getCentreY(), e.from.getCentreX(), e.from.getCentreY(), e.to.getCentreX(),
                    e.to.getCentreY(), vec1) && !isPointInPlanet(p1, vec1) && !isPointInPlanet(p2, vec1)) {
                return false;
            }
        }
        for (Planet v : vxs) {
            // The new segment is also rejected if it passes through the box of any third planet.
            if (v != p1 && v != p2 && doesSegmentIntersectPlanet(v, p1.getCentreX(), p1.getCentreY(),
                    p2.getCentreX(), p2.getCentreY())) {
                return false;
            }
        }
        return true;
    }

    private static boolean doesSegmentIntersectPlanet(Planet p, float x1, float y1, float x2, float y2) {
        // The corners are local to the planet, from (0,0) to (width,height). The position set
        // below moves them onto the planet.
        float[] vertices = polygon.getVertices();
        vertices[0] = 0;
        vertices[1] = 0;
        vertices[2] = 0;
        vertices[3] = p.getHeight();
        vertices[4] = p.getWidth();
        vertices[5] = p.getHeight();
        vertices[6] = p.getWidth();
        vertices[7] = 0;
        polygon.setVertices(vertices);
        polygon.setPosition(p.getX(), p.getY());

        // This overwrites vec1 and vec2. isEdgePlanar has already finished with vec1 by this
        // point.
        vec1.set(x1, y1);
        vec2.set(x2, y2);
        return Intersector.intersectSegmentPolygon(vec1, vec2, polygon);
    }

    /**
     * Removes edges from the given game graph, keeping only the edges reached by a depth-first search
     * over out-edges and a depth-first search over in-edges, both starting from the root.
     *
     * @param root                    the starting vertex for generating the graph
     * @param directedEdgesIndependent whether the edge order of each search is randomised
     * @param graph                   the game graph to modify
     * @param pathCalc                a Dijkstra path calculator (not used)
     */
    public static void randomMinimumConnected(Planet root,
                                              boolean directedEdgesIndependent, DirectedSparseGraph<Planet, GameEdge> graph,
                                              DijkstraShortestPath<Planet, GameEdge> pathCalc) {
        initialiseArrays(graph);
        randomise(vxs);

        //do a depth-first search from the root node to find all connections in the new graph
        edgeSet.clear();
        // vxSet is reset for each search but edgeSet is not. The kept edges are the union of an
        // out-tree and an in-tree. With 5 planets all reachable, at most 4 + 4 = 8 edges remain.
        vxSet.clear();
        depthFirstSearch(root, true, directedEdgesIndependent, graph);
        vxSet.clear();
        depthFirstSearch(root, false, directedEdgesIndependent, graph);

        //edgeSet contains the edges to keep, so remove the rest
        for (GameEdge e : edges) {
            // Membership is checked by reference, not by equals.
            if (!edgeSet.contains(e, true)) {
                graph.removeEdge(e);
            }
        }
    }

    /**
     * Does a DFS on the given game graph and records the edges used by the search in edgeSet.
     *
     * @param p           the start Planet for the search
     * @param out         whether to search from out-edges
     * @param randomise   whether to randomise edge-selection
     * @param graph the graph to search
     */
    private static void depthFirstSearch(Planet p, boolean out, boolean randomise, DirectedSparseGraph<Planet, GameEdge> graph) {
        // The planet is marked as visited before its edges are explored, so cycles end the search.
        vxSet.add(p);
        Collection<GameEdge> edgeCollection;
        if (out) {
            edgeCollection = graph.getOutEdges(p);
        } else {
            edgeCollection = graph.getInEdges(p);
        }
        if (randomise) {
            // The edges are copied so that the shuffle reorders a local list and leaves the
            // graph's own collection untouched.
            ArrayList<GameEdge> localEdges = new ArrayList<GameEdge>(edgeCollection.size());
            for (GameEdge e : edgeCollection) {
                localEdges.add(e);
            }
            Collections.shuffle(localEdges);
            for (GameEdge e : localEdges) {
                Planet next = out ? e.to : e.from;
                // Planets reached deeper through an earlier edge are already in vxSet, so their
                // edges here are skipped.
                if (!vxSet.contains(next, true)) {
                    edgeSet.add(e);
                    depthFirstSearch(next, out, randomise, graph);
                }
            }
        } else {
            for (GameEdge e : edgeCollection) {
                Planet next = out ? e.to : e.from;
                if (!vxSet.contains(next, true)) {
                    edgeSet.add(e);
                    depthFirstSearch(next, out, randomise, graph);
                }
            }
        }
    }

    /**
     * These are snapshots, so the graph can be changed while iterating over them.
     */
    private static void initialiseArrays(DirectedSparseGraph<Planet, GameEdge> graph) {
        edges.clear();
        vxs.clear();
        for (GameEdge e : graph.getEdges()) {
            edges.add(e);
        }
        for (Planet p : graph.getVertices()) {
            vxs.add(p);
        }
    }

    private static <T> void randomise(Array<T> inputArray) {
        list.clear();
        for (T o : inputArray) {
            list.add(o);
        }
        Collections.shuffle(list);
        inputArray.clear();
        for (Object o : list) {
            inputArray.add((T) o);
        }
    }

    /**
     * The bounds are inclusive, so a point on the box's border counts as inside.
     */
    private static boolean isPointInPlanet(Planet p, Vector2 point) {
        return !(point.x < p.getX() || point.y < p.getY() || point.x > p.getX() + p.getWidth() ||
                point.y > p.getY() + p.getHeight());
    }
}
