// Stand-in for the Box SDK's file.
package com.box.androidsdk.content.models;

public class BoxFile extends BoxItem {
    public BoxFile(String id, String name) {
        super(id, "file", name);
    }
}
