package cn.torvivan.album.function.album.ui.event;

public class QiehuanSuccessfulBean {
    /**
     * Final, so the count is fixed once the event is built.
     */
    public final int nums;

    public QiehuanSuccessfulBean(int nums) {
        this.nums = nums;
    }

}
