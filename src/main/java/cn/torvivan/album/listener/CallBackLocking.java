package cn.torvivan.album.listener;

public class CallBackLocking {
    private static LockingListener tourListener;

    public static void setListener(LockingListener listener) {
        CallBackLocking.tourListener = listener;
    }

    //启动回调
    public static void showCallBack(int i) {
        if (tourListener != null) {
            tourListener.callbacks(i);
        }
    }


}
