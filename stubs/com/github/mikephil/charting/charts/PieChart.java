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
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Slices in proportion to the entries' values, with the hole and centre text it is given. */
public class PieChart extends Chart<PieData> {
    private boolean usePercentValues, drawHole = true, drawCenterText = true;
    private String centerText = "";
    private int holeColor = Color.WHITE, entryLabelColor = Color.WHITE;
    private float holeRadius = 50f, rotationAngle = 270f, entryLabelTextSize = 13f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setCenterText(String text) {
        centerText = text;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    /**
     * The library draws a see-through ring around the hole; this stub draws none and ignores the
     * ring's colour, alpha and radius.
     */
    public void setTransparentCircleColor(int color) {
    }

    public void setTransparentCircleAlpha(int alpha) {
    }

    public void setTransparentCircleRadius(float percent) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    /**
     * The library adds these offsets as space around the chart; here they are ignored.
     */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
    }

    public void setDragDecelerationFrictionCoef(float coefficient) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    /**
     * The library marks the given slices; this stub highlights nothing.
     */
    public void highlightValues(Highlight[] highs) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null)
            return;
        PieDataSet set = data.getDataSet();
        List<Integer> colors = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            colors.add(set.getColor(i));
            labels.add(set.getEntryForIndex(i).getLabel());
            total += set.getEntryForIndex(i).getY();
        }
        float bottom = getHeight() - getPaddingBottom() - drawLegend(canvas, colors, labels);
        float centreX = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        float centreY = (getPaddingTop() + bottom) / 2f;
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), bottom - getPaddingTop()) / 2f;
        if (radius <= 0)
            return;
        RectF oval = new RectF(centreX - radius, centreY - radius, centreX + radius, centreY + radius);
        float hole = drawHole ? radius * holeRadius / 100f : 0f;
        paint.setTextAlign(Paint.Align.CENTER);
        float angle = rotationAngle;
        for (int i = 0; total > 0 && i < set.getEntryCount(); i++) {
            PieEntry entry = set.getEntryForIndex(i);
            float sweep = entry.getY() / total * 360f;
            paint.setColor(set.getColor(i));
            // Here the slice gap is read as degrees of arc, while the library takes it in dp.
            canvas.drawArc(oval, angle + set.getSliceSpace() / 2, Math.max(sweep - set.getSliceSpace(), 0f), true, paint);
            double middle = Math.toRadians(angle + sweep / 2);
            float textX = centreX + (float) Math.cos(middle) * (radius + hole) / 2;
            float textY = centreY + (float) Math.sin(middle) * (radius + hole) / 2;
            if (sweep > 0 && data.getValueTextSize() > 0) {
                paint.setColor(data.getValueTextColor());
                paint.setTextSize(dp(data.getValueTextSize()));
                // The data's value formatter is not used here, though the library passes each
                // value through it.
                canvas.drawText(usePercentValues ? String.format(Locale.US, "%.1f %%", entry.getY() * 100f / total)
                        : String.valueOf(entry.getY()), textX, textY, paint);
            }
            if (sweep > 0 && entryLabelTextSize > 0) {
                paint.setColor(entryLabelColor);
                paint.setTextSize(dp(entryLabelTextSize));
                canvas.drawText(entry.getLabel(), textX, textY + dp(entryLabelTextSize), paint);
            }
            angle += sweep;
        }
        if (hole > 0) {
            paint.setColor(holeColor);
            canvas.drawCircle(centreX, centreY, hole, paint);
        }
        if (drawCenterText && centerText != null) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(dp(14f));
            canvas.drawText(centerText, centreX, centreY, paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }
}
