/*
 * Pairs a Box item with a mutable selection flag that starts false; the presenter reads the
 * wrapped item's id for delete and download requests.
 */
package cn.torvivan.album.function.box;

import com.box.androidsdk.content.models.BoxItem;

public class MyBoxItem {
    private BoxItem boxItem;
    private Boolean isSelected = false;

    public MyBoxItem(BoxItem boxItem){
        this.boxItem = boxItem;
    }

    public BoxItem getBoxItem() {
        return boxItem;
    }

    public Boolean isSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }
}
