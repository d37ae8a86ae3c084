// Stand-in for the Box SDK's folder.
package com.box.androidsdk.content.models;

public class BoxFolder extends BoxItem {
    public BoxFolder(String id, String name) {
        super(id, "folder", name);
    }
}
