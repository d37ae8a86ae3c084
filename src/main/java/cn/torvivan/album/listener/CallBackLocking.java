/*
 * Holds one static LockingListener and forwards the int from showCallBack to it; calls made before
 * setListener are dropped.
 */
package cn.torvivan.album.listener;

public class CallBackLocking {
    private static LockingListener lockingListener;

    public static void setListener(LockingListener listener) {
        CallBackLocking.lockingListener = listener;
    }

    //启动回调
    public static void showCallBack(int i) {
        if (lockingListener != null) {
            lockingListener.callbacks(i);
        }
    }


}
