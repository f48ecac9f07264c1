/*
 * Stand-in for the chart library MPAndroidChart (its 3.0 API), which no registry reached here serves.
 * Written from this app's calls only: the charts keep the data and colours they are given and draw
 * them plainly, with no animation, touch or zoom.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public abstract class Chart<T extends ChartData> extends View {
    protected T data;
    protected final Description description = new Description();
    protected final Legend legend = new Legend();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** Draws one row of keys, a colour square and a label each, at the bottom; returns the height it took. */
    protected float drawLegend(Canvas canvas, List<Integer> colors, List<String> labels) {
        if (!legend.isEnabled() || labels.isEmpty())
            return 0f;
        float size = dp(legend.getTextSize());
        paint.setTextSize(size);
        float x = getPaddingLeft();
        float y = getHeight() - getPaddingBottom() - size / 2;
        for (int i = 0; i < labels.size(); i++) {
            paint.setColor(colors.get(i));
            canvas.drawRect(x, y - size, x + size, y, paint);
            x += size * 1.4f;
            paint.setColor(Color.BLACK);
            canvas.drawText(labels.get(i), x, y, paint);
            x += paint.measureText(labels.get(i)) + size;
        }
        return size * 2;
    }
}
