/*
 * A grid layout manager that picks its column count from the space available, so that columns come
 * out about columnWidth wide.
 */
package com.velroto.partner;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutoFitGridLayoutManager extends GridLayoutManager {

    private int columnWidth;
    private boolean needsSpanUpdate;

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Span count follows the available space divided by the column width
        if (needsSpanUpdate && columnWidth > 0) {
            int width;
            int padding;
            // A horizontal grid divides its height instead.
            if (getOrientation() == RecyclerView.VERTICAL) {
                width = getWidth();
                padding = getPaddingRight() + getPaddingLeft();
            } else {
                width = getHeight();
                padding = getPaddingTop() + getPaddingBottom();
            }
            int size = width - padding;
            int spans = Math.max(3, size / columnWidth);
            setSpanCount(spans);
            needsSpanUpdate = false;
        }

        super.onLayoutChildren(recycler, state);
    }

    protected AutoFitGridLayoutManager(Context context, int columnWidth) {
        // One span until the first layout works out how many columns of columnWidth fit.
        super(context, 1);
        this.columnWidth = columnWidth;
        needsSpanUpdate = true;
    }
}
