/*
 * Declares an empty class with no fields or methods.
 */
package com.velveza.vanishingtransmission.utils;

public class LevelAnalyser {
}
