// Stand-in for the Box SDK's sign-in: the listener of a session and the signed-in user.
package com.box.androidsdk.content.auth;

import com.box.androidsdk.content.models.BoxUser;

public class BoxAuthentication {

    public interface AuthListener {
        void onRefreshed(BoxAuthenticationInfo info);

        void onAuthCreated(BoxAuthenticationInfo info);

        void onAuthFailure(BoxAuthenticationInfo info, Exception ex);

        void onLoggedOut(BoxAuthenticationInfo info, Exception ex);
    }

    public static class BoxAuthenticationInfo {
        private final BoxUser user;

        public BoxAuthenticationInfo(BoxUser user) {
            this.user = user;
        }

        public BoxUser getUser() {
            return user;
        }
    }
}
