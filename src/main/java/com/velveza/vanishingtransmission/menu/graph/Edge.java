/*
 * Holds a directed pair of actors, from and to. Equality and hashing go by endpoint identity, so
 * an edge can act as a key in hashed collections.
 */
package com.velveza.vanishingtransmission.menu.graph;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Pair class to represent an edge in a directed graph.
 */
public class Edge<V extends Actor> {
    public V from, to;

    public Edge() {
    }

    public Edge(V from, V to) {
        this.from = from;
        this.to = to;
    }

    @Override
    public String toString() {
        return "e[" + from + ", " + to + "]";
    }

    @Override
    public boolean equals(Object obj) {
        // Endpoints match by reference. When both edges have two null endpoints, the identity
        // fallback makes only the same instance equal.
        return obj == this ?
                true :
                obj instanceof Edge ?
                        from == null && to == null && ((Edge<?>) obj).from == null && ((Edge<?>) obj).to == null ?
                                super.equals(obj) :
                                from == ((Edge<?>) obj).from && to == ((Edge<?>) obj).to :
                        false;
    }

    @Override
    public int hashCode() {
        // Combines the endpoint hashes as 31*(31*17 + h(from)) + h(to), which equals 16337 +
        // 31*h(from) + h(to).
        int n = 17;
        n = 31 * n + from.hashCode();
        n = 31 * n + to.hashCode();
        return n;
    }
}
