/*
 * Builds statistics over the working folder that EngineTest prepares and reads them back by key.
 * makeStatic reports one progress message per series, counted within each category, and getDetails
 * gives the entry of one series, or null for a key that has none.
 */
package cn.velmevel.trend.util;

import cn.velmevel.trend.EngineTest;
import cn.velmevel.trend.gui.frame.ProgressAware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class StatisUtilTest {

    @Test
    public void testMakeStaticWritesOneEntryPerSeries() {
        EngineTest.prepareWorkingFolder();
        List<String> progress = new ArrayList<>();
        ProgressAware pa = progress::add;
        StatisUtil.makeStatic(pa);
        assertEquals("[统计数据中 index 1/2, 统计数据中 index 2/2, 统计数据中 future 1/1]", progress.toString());

        // the 399006 series rises from 1000 over 399 days (see EngineTest)
        Map entry = StatisUtil.getDetails("index_399006");
        // The last close of the 399006 series on day 399, and the span in years as days over 365.
        float last = (float) (1000 + 150 * Math.sin(399 / 20.0) + 399);
        float years = 399 / 365f;
        assertEquals(399, ((Number) entry.get("days")).intValue());
        assertEquals(years, ((Number) entry.get("years")).floatValue(), 1e-5);
        assertEquals((last - 1000) / 1000, ((Number) entry.get("indexIncomeTotal")).floatValue(), 1e-4);
        // The yearly income compounds: (last / 1000) to the power 1/years, minus 1.
        assertEquals(Math.pow(last / 1000, 1 / years) - 1, ((Number) entry.get("indexIncomeAnnual")).floatValue(), 1e-4);
        assertEquals("future_AU0", StatisUtil.getDetails("future_AU0").get("key"));
        // A stock key with no data gives null rather than an empty entry.
        assertNull(StatisUtil.getDetails("stock_sh600519"));
    }
}
