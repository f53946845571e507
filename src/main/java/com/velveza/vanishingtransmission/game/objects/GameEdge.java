/*
 * Models a connection between two planets that carries ships. Capacity bounds flow, setFlow
 * derives travel speed and time from flow and the distance between the planets, and pulses are
 * animated markers laid out for each path of the edge's PathSet. Setup order matters: setCapacity
 * fixes the lane width used by initialise, setFlow computes the length used for the pulse count,
 * and setPulses needs both initialise and setPathSet. Before the game has started, speed and
 * traversal time use a fixed base speed.
 */
package com.velveza.vanishingtransmission.game.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.game.games.MainGame;
import com.velveza.vanishingtransmission.menu.graph.Edge;
import com.velveza.vanishingtransmission.utils.Calc;
import com.velveza.vanishingtransmission.utils.Constants;

import java.util.concurrent.ThreadLocalRandom;

public class GameEdge extends Edge<Planet> {

    private Assets assets;

    /**
     * Reciprocal of flow plus one, before the speed multiplier is applied.
     */
    float rawSpeed;

    /**
     * Number of ships able to pass along this edge
     */
    int capacity;

    /**
     * Flow of ships along this edge in current state
     */
    int flow;

    /**
     * reference to game for querying game state
     */
    private MainGame game;

    /**
     * Width of this edge's 'lane'
     */
    private float laneWidth;

    /**
     * Length from one end of edge to other
     */
    private float length;

    protected Color color;
    /**
     * Path set of this edge
     */
    private Path.PathSet pathSet;

    private float speed;

    /**
     * Array of pulses on the edge
     */
    protected Array<Array<Pulse>> pulses;

    private float baseSpeed = 15f;
    private float timeToTraverse;
    private Vector2 offset;

    public GameEdge() {
        pulses = new Array<Array<Pulse>>();
        offset = new Vector2();
    }

    public GameEdge(Planet from, Planet to) {
        super(from, to);
        pulses = new Array<Array<Pulse>>();
        offset = new Vector2();
    }

    public GameEdge(Planet from, Planet to, int capacity) {
        super(from, to);
        pulses = new Array<Array<Pulse>>();
        setCapacity(capacity);
        offset = new Vector2();
    }

    public void initialise(Assets assets, MainGame game) {
        this.game = game;
        this.assets = assets;

        // Points perpendicular to the from-to direction, with length laneWidth; laneWidth is zero
        // unless setCapacity ran first.
        offset.set(from.getCentre()).sub(to.getCentre()).rotate(90f).setLength(laneWidth);

    }

    /**
     * Rebuilds pulses from scratch, one array per path, and does nothing until initialise and
     * setPathSet have run.
     */
    public void setPulses() {
        if(assets != null && pathSet != null) {
            Vector2 start = Calc.VEC2_1, end = Calc.VEC2_2;

            start.set(from.getCentre());
            end.set(to.getCentre());

            pulses.clear();

            for(int j = 0; j < pathSet.paths.size; j++) {
                setPathPulses(j);
            }
        }
    }

    public int getNoPulses() {
        // One pulse per 10 length units while flow is positive, capped at 50; for example, length
        // 230 gives 23 pulses.
        int noPulses = Math.min((int) ((getFlow() > 0 ? 1 : 0) * 0.1f * length), 50);

        if(flow > 0) {
            // A short edge that carries flow still shows one pulse: length 5 gives 0, which is
            // raised to 1.
            noPulses = Math.max(noPulses, 1);
        }

        return noPulses;
    }

    /**
     * Appends a new array, so paths must be added in index order starting from an empty pulses
     * list for pulses.get(path) to find it.
     */
    public void setPathPulses(int path) {
        int noPulses = getNoPulses();

        // A random phase keeps edges out of sync, and pulses sit at equal spacing around [0,1);
        // with 4 pulses and offset 0.3 they are at 0.3, 0.55, 0.8 and 0.05.
        float offset = ThreadLocalRandom.current().nextFloat();
        float timerInterval = 1f / noPulses;

        pulses.add(new Array<Pulse>(noPulses));

        for(int i = 0; i < noPulses; i++) {
            pulses.get(path).add(new Pulse(assets, this, (timerInterval * i + offset) % 1, path));
        }
    }

    public void update() {
        for(Array<Pulse> pathPulses : pulses) {
            for(Pulse pulse : pathPulses) {
                pulse.update();
            }
        }
    }

    public void drawPulses(Batch batch, int path) {
        // Only the first flow paths are drawn; with flow 2, paths 0 and 1 are drawn.
        if(path <= getFlow() - 1) {
            for (Pulse pulse : pulses.get(path)) {
                pulse.render(batch);
            }
        }
    }

    public void setFlow(int flow) {
        // The clamp runs before the sign is handled, so negative values are not clamped.
        if (flow > capacity) {
            Gdx.app.error("In edge " + this, "flow of " + flow + " exceeds capacity of " + capacity);
            flow = capacity;
        }

        this.flow = Math.abs(flow);

        // Fewer ships travel faster: flow 0 gives 1 and flow 3 gives 0.25.
        rawSpeed = 1f / (this.flow + 1);
        speed = rawSpeed * Constants.SPEED_MULTIPLIER;

        // A negative flow keeps the speed of its magnitude, halves it, and then counts as zero
        // flow; -1 gives rawSpeed 0.5, half speed and flow 0.
        if(flow < 0) {
            speed *= 0.5f;
            this.flow = 0;
        }

        // Length is only set here, so getLength and getNoPulses read 0 before the first setFlow.
        length = from.getCentre().dst(to.getCentre());

        if(speed != 0) {
            timeToTraverse = length / speed;
        } else {
            timeToTraverse = Float.MAX_VALUE;
        }
    }

    public int getFlow() {
        return flow;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
        // Capacity 2 gives (0.5 + 1.2) * 1.5 = 2.55.
        this.laneWidth = (0.5f + 0.6f * this.capacity) * 1.5f;
    }

    public float getTimeToTraverse() {
        // Before the start, traversal uses baseSpeed 15, so length 150 takes 10 seconds.
        return game.isStarted() ? timeToTraverse : length / baseSpeed;
    }

    public float getSpeed() {
        return game.isStarted() ? speed : baseSpeed;
    }

    public float getLength() {
        return length;
    }

    public int getCapacity() {
        return capacity;
    }

    public int getFunctionalCapacity() {
        // If either endpoint is dead, the edge carries nothing.
        return from.isAlive() && to.isAlive() ? capacity : 0;
    }

    public float getLaneWidth() {
        return laneWidth;
    }

    public Color getColor() {
        return color;
    }

    public Path.PathSet getPathSet() {
        return pathSet;
    }

    public void setPathSet(Path.PathSet pathSet) {
        this.pathSet = pathSet;
    }
}
