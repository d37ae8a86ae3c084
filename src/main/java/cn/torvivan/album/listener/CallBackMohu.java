/*
 * Keeps one static MohuListener; showCallBack hands its int to that listener and does nothing
 * while none is set.
 */
package cn.torvivan.album.listener;

public class CallBackMohu {
    private static MohuListener mListener;

    public static void setListener(MohuListener listener) {
        CallBackMohu.mListener = listener;
    }

    //启动回调
    public static void showCallBack(int i) {
        if (mListener != null) {
            mListener.callbacks(i);
        }
    }
}
