package cn.torvivan.album.listener;

public class CallBackLockingApp {
    private static LockingAppListener tourListener;

    public static void setListener(LockingAppListener listener) {
        CallBackLockingApp.tourListener = listener;
    }

    //启动回调
    public static void showCallBack(int i) {
        if (tourListener != null) {
            tourListener.callbacks(i);
        }
    }
}
