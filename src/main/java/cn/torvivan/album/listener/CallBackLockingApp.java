/*
 * A static relay: setListener stores a single LockingAppListener, replacing any earlier one, and
 * showCallBack passes its int to it only if one is set.
 */
package cn.torvivan.album.listener;

public class CallBackLockingApp {
    private static LockingAppListener lockingAppListener;

    public static void setListener(LockingAppListener listener) {
        CallBackLockingApp.lockingAppListener = listener;
    }

    //启动回调
    public static void showCallBack(int i) {
        if (lockingAppListener != null) {
            lockingAppListener.callbacks(i);
        }
    }
}
