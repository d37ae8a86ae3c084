/*
 * Shows box entries as list rows, each with its name, an icon picked from its type string, and a
 * checkbox that appears only in edit mode. The checkbox background, not its checked state, shows
 * whether the item is selected. Turning edit mode on or off redraws every row. getSelectedItem
 * filters whatever list the caller passes in by each item's selected flag, so it does not read the
 * adapter's own data.
 */
package cn.torvivan.album.function.box;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvivan.album.R;
import cn.torvivan.album.utils.CommonUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyBoxItemAdapter extends BaseQuickAdapter<MyBoxItem, BaseViewHolder> {

    /**
     * convert reads this flag. Change it only through setEditState so that the rows are redrawn.
     */
    private boolean isEditState;

    public void setEditState(boolean editState) {
        isEditState = editState;
        // This makes every bound row run convert again, which shows or hides its checkbox. Without
        // it, rows on screen would keep their old state.
        notifyDataSetChanged();
    }

    public boolean isEditState() {
        return isEditState;
    }

    /**
     * For example, items A (selected), B (not selected) and C (selected) give [A, C]. Input that
     * CommonUtil.nonEmptyList rejects gives a new empty list.
     */
    public List<MyBoxItem> getSelectedItem(List<MyBoxItem> items) {
        List<MyBoxItem> selected = new ArrayList<>();
        if (CommonUtil.nonEmptyList(items)) {
            for (MyBoxItem item : items) {
                if (item.isSelected()) {
                    selected.add(item);
                }
            }
        }
        return selected;
    }

    public MyBoxItemAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyBoxItem item) {
        TextView itemName = helper.getView(R.id.name);
        itemName.setText(item.getBoxItem().getName());
        ImageView imageView = helper.getView(R.id.icon);
        // A type other than "folder" or "file" does not touch the image view, so it keeps whatever
        // image it last had.
        if (TextUtils.equals(item.getBoxItem().getType(), "folder")) {
            imageView.setImageResource(R.drawable.boxsdk_icon_folder_yellow);
        } else if (TextUtils.equals(item.getBoxItem().getType(), "file")) {
            imageView.setImageResource(R.drawable.boxsdk_generic);
        }
        CheckBox cbBox = helper.getView(R.id.cb_box);
        // GONE also removes the checkbox's space from the row layout.
        cbBox.setVisibility(isEditState?View.VISIBLE:View.GONE);
        if (item.isSelected()) {
            cbBox.setBackgroundResource(R.drawable.icon_checked);
        } else {
            cbBox.setBackgroundResource(R.drawable.icon_unchecked);
        }
    }
}
