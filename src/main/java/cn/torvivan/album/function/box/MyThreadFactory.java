/*
 * Names each new thread prefix-number counting from 1, so the prefix "box" gives "box-1", then
 * "box-2".
 */
package cn.torvivan.album.function.box;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 给线程池的线程起名：前缀-序号
 */
public class MyThreadFactory implements ThreadFactory {
    private final String namePrefix;
    /**
     * getAndIncrement gives each call a distinct number even when threads are created
     * concurrently.
     */
    private final AtomicInteger number = new AtomicInteger(1);

    public MyThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, namePrefix + "-" + number.getAndIncrement());
    }
}
