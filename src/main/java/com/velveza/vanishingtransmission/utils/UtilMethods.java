/*
 * Stateless static helpers for numbers and text: a random float in a range, a binomial
 * coefficient, a non-negative modulo, Euclidean distance, wrapping an angle into [0, 2π), rounding
 * to two decimals as a string, locale-grouped integers, and clamping.
 */
package com.velveza.vanishingtransmission.utils;

import com.badlogic.gdx.math.MathUtils;

import java.text.NumberFormat;

public class UtilMethods {
	
	public static float getRandom(float min, float max) {
		// Math.random() is in [0, 1), so the result is in [min, max). With min 2, max 5 and a draw
		// of 0.5, the result is 3.5.
		return (float) (min + Math.random() * (max - min));
	}

	public static float binomial(final int N, final int M) {
		int k = M;
		// Uses the symmetry C(N,M) = C(N,N−M) so the loop runs over the smaller k.
		if ( k > N-k) {
			k = N-k;
		}
		float b = 1;
		for (int i=1, n=N; i<=k; i++, n--) {
			// After step i, b equals C(N,i). For N=5 and M=2: step 1 gives 5, and step 2 gives
			// 4·5/2 = 10.
			b = (n*b)/i; 
		}
		return b;
	}

	public static int modulo(int a, int b) {
	    // Adding b lifts a negative remainder for positive b: modulo(-1, 5) gives -1, then 4, then
	    // 4.
	    return ((a % b) + b) % b;
	}

	public static float dst(float x1, float y1, float x2, float y2) {
		float x_d = x2 - x1;
		float y_d = y2 - y1;
		return (float) Math.sqrt(x_d * x_d + y_d * y_d);
	}

	public static float normaliseRadAngle(float angle) {
		// Adds or removes whole turns until the angle lies in [0, 2π), so -π/2 becomes 3π/2.
		while (angle < 0) {
			angle += MathUtils.PI2;
		}
		while (angle >= MathUtils.PI2) {
			angle -= MathUtils.PI2;
		}
		return angle;
	}
	
    public static String formatDouble(double d) {
		// 2.345 becomes 234.5, rounds to 235, and gives "2.35". The string comes from double's
		// toString, so 2 prints as "2.0".
		return (Math.round(d * 100d) / 100d) + "";
	}
	
	public static String formatIntegerForDisplay(Long i) {
		// Uses the default locale's grouping, so 1234567 shows as "1,234,567" in an English
		// locale.
		return NumberFormat.getIntegerInstance().format(i);
	}
	public static String formatIntegerForDisplay(int i) {
		return NumberFormat.getIntegerInstance().format(i);
	}
	
	/**Restricts a value to the boundaries of {@code min} and {@code max}.*/
	public static float clamp (float val, float min, float max) {
		return Math.max(min, Math.min(max, val));
	}
	
	/**Restricts a value to the boundaries of 0 and 1.*/
	public static float clamp (float val) {
		return Math.max(0, Math.min(1, val));
	}
}
