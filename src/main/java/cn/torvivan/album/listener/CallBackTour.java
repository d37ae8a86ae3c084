/*
 * Stores a single static TourListener through setListener; later showCallBack calls deliver their
 * int to it, or are dropped when none is set.
 */
package cn.torvivan.album.listener;

public class CallBackTour {
    private static TourListener tourListener;

    public static void setListener(TourListener listener) {
        CallBackTour.tourListener = listener;
    }

    //启动回调
    public static void showCallBack(int i) {
        if (tourListener != null) {
            tourListener.callbacks(i);
        }
    }
}
