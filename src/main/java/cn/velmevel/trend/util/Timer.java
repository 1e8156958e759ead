/*
 * Static stopwatch: start2 must run first; elapsted2 then prints milliseconds since the last start
 * or print and restarts.
 */
package cn.velmevel.trend.util;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.date.TimeInterval;

public class Timer {
    static TimeInterval ti;

    public static void start2() {
        ti = DateUtil.timer();
    }

    public static void elapsted2() {
        System.out.println(ti.intervalRestart());
    }
}
