/*
 * Checks MAUtil.calcMA on closes 10 to 15 with a window of 3: each day's value is the average over
 * the window, or over all days so far before the window fills, multiplied by the threshold, and
 * date bounds keep only the days inside.
 */
package cn.velmevel.trend.util;

import cn.velmevel.trend.pojo.Data;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MAUtilTest {

    private static List<Data> datas() {
        List<Data> result = new ArrayList<>();
        for (int i = 0; i < 6; i++)
            result.add(new Data("2024-01-0" + (i + 1), 10 + i));
        return result;
    }

    @Test
    public void testThresholdScalesTheAverageAndEarlyDaysUseTheRunningAverage() {
        List<Float> line = MAUtil.calcMA(datas(), 3, 1.1f, null, null);
        // closes 10..15: running averages 10, 10.5, 11, then 3-day averages 12, 13, 14, each x1.1
        assertEquals("[11.0, 11.55, 12.1, 13.2, 14.3, 15.4]", line.toString());
        // The factor 0.9 scales the same averages down, and the strings "null" and "undefined" as
        // bounds keep every day, as null does.
        assertEquals("[9.0, 9.45, 9.9, 10.8, 11.7, 12.6]", MAUtil.calcMA(datas(), 3, 0.9f, "null", "undefined").toString());
    }

    @Test
    public void testDateRangeKeepsOnlyDaysInside() {
        // Days 04 and 05 keep their full 3-day averages (11,12,13 gives 12 and 12,13,14 gives 13),
        // so earlier days outside the range still feed the window.
        assertEquals("[12.0, 13.0]", MAUtil.calcMA(datas(), 3, 1f, "2024-01-04", "2024-01-05").toString());
    }
}
