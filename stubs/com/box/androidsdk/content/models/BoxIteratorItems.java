// Stand-in for the Box SDK's list of a folder's items.
package com.box.androidsdk.content.models;

import java.util.Iterator;
import java.util.List;

public class BoxIteratorItems implements Iterable<BoxItem> {
    private final List<BoxItem> items;

    public BoxIteratorItems(List<BoxItem> items) {
        this.items = items;
    }

    public int size() {
        return items.size();
    }

    public BoxItem get(int index) {
        return items.get(index);
    }

    @Override
    public Iterator<BoxItem> iterator() {
        return items.iterator();
    }
}
