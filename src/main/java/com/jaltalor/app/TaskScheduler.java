/*
 * Gives the app one shared background pool and one main-thread handler, both created in a lazy
 * singleton on first use. Background and delayed tasks go to a scheduled pool of daemon threads,
 * and main-thread tasks are posted through HandlerDispatcher on the main Looper. shutdown stops
 * only the pool; main-thread posting keeps working.
 */
package com.jaltalor.app;

import android.os.Looper;
import android.util.Log;

import com.StringDecoder;
import com.jaltalor.common.HandlerDispatcher;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskScheduler {
    private final HandlerDispatcher mainHandler;
    private final ScheduledExecutorService scheduler;

    // 私有构造方法
    private TaskScheduler() {
        mainHandler = new HandlerDispatcher(Looper.getMainLooper());
        // 根据CPU核心数计算线程池大小
        int processors = Runtime.getRuntime().availableProcessors();
        // Example: 8 available processors give 9 core threads.
        scheduler = createScheduler(processors + 1);
    }

    // 内部静态类
    private static class SingletonHolder {
        private static final TaskScheduler instance = new TaskScheduler();
    }

    /**
     * CallerRunsPolicy runs a rejected task inline on the submitting thread, which may be the main
     * thread. Once the pool is shut down, rejected tasks are discarded instead.
     */
    private static ScheduledThreadPoolExecutor createScheduler(int threads) {
        AtomicInteger counter = new AtomicInteger();
        ThreadFactory factory = r -> newThread(counter, r);
        // 拒绝时由调用方线程执行
        RejectedExecutionHandler handler = new ThreadPoolExecutor.CallerRunsPolicy();

        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(
                threads, factory, handler);

        // 设置线程存活时间
        executor.setKeepAliveTime(60, TimeUnit.SECONDS);
        // Idle core threads exit after the 60-second keep-alive, so an idle pool can shrink to no
        // threads.
        executor.allowCoreThreadTimeOut(true);
        // 设置最大线程数
        executor.setMaximumPoolSize(threads * 2);
        return executor;
    }

    private static Thread newThread(AtomicInteger counter, Runnable r) {
        // Daemon threads do not keep the process alive. Each name ends with a per-pool counter
        // starting at 1.
        Thread t = new Thread(r, StringDecoder.decode(new byte[]{}, "") + counter.incrementAndGet());
        t.setDaemon(true);
        // Any exception that escapes a pool thread is logged with its stack trace.
        t.setUncaughtExceptionHandler((thread, ex) -> handleUncaughtException(thread, ex));
        return t;
    }

    private static void handleUncaughtException(Thread thread, Throwable ex) {
        Log.e(StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), ex);
    }

    // 获取单例实例
    public static TaskScheduler getInstance() {
        return SingletonHolder.instance;
    }

    // 在后台线程执行任务
    public static void runOnBackground(Runnable task) {
        getInstance().scheduler.execute(task);
    }

    // 延迟在后台线程执行任务
    public static void runDelayedSeconds(Runnable task, int delaySeconds) {
        getInstance().scheduler.schedule(task, delaySeconds, TimeUnit.SECONDS);
    }

    public static void runDelayedMillis(Runnable task, long delayMillis) {
        getInstance().scheduler.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }

    // 在主线程执行任务
    public static void runOnMainThread(Runnable task) {
        getInstance().mainHandler.post(task);
    }

    // 延迟在主线程执行任务
    public static void runOnMainThreadDelayedSeconds(Runnable task, int delaySeconds) {
        // Converts seconds to milliseconds using long arithmetic, so 3 becomes 3000 and large
        // values do not overflow int.
        getInstance().mainHandler.postDelayed(task, delaySeconds * 1000L);
    }

    public static void runOnMainThreadDelayed(Runnable task, long delayMillis) {
        getInstance().mainHandler.postDelayed(task, delayMillis);
    }

    // 关闭调度器
    public static void shutdown() {
        // Tasks already queued still run. Later submissions are rejected, and CallerRunsPolicy
        // then discards them.
        getInstance().scheduler.shutdown();
    }
}
