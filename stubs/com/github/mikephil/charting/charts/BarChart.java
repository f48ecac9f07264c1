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

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/** Bars as rectangles from the left axis' minimum up, a stack's parts one above the other, x labels below. */
public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * MPAndroidChart stops drawing values once more entries than this count are visible; this stub
     * ignores the count.
     */
    public void setMaxVisibleValueCount(int count) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    /**
     * The library fills the grid area with a background colour when this is enabled; this stub
     * ignores the flag.
     */
    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    /**
     * With false, the library draws values inside the top of each bar; this stub ignores the flag
     * and always draws them above the bar.
     */
    public void setDrawValueAboveBar(boolean enabled) {
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    public void setFitBars(boolean enabled) {
    }

    public void animateY(int durationMillis) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null)
            return;
        List<Integer> colors = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = axisLeft.getAxisMinimum(), maxY = minY;
        for (IBarDataSet set : data.getDataSets()) {
            String[] stackLabels = set.getStackLabels();
            for (int k = 0; k < stackLabels.length; k++) {
                colors.add(set.getColor(k));
                labels.add(stackLabels[k]);
            }
            if (stackLabels.length == 0 && !set.getLabel().isEmpty()) {
                colors.add(set.getColor(0));
                labels.add(set.getLabel());
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                minX = Math.min(minX, entry.getX());
                maxX = Math.max(maxX, entry.getX());
                maxY = Math.max(maxY, entry.getY());
            }
        }
        if (minX > maxX)
            return;
        if (maxY <= minY)
            maxY = minY + 1;
        float labelSize = dp(xAxis.getTextSize());
        float valueSize = dp(data.getValueTextSize());
        float left = getPaddingLeft(), right = getWidth() - getPaddingRight();
        float top = getPaddingTop() + valueSize * 1.5f;
        float bottom = getHeight() - getPaddingBottom() - drawLegend(canvas, colors, labels) - labelSize * 1.5f;
        float slot = (right - left) / (maxX - minX + 1);
        float half = slot * data.getBarWidth() / 2;
        float scale = (bottom - top) / (maxY - minY);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < data.getDataSets().size(); s++) {
            IBarDataSet set = data.getDataSets().get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float centre = left + (entry.getX() - minX + 0.5f) * slot;
                float[] parts = entry.getYVals() != null ? entry.getYVals() : new float[]{entry.getY()};
                float base = minY;
                for (int k = 0; k < parts.length; k++) {
                    paint.setColor(set.getColor(entry.getYVals() != null ? k : i));
                    canvas.drawRect(centre - half, bottom - (base + parts[k] - minY) * scale,
                            centre + half, bottom - (base - minY) * scale, paint);
                    base += parts[k];
                }
                if (valueSize > 0 && data.getValueFormatter() != null) {
                    paint.setColor(data.getValueTextColor());
                    paint.setTextSize(valueSize);
                    canvas.drawText(data.getValueFormatter().getFormattedValue(entry.getY(), entry, s, viewPortHandler),
                            centre, bottom - (entry.getY() - minY) * scale - valueSize / 2, paint);
                }
                if (xAxis.isEnabled()) {
                    String label = xAxis.getValueFormatter() != null ? xAxis.getValueFormatter().getFormattedValue(entry.getX(), xAxis)
                            : entry.getData() != null ? entry.getData().toString() : String.valueOf((int) entry.getX());
                    paint.setColor(Color.BLACK);
                    paint.setTextSize(labelSize);
                    canvas.drawText(label, centre, bottom + labelSize * 1.2f, paint);
                }
            }
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }
}
