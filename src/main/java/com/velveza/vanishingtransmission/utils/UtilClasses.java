/*
 * Groups two enums with small Guava Function and Supplier classes over GameEdge. Three functions
 * map an edge to a number (a ghost-weighted traversal time, a functional capacity, or a length),
 * and EdgeFactory supplies new blank edges to code that takes a Supplier.
 */
package com.velveza.vanishingtransmission.utils;

import com.google.common.base.Function;
import com.google.common.base.Supplier;
import com.velveza.vanishingtransmission.game.objects.GameEdge;

public class UtilClasses {

	public enum LayoutType { SPRING, ISOM;}
	public enum GraphSize { SMALL, MEDIUM, LARGE;}

	
	
	public static class WeightFunction implements Function<GameEdge, Number> {
		
		@Override
		public Number apply(GameEdge edge) {
			float timeToTraverse = edge.getTimeToTraverse();
			// When the target vertex has a ghost, the traversal time is multiplied by 9999, so a
			// time of 2 becomes 19998. Otherwise the time is returned unchanged.
			return timeToTraverse * (edge.to.hasGhost() ? 9999 : 1);
		}
	}
	public static class EdgeCapacityTransformer implements Function<GameEdge, Number> {
		@Override
		public Number apply(GameEdge edge) {
			return edge.getFunctionalCapacity();
		}
	}
	
	public static class EdgeFactory implements Supplier<GameEdge> {
		@Override
		public GameEdge get() {
			return new GameEdge();
		}
	}
	
	/**Unit weight function (e.g. for calculation of euclidean distances)*/
	public static class UnitWeightFunction implements Function<GameEdge, Number> {
		@Override
		public Number apply(GameEdge input) {
			// The weight is the value of getLength(), not a constant 1.
			return input.getLength();
		}
	}
}
