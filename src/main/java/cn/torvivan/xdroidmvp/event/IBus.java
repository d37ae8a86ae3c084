/*
 * Base for bus events, each giving an int tag to tell them apart.
 */
package cn.torvivan.xdroidmvp.event;

/**
 * 事件总线上的事件（由 EventBus 传递）。
 */
public interface IBus {
    abstract class AbsEvent {
        public abstract int getTag();
    }
}
