/*
 * Plain holder for one auto-lock choice: the label shown to the user and its option number, both
 * set and read through accessors.
 */
package cn.torvivan.album.function.album.ui.event;

/**
 * 自动锁定时间选项：显示的时间和它的序号（0-5 为 30 秒到 5 分钟，6 为永不）
 */
public class AutomaticLockingEvent {

    private String time;

    private int num_type;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getNum_type() {
        return num_type;
    }

    public void setNum_type(int num_type) {
        this.num_type = num_type;
    }
}
