// Stand-in for the Facebook SDK's callback manager (results of Facebook's own screens).
package com.facebook;

public interface CallbackManager {

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
