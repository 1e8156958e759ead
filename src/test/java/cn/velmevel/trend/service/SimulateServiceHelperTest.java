/*
 * Checks the static helpers of SimulateServiceHelper on small hand-made series: the deepest fall
 * of a profit curve and of index closes, win and loss statistics of trades, per-year incomes of
 * index and strategy, and rebasing a curve to start at one. Each test builds its input with the
 * profits helper or Data constructors and asserts exact values that can be traced by hand from
 * those numbers.
 */
package cn.velmevel.trend.service;

import cn.velmevel.trend.pojo.AnnualProfit;
import cn.velmevel.trend.pojo.Data;
import cn.velmevel.trend.pojo.DataMaxLost;
import cn.velmevel.trend.pojo.Profit;
import cn.velmevel.trend.pojo.ProfitMaxLost;

import static cn.velmevel.trend.pojo.TradeTest.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SimulateServiceHelperTest {

    /**
     * Pairs dates[i] with values[i]; dates must be at least as long as values, or the loop throws
     * ArrayIndexOutOfBoundsException, and any extra dates are ignored.
     */
    private static List<Profit> profits(String[] dates, float... values) {
        List<Profit> result = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            Profit p = new Profit();
            p.setDate(dates[i]);
            p.setValue(values[i]);
            result.add(p);
        }
        return result;
    }

    @Test
    public void testMaxLostIsTheLargestFallFromAPeakToALaterLow() {
        String[] dates = {"d0", "d1", "d2", "d3", "d4"};
        // Peak 120 on d1 to 90 on d2 is (90-120)/120 = -25%, deeper than the later 130 to 110
        // (about -15.4%), so the d1 to d2 span is picked and the value is given in percent.
        ProfitMaxLost pml = SimulateServiceHelper.calcMaxLostOnProfit(profits(dates, 100, 120, 90, 130, 110));
        assertEquals("d1", pml.getStartProfit().getDate());
        assertEquals("d2", pml.getEndProfit().getDate());
        assertEquals(-25f, pml.getValue(), 1e-4);
        // A series that never falls, with a flat 3 to 3 step, gives null rather than a zero loss.
        assertNull(SimulateServiceHelper.calcMaxLostOnProfit(profits(dates, 1, 2, 3, 3, 4)));

        // Closes 50, 40, 200, 150: the early 50 to 40 is -20%, the later 200 to 150 is -25%, so
        // the deeper fall wins and starts at d2.
        DataMaxLost dml = SimulateServiceHelper.calcMaxLostOnIndexData(Arrays.asList(
                new Data("d0", 50), new Data("d1", 40), new Data("d2", 200), new Data("d3", 150)));
        assertEquals("d2", dml.getStartData().getDate());
        assertEquals(-25f, dml.getValue(), 1e-4);
    }

    @Test
    public void testTradeStatisCountsClosedTradesOnly() {
        Map<String, Object> statis = SimulateServiceHelper.calcTradeStatis(Arrays.asList(
                trade(true, "d0", 10, "d1", 12),
                trade(true, "d2", 10, "d3", 9),
                trade(false, "d5", 8, "d4", 10),
                trade(true, "d6", 10, "n/a", 0)));
        // Only the three trades with a real second date are counted; the one ending in "n/a" at 0
        // is left out.
        assertEquals(2, statis.get("winCount"));
        assertEquals(1, statis.get("lossCount"));
        // The long from 10 to 12 gains 0.2, so an average win of 0.2 means the short also counts
        // as a 0.2 gain; the long from 10 to 9 is the only loss.
        assertEquals(0.2f, (float) statis.get("avgWinRate"), 1e-6);
        assertEquals(-0.1f, (float) statis.get("avgLossRate"), 1e-6);

        // With no trades the averages must come back as 0 rather than as a division by a zero
        // count.
        Map<String, Object> none = SimulateServiceHelper.calcTradeStatis(new ArrayList<>());
        assertEquals(0f, none.get("avgWinRate"));
        assertEquals(0f, none.get("avgLossRate"));
    }

    @Test
    public void testAnnualProfitsRunFromTheLastDayOfTheYearBefore() {
        String[] dates = {"2023-06-01", "2023-12-29", "2024-01-02", "2024-12-31"};
        List<Data> datas = Arrays.asList(new Data(dates[0], 100), new Data(dates[1], 110),
                new Data(dates[2], 121), new Data(dates[3], 132));
        // 2023 runs from its first day, index 100 to 110 = 0.1, strategy 100 to 100 = 0; 2024
        // starts from the 2023-12-29 close, index 110 to 132 = 0.2, strategy 100 to 150 = 0.5.
        List<AnnualProfit> annual = SimulateServiceHelper.caculateAnnualProfits(datas, profits(dates, 100, 100, 90, 150));
        assertEquals(2, annual.size());
        assertEquals(2023, annual.get(0).getYear());
        assertEquals(0.1f, annual.get(0).getIndexIncome(), 1e-6);
        assertEquals(0f, annual.get(0).getTrendIncome(), 1e-6);
        assertEquals(0.2f, annual.get(1).getIndexIncome(), 1e-6);
        assertEquals(0.5f, annual.get(1).getTrendIncome(), 1e-6);
    }

    @Test
    public void testCurvesAreRebasedToOne() {
        String[] dates = {"d0", "d1"};
        // Each point is divided by the first: 300/200 = 1.5 and 30/40 = 0.75.
        assertEquals(1.5f, SimulateServiceHelper.transferProfitTo0(profits(dates, 200, 300)).get(1).getValue(), 1e-6);
        List<Data> datas = Arrays.asList(new Data("d0", 40), new Data("d1", 30));
        assertEquals(0.75f, SimulateServiceHelper.transferDataTo0(datas).get(1).getClosePoint(), 1e-6);
        // The input list keeps its close of 40, so the rebasing must not write into the caller's
        // Data objects.
        assertEquals(40f, datas.get(0).getClosePoint(), 0);
    }
}
