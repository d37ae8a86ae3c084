/*
 * Callback type that CallBackMohu fires, receiving the int passed to its showCallBack.
 */
package cn.torvivan.album.listener;

public interface MohuListener {
    void callbacks(int i);
}
