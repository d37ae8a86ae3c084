/*
 * Callback type that CallBackLockingApp fires, receiving the int passed to its showCallBack.
 */
package cn.torvivan.album.listener;

public interface LockingAppListener {
    void callbacks(int i);
}
