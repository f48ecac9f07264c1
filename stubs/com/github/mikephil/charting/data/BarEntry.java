/*
 * Stand-in for the chart library MPAndroidChart (its 3.0 API), which no registry reached here serves.
 * Written from this app's calls only: the charts keep the data and colours they are given and draw
 * them plainly, with no animation, touch or zoom.
 */
package com.github.mikephil.charting.data;

/** A bar at x; a stacked bar keeps its parts in yVals and their sum as its value. */
public class BarEntry extends Entry {
    private final float[] yVals;

    public BarEntry(float x, float y) {
        super(x, y, null);
        yVals = null;
    }

    public BarEntry(float x, float[] yVals, Object data) {
        super(x, sum(yVals), data);
        this.yVals = yVals;
    }

    private static float sum(float[] values) {
        float sum = 0f;
        for (float value : values)
            sum += value;
        return sum;
    }

    public float[] getYVals() {
        return yVals;
    }
}
