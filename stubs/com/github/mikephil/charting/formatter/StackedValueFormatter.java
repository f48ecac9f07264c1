/*
 * Stand-in for the chart library MPAndroidChart (its 3.0 API), which no registry reached here serves.
 * Written from this app's calls only: the charts keep the data and colours they are given and draw
 * them plainly, with no animation, touch or zoom.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.Locale;

/** Formats a stacked bar's value with the given decimals and appendix; unless drawWholeStack, a stack shows its total. */
public class StackedValueFormatter implements IValueFormatter {
    private final boolean drawWholeStack;
    private final String appendix;
    private final int decimals;

    public StackedValueFormatter(boolean drawWholeStack, String appendix, int decimals) {
        this.drawWholeStack = drawWholeStack;
        this.appendix = appendix;
        this.decimals = decimals;
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        if (!drawWholeStack && entry instanceof BarEntry && ((BarEntry) entry).getYVals() != null)
            value = entry.getY();
        return String.format(Locale.US, "%." + decimals + "f", value) + appendix;
    }
}
