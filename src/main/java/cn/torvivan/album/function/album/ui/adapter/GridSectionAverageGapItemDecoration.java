/*
 * Item decoration that spaces a sectioned grid so that every column in a section gets the same
 * width. For each non-header item it counts the item's place within its section, works out its
 * column, and splits the total of the two edge paddings and the gaps evenly across the columns.
 * The first row of a section gets the section's top padding and later rows get the vertical gap.
 * Offsets are given only for a GridLayoutManager used with a BaseSectionQuickAdapter.
 */
package cn.torvivan.album.function.album.ui.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;

/**
 * 分组网格的间距：每组内各列宽度相同，列间距与组两边的边距按 dp 给出
 */
public class GridSectionAverageGapItemDecoration extends RecyclerView.ItemDecoration {

    private final float gapHorizontalDp;
    private final float gapVerticalDp;
    private final float sectionEdgeHPaddingDp;
    private final float sectionEdgeVPaddingDp;

    public GridSectionAverageGapItemDecoration(float gapHorizontalDp, float gapVerticalDp, float sectionEdgeHPaddingDp, float sectionEdgeVPaddingDp) {
        this.gapHorizontalDp = gapHorizontalDp;
        this.gapVerticalDp = gapVerticalDp;
        this.sectionEdgeHPaddingDp = sectionEdgeHPaddingDp;
        this.sectionEdgeVPaddingDp = sectionEdgeVPaddingDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getLayoutManager() instanceof GridLayoutManager) || !(parent.getAdapter() instanceof BaseSectionQuickAdapter)) {
            return;
        }
        BaseSectionQuickAdapter<?, ?> adapter = (BaseSectionQuickAdapter<?, ?>) parent.getAdapter();
        List<?> data = adapter.getData();
        // Adapter header views are subtracted so the position indexes the data list.
        int position = parent.getChildAdapterPosition(view) - adapter.getHeaderLayoutCount();
        if (position < 0 || position >= data.size() || ((SectionEntity) data.get(position)).isHeader()) {
            return;
        }
        // 在本组中的序号
        int index = 0;
        // Walks back to the previous header; for example, with header, A, B, C, item C gets index
        // 2.
        for (int i = position - 1; i >= 0 && !((SectionEntity) data.get(i)).isHeader(); i--) {
            index++;
        }
        float density = parent.getResources().getDisplayMetrics().density;
        int gapH = (int) (gapHorizontalDp * density);
        int edgeH = (int) (sectionEdgeHPaddingDp * density);
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        // The column comes from the index within the section, so each section's first item is
        // column 0.
        int column = index % spanCount;
        // 每一项左右间距之和相同，列宽就相同
        int each = (2 * edgeH + (spanCount - 1) * gapH) / spanCount;
        // Example: 4 columns, edgeH 16 px, gapH 8 px gives each = (32 + 24) / 4 = 14. Lefts are
        // 16, 10, 4, -2 and rights are -2, 4, 10, 16, so neighbouring offsets add up to 8 and
        // every item gives up the same 14 px.
        outRect.left = edgeH + column * (gapH - each);
        outRect.right = each - outRect.left;
        // No bottom offset is set; the space between rows comes from the next row's top.
        outRect.top = (int) ((index < spanCount ? sectionEdgeVPaddingDp : gapVerticalDp) * density);
    }
}
