// Stand-in for the Box SDK's session: one local user, signed in at once; the account is a folder in the app's files dir.
package com.box.androidsdk.content.models;

import android.content.Context;

import com.box.androidsdk.content.auth.BoxAuthentication;

import java.io.File;

public class BoxSession {
    private final File accountFolder;
    private BoxAuthentication.AuthListener listener;
    private BoxAuthentication.BoxAuthenticationInfo authInfo;

    public BoxSession(Context context) {
        accountFolder = new File(context.getFilesDir(), "box");
    }

    public void setSessionAuthListener(BoxAuthentication.AuthListener listener) {
        this.listener = listener;
    }

    public void authenticate(Context context) {
        accountFolder.mkdirs();
        authInfo = new BoxAuthentication.BoxAuthenticationInfo(new BoxUser("本机用户"));
        if (listener != null) {
            listener.onAuthCreated(authInfo);
        }
    }

    public void logout() {
        BoxAuthentication.BoxAuthenticationInfo info = authInfo;
        authInfo = null;
        if (listener != null) {
            listener.onLoggedOut(info, null);
        }
    }

    public BoxAuthentication.BoxAuthenticationInfo getAuthInfo() {
        return authInfo;
    }

    /** The folder standing for the account, null while signed out. */
    public File getAccountFolder() {
        return authInfo == null ? null : accountFolder;
    }
}
