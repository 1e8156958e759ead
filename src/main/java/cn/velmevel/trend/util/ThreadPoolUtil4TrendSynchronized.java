/*
 * Runs submitted tasks one at a time on a single worker thread, in the order they were submitted,
 * since that worker takes them from a FIFO LinkedBlockingQueue. A monitor thread that prints the
 * pool status and runtime information every second starts only when monitorStatus is true. Here it
 * is false, so execute is the only active path.
 */
package cn.velmevel.trend.util;

import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.system.SystemUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * the entire work queue is synchronized.
 * only one thread alive for this thread pool .
 */
public class ThreadPoolUtil4TrendSynchronized {

    static boolean monitorStatus = false;

    /**
     * With one core thread and a maximum of one, tasks never overlap and need no locks between
     * them, but a task that blocks holds up every later one.
     */
    private static MonitoredThreadPoolExecutor threadPool = new MonitoredThreadPoolExecutor(
     1, // corePoolSize
     1, // maximumPoolSize
     10, // keepAliveTime
     TimeUnit.HOURS, // unit
     new LinkedBlockingQueue<>() // workQueue
    );

    static {
        if(monitorStatus) {
            // Unlike ThreadPoolUtil4Trend, this monitor prints every second whether or not there
            // is any activity.
            new Thread(() -> {
                while (true) {
                    ThreadUtil.sleep(1000);
                    System.out.println(threadPool.getStatusInfo());

                    System.out.println(SystemUtil.getRuntimeInfo());
                }
            }).start();
        }
    }

    public static void execute(Runnable r) {
        threadPool.execute(r);
    }

    public static class MonitoredThreadPoolExecutor extends ThreadPoolExecutor {

        public MonitoredThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        }

        /**
         * Each call is only a snapshot; the counts may change while the string is built, because
         * the pool keeps running.
         */
        public String getStatusInfo() {
            StringBuilder sb = new StringBuilder();
            sb.append("ThreadPool Status: ").append(this.isShutdown() ? "SHUTDOWN" : "RUNNING").append("\n");
            sb.append("  Core Pool Size: ").append(this.getCorePoolSize()).append("\n");
            sb.append("  Max Pool Size: ").append(this.getMaximumPoolSize()).append("\n");
            sb.append("  Active Threads: ").append(this.getActiveCount()).append("\n");
            sb.append("  Task Queue Size: ").append(this.getQueue().size()).append("\n");
            sb.append("  Completed Tasks: ").append(this.getCompletedTaskCount()).append("\n");
            return sb.toString();
        }
    }
}
