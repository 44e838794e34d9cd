/*
 * Keeps one lazily created instance whose cached thread pool runs the submitted tasks in the
 * background.
 */
package cn.talsavel.mylib.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局共用的后台线程池
 */
public class ThreadPoolUtils {
    private static ThreadPoolUtils my = null;
    private ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Synchronized so that two threads making the first call at once cannot create two instances,
     * each with its own pool.
     */
    public static synchronized ThreadPoolUtils getInstance() {
        if (my == null) {
            my = new ThreadPoolUtils();
        }
        return my;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
