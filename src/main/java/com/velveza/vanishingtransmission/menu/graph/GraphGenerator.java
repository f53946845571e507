/*
 * Declares a class with no fields, constructors or methods of its own.
 */
package com.velveza.vanishingtransmission.menu.graph;

public class GraphGenerator {
}
