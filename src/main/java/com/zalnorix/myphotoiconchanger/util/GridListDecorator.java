/*
 * Sets per-cell offsets for a RecyclerView grid from each view's adapter position. The column is
 * the position modulo spanCount, and the left and right gaps are split by column. Every cell's two
 * side offsets add up to the same total, and neighbouring cells' facing offsets add up to spacing.
 */
package com.zalnorix.myphotoiconchanger.util;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal gaps between the cells of a grid of spanCount columns. With includeEdge the outer edges
 * get the same gap too. Each column gives up a share of the gaps so all cells stay the same width.
 */
public class GridListDecorator extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridListDecorator(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;

        if (includeEdge) {
            // With spanCount 3 and spacing 30, columns 0, 1 and 2 get left/right offsets of 30/10,
            // 20/20 and 10/30. Each pair sums to 40, the gaps between cells are 10+20 = 30, and
            // both outer edges are 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // Only the first row gets a top gap; every row gets one below.
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // With the same numbers and no edges, the offsets are 0/20, 10/10 and 20/0. Each pair
            // sums to 20, the inner gaps are 30, and the outer edges are 0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Only rows after the first get a top gap, so there is none above the grid and none
            // below the last row.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
