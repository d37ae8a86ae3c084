/*
 * Callback type that CallBackLocking fires, receiving the int passed to its showCallBack.
 */
package cn.torvivan.album.listener;

public interface LockingListener {
    void callbacks(int i);
}
