/*
 * Bus event with two public flags that record whether a photo edit deleted photos, moved them, or
 * both.
 */
package cn.torvivan.album.function.album.ui.event;

import cn.torvivan.xdroidmvp.event.IBus;

/**
 * 照片编辑的事件（照片删除和移动）
 */
public class PhotoEditEvent extends IBus.AbsEvent {
    public boolean hasDelete; //有删除操作
    public boolean hasMove; //有移动操作

    /**
     * The tag is the class's hash code, so all instances share the same tag regardless of their
     * flag values.
     */
    @Override
    public int getTag() {
        return this.getClass().hashCode();
    }
}
