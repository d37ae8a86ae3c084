/*
 * Bus event with two public flags marking whether photos were deleted or moved.
 */
package cn.torvivan.album.function.album.ui.event;

import cn.torvivan.xdroidmvp.event.IBus;

public class PhotoDeleteEvent extends IBus.AbsEvent {
    public boolean hasDelete; //有删除操作
    public boolean hasMove; //有移动操作

    /**
     * The tag comes from the class's hash code, so every instance of this class shares one tag.
     */
    @Override
    public int getTag() {
        return this.getClass().hashCode();
    }
}
