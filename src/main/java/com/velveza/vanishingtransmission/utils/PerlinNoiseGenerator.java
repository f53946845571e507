package com.velveza.vanishingtransmission.utils;

import java.util.concurrent.ThreadLocalRandom;

/** Perlin noise made by summing smoothed white noise over several octaves. */
public class PerlinNoiseGenerator {

    /** @return a new [width][height] noise map with values from 0 to 1 */
    public static float[][] generatePerlinNoise(int width, int height, int octaveCount) {
        float[][] base = new float[width][height];
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                base[i][j] = ThreadLocalRandom.current().nextFloat();
            }
        }

        float[][] noise = new float[width][height];
        float amplitude = 1, totalAmplitude = 0;
        // the coarsest octave carries the most weight
        for (int octave = octaveCount - 1; octave >= 0; octave--) {
            amplitude *= 0.5f;
            totalAmplitude += amplitude;
            // periods past the map's size wrap round, so high octave counts stay in bounds
            int period = 1 << Math.min(octave, 30);
            float frequency = 1f / period;
            for (int i = 0; i < width; i++) {
                int i0 = (i / period) * period;
                int i1 = (int) ((i0 + (long) period) % width);
                float hBlend = (i - i0) * frequency;
                for (int j = 0; j < height; j++) {
                    int j0 = (j / period) * period;
                    int j1 = (int) ((j0 + (long) period) % height);
                    float vBlend = (j - j0) * frequency;
                    float top = interpolate(base[i0][j0], base[i1][j0], hBlend);
                    float bottom = interpolate(base[i0][j1], base[i1][j1], hBlend);
                    noise[i][j] += interpolate(top, bottom, vBlend) * amplitude;
                }
            }
        }

        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                noise[i][j] /= totalAmplitude;
            }
        }
        return noise;
    }

    private static float interpolate(float a, float b, float alpha) {
        return a * (1 - alpha) + b * alpha;
    }
}
