/*
 * Callback type that CallBackTour fires, receiving the int passed to its showCallBack.
 */
package cn.torvivan.album.listener;

public interface TourListener {
    void callbacks(int i);

}
