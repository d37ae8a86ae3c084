/*
 * Lists Box items in an ArrayAdapter, each row showing the item's name, a folder or generic-file
 * icon, and a checkbox. The adapter starts empty, and items arrive through ArrayAdapter's own add
 * methods. setEidtState only stores the flag, so rows change on the next getView call, for example
 * after the caller asks for a redraw.
 */
package cn.torvivan.album.function.box;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvivan.album.R;

import com.box.androidsdk.content.models.BoxFolder;
import com.box.androidsdk.content.models.BoxItem;

public class BoxItemAdapter extends ArrayAdapter<BoxItem> {

    /**
     * 是否为编辑状态，true时显示复选框
     */
    private boolean isEidtState;

    public void setEidtState(boolean eidtState) {
        isEidtState = eidtState;
    }

    public BoxItemAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        BoxItem item = getItem(position);
        // A recycled row is reused when one is given; a new row is inflated only when view is
        // null. Every field is set again below, so no content from a previous item remains.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.boxsdk_list_item, parent, false);
        }
        TextView name = view.findViewById(R.id.name);
        name.setText(item.getName());
        ImageView icon = view.findViewById(R.id.icon);
        // Any item that is not a BoxFolder, such as a file, gets the generic icon.
        if(item instanceof BoxFolder) {
            icon.setImageResource(R.drawable.boxsdk_icon_folder_yellow);
        } else {
            icon.setImageResource(R.drawable.boxsdk_generic);
        }
        CheckBox checkBox = view.findViewById(R.id.cb_box);
        // Checkbox visibility follows the edit flag as it stands at bind time.
        checkBox.setVisibility(isEidtState ? View.VISIBLE : View.GONE);
        return view;
    }
}
