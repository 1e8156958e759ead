/*
 * Runs submitted tasks on a shared static pool. While monitorStatus is true, a background thread
 * prints the pool status and runtime information every five seconds, as long as work is recent.
 * execute stamps lastExecuteTime before handing the task to the pool, and the monitor reads that
 * stamp to decide whether to print.
 */
package cn.velmevel.trend.util;

import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.system.SystemUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolUtil4Trend {

    static boolean monitorStatus = true;

    static int availibleNum = Runtime.getRuntime().availableProcessors();
    static int maxPoolSize = availibleNum * 2;

    static long lastExecuteTime;

    /**
     * The core size is the processor count and the maximum is twice that, but the
     * LinkedBlockingQueue has no capacity bound, so tasks beyond the busy core threads wait in the
     * queue instead of starting extra threads.
     */
    private static MonitoredThreadPoolExecutor threadPool = new MonitoredThreadPoolExecutor(
            availibleNum, // corePoolSize
            maxPoolSize, // maximumPoolSize
            10, // keepAliveTime
            TimeUnit.HOURS, // unit
            new LinkedBlockingQueue<>() // workQueue
    );

    static {
        // Runs after threadPool has been assigned, because static initializers execute in textual
        // order.
        if (monitorStatus) {
            new Thread(() -> {
                while (true) {
                    // A non-empty queue counts as current activity, so reports keep coming while
                    // tasks are waiting.
                    if (threadPool.getQueue().size() != 0) {
                        lastExecuteTime = System.currentTimeMillis();
                    }

                    // Prints only within six seconds of the last stamp; with the five-second
                    // sleep, at least one report follows the last activity.
                    if (System.currentTimeMillis() - lastExecuteTime < 1000 * 6) {
                        System.out.println(threadPool.getStatusInfo());
                        System.out.println(SystemUtil.getRuntimeInfo());
                    }

                    ThreadUtil.sleep(5000);
                }
            }).start();
        }
    }

    public static void execute(Runnable r) {
        // Stamps before submitting, so the monitor reports even for a task that starts at once and
        // never sits in the queue.
        lastExecuteTime = System.currentTimeMillis();
        threadPool.execute(r);
    }

    public static class MonitoredThreadPoolExecutor extends ThreadPoolExecutor {

        public MonitoredThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        }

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
