// Stand-in for the Box SDK's entity: an id and a type.
package com.box.androidsdk.content.models;

public class BoxEntity {
    private final String id;
    private final String type;

    public BoxEntity(String id, String type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
