// Stand-in for the Box SDK's list of a folder's items.
package com.box.androidsdk.content.models;

import java.util.Iterator;
import java.util.List;

public class BoxIteratorItems implements Iterable<BoxItem> {
    private final List<BoxItem> items;

    public BoxIteratorItems(List<BoxItem> items) {
        this.items = items;
    }

    @Override
    public Iterator<BoxItem> iterator() {
        return items.iterator();
    }
}
