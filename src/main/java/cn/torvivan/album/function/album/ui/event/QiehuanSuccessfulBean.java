package cn.torvivan.album.function.album.ui.event;

public class QiehuanSuccessfulBean {
    /**
     * The "judge_lock" value just stored: 10 for the password, 11 for the fake password.
     */
    public final int judgeLock;

    public QiehuanSuccessfulBean(int judgeLock) {
        this.judgeLock = judgeLock;
    }

}
