/*
 * Places a group of cities on a planet from a noise grid. Cells whose noise is below the grid
 * average become city positions, each scaled into the unit square with a small random jitter, and
 * all cities share one speed. update and render forward to every city, and the package-level
 * colour methods let other classes tint all cities and fade them back to their own colours.
 */
package com.velveza.vanishingtransmission.game.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Array;
import com.velveza.vanishingtransmission.Assets;
import com.velveza.vanishingtransmission.utils.PerlinNoiseGenerator;

import java.util.concurrent.ThreadLocalRandom;

public class CityNetwork {
    Array<City> cities;

    public CityNetwork(Assets assets, Planet planet, int size) {
        // The default speed lies in [0.05, 0.13) and is shared by every city, so the whole network
        // moves in step.
        this(assets, planet, size, 0.05f + ThreadLocalRandom.current().nextFloat() * 0.08f);
    }

    public CityNetwork(Assets assets, Planet planet, int size, float speed) {
        cities = new Array<City>();

        float[][] noiseMap = PerlinNoiseGenerator.generatePerlinNoise(5, 5, 1);


        // The first pass averages the grid, the second counts the cells below average to size
        // locations, and the third fills it in the same order.
        float ave = 0;
        for(int x = 0; x < noiseMap.length; x++) {
            for(int y = 0; y < noiseMap[0].length; y++) {
                ave += noiseMap[x][y];
            }
        }

        ave /= noiseMap.length * noiseMap[0].length;

        int count = 0;

        for(int x = 0; x < noiseMap.length; x++) {
            for(int y = 0; y < noiseMap[0].length; y++) {
                if(noiseMap[x][y] < ave) {
                    count++;
                }
            }
        }

        float[][] locations = new float[count][2];

        float xDiff = 1f / noiseMap.length;
        float yDiff = 1f / noiseMap[0].length;

        count = 0;

        for(int x = 0; x < noiseMap.length; x++) {
            for(int y = 0; y < noiseMap[0].length; y++) {
                if(noiseMap[x][y] < ave) {
                    // Cell index times cell size gives a position in [0,1), and the jitter adds up
                    // to ±12.5% of a cell; with 5 columns, column 2 lands in 0.4 ± 0.025.
                    locations[count][0] = x * xDiff + 0.25f * xDiff * (ThreadLocalRandom.current().nextFloat() - 0.5f);
                    locations[count][1] = y * yDiff + 0.25f * yDiff * (ThreadLocalRandom.current().nextFloat() - 0.5f);
                    count++;
                }
            }
        }

        count = Math.min(count, locations.length);

        for(int i = 0; i < count; i++) {
            cities.add(new City(planet, assets, locations[i][0], locations[i][1], speed));
        }
    }

    public void update() {
        for(City city : cities) {
            city.update();
        }
    }

    public void render(Batch batch) {
        for(City city : cities) {
            city.render(batch);
        }
    }

    /**
     * Overwrites only the working colour; baseColor is kept for lerpAllColors.
     */
    void setAllCurrentColors(Color color) {
        for(City city : cities) {
            city.currentColor.set(color);
        }
    }

    /**
     * Moves each city's colour a fraction t toward its own base colour, so repeated calls fade out
     * a tint set by setAllCurrentColors.
     */
    void lerpAllColors(float t) {
        for(City city : cities) {
            city.currentColor.lerp(city.baseColor, t);
        }
    }

    /**
     * Replaces every city's speed but keeps each city's current phase.
     */
    public void setSpeed(float speed) {
        for(City city : cities) {
            city.speed = speed;
        }
    }
}
