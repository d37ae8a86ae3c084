/*
 * Adds a fixed pixel gap around each RecyclerView item.
 */
package cn.torvivan.album.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项之间的间距（像素）：每项左右和下方留出间距，第一项上方也留出
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
        // Only adapter position 0 gets a top gap, so neighbours are separated once, by the upper
        // item's bottom gap: with space 10 the first item has 10 above and below, the second 0
        // above and 10 below.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = space;
        }
    }
}
