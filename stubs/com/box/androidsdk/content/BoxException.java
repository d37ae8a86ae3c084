// Stand-in for the Box SDK's request failure.
package com.box.androidsdk.content;

import com.box.androidsdk.content.models.BoxError;

public class BoxException extends Exception {
    private final BoxError error;

    public BoxException(String message, BoxError error) {
        super(message);
        this.error = error;
    }

    public BoxError getAsBoxError() {
        return error;
    }
}
