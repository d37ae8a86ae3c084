// Stand-in for the Box SDK's user.
package com.box.androidsdk.content.models;

public class BoxUser {
    private final String name;

    public BoxUser(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
