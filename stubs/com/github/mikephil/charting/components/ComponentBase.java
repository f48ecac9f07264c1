/*
 * Stand-in for the chart library MPAndroidChart (its 3.0 API), which no registry reached here serves.
 * Written from this app's calls only: the charts keep the data and colours they are given and draw
 * them plainly, with no animation, touch or zoom.
 */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    protected boolean enabled = true;
    protected float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setYOffset(float offset) {
    }
}
