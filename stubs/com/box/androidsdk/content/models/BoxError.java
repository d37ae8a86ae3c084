// Stand-in for the Box SDK's error: the HTTP status and, for a name conflict (409), the item already there.
package com.box.androidsdk.content.models;

import java.util.ArrayList;

public class BoxError {
    private final int status;
    private final ErrorContext contextInfo;

    public BoxError(int status, ArrayList<BoxEntity> conflicts) {
        this.status = status;
        this.contextInfo = new ErrorContext(conflicts);
    }

    public Integer getStatus() {
        return status;
    }

    public ErrorContext getContextInfo() {
        return contextInfo;
    }

    public static class ErrorContext {
        private final ArrayList<BoxEntity> conflicts;

        ErrorContext(ArrayList<BoxEntity> conflicts) {
            this.conflicts = conflicts;
        }

        public ArrayList<BoxEntity> getConflicts() {
            return conflicts;
        }
    }
}
