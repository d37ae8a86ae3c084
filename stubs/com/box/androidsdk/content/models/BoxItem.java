// Stand-in for the Box SDK's item: a named file or folder of the account.
package com.box.androidsdk.content.models;

public class BoxItem extends BoxEntity {
    private final String name;

    public BoxItem(String id, String type, String name) {
        super(id, type);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
