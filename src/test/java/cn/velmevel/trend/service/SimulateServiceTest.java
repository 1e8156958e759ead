/*
 * Drives SimulateService.simulate over a few daily closes with flat buy, sell and direction lines,
 * checking the trades it records, the profit curve and the service charge for the onlyLong,
 * onlyShort and both modes. The third argument is the charge rate, the fourth the closes and the
 * fifth the three lines. The worked sums start from capital 10000, which the 100 charged on entry
 * at 1% and the short of 1250 at 8 both bear out.
 */
package cn.velmevel.trend.service;

import cn.velmevel.trend.pojo.Data;
import cn.velmevel.trend.pojo.Profit;
import cn.velmevel.trend.pojo.Trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Buy line at 11, sell line at 9: a close above 11 opens a long or covers a short, a close below
 * 9 closes a long or opens a short.
 */
public class SimulateServiceTest {
    /**
     * Built with new and no Spring context, so any field that Spring would inject stays null here.
     */
    private SimulateService service = new SimulateService();

    /**
     * Dates are "2024-01-0" plus one digit, so at most nine closes get well-formed dates.
     */
    private static List<Data> datas(float... closes) {
        List<Data> result = new ArrayList<>();
        for (int i = 0; i < closes.length; i++)
            result.add(new Data("2024-01-0" + (i + 1), closes[i]));
        return result;
    }

    /**
     * Buy line, sell line and direction line, in that order, each n copies of one value.
     */
    private static List<List<Float>> lines(int n, float dir) {
        return Arrays.asList(Collections.nCopies(n, 11f), Collections.nCopies(n, 9f), Collections.nCopies(n, dir));
    }

    private List<Trade> trades(Map<String, Object> result) {
        return (List<Trade>) result.get("trades");
    }

    @Test
    public void testOnlyLongBuysAboveBuyLineAndSellsBelowSellLine() {
        // 10 does nothing, 12 above 11 buys on 01-02, 10 holds, 8 below 9 sells on 01-04, and the
        // last 9 is not below 9, so no second trade; the rate is exit over entry, 8/12.
        Map<String, Object> r = service.simulate(20, 0, 0, datas(10, 12, 10, 8, 9), lines(5, 0), "onlyLong");
        List<Trade> trades = trades(r);
        assertEquals(1, trades.size());
        assertEquals("2024-01-02", trades.get(0).getBuyDate());
        assertEquals("2024-01-04", trades.get(0).getSellDate());
        assertEquals(8f / 12, trades.get(0).getRate(), 1e-4);
        List<Profit> profits = (List<Profit>) r.get("profits");
        // the curve is scaled to the first close (10): flat, then it follows the long from 12 to 8
        assertEquals(10f, profits.get(1).getValue(), 1e-4);
        // 10 * 8/12 = 6.666..., and the tolerance only passes because the curve is rounded to two
        // decimals.
        assertEquals(6.67f, profits.get(3).getValue(), 1e-4);
        assertEquals(6.67f, profits.get(4).getValue(), 1e-4);
    }

    @Test
    public void testOnlyShortGainsWhenPriceFalls() {
        // For a short the entry is the sell date (8 below 9 on 01-02) and the exit the buy date
        // (12 above 11 on 01-04).
        Map<String, Object> r = service.simulate(20, 0, 0, datas(10, 8, 6, 12), lines(4, 0), "onlyShort");
        Trade trade = trades(r).get(0);
        assertFalse(trade.isDoLong());
        assertEquals("2024-01-02", trade.getSellDate());
        assertEquals("2024-01-04", trade.getBuyDate());
        List<Profit> profits = (List<Profit>) r.get("profits");
        // short of 1250 at 8: worth 12500 at 6, 5000 after covering at 12
        assertEquals(12.5f, profits.get(2).getValue(), 1e-4);
        assertEquals(5f, profits.get(3).getValue(), 1e-4);
    }

    @Test
    public void testBothTurnsALongIntoAShortOnTheSameDay() {
        // 12 opens a long, 8 closes it and opens a short on the same day 01-03, and 12 covers the
        // short on 01-04 and opens a new long that stays open with sell date "n/a".
        List<Trade> trades = trades(service.simulate(20, 0, 0, datas(10, 12, 8, 12), lines(4, 0), "both"));
        assertEquals(3, trades.size());
        assertTrue(trades.get(0).isDoLong());
        assertEquals("2024-01-03", trades.get(0).getSellDate());
        assertFalse(trades.get(1).isDoLong());
        assertEquals("2024-01-03", trades.get(1).getSellDate());
        assertEquals("2024-01-04", trades.get(1).getBuyDate());
        assertTrue(trades.get(2).isDoLong());
        assertEquals("n/a", trades.get(2).getSellDate());
    }

    @Test
    public void testDirectionLineFiltersEntries() {
        // With the second argument 60, a long at 12 is refused under a direction line of 13 but
        // taken with 5, and a short at 8 is refused while the line at 5 lies below the close; with
        // that argument at 0 the other shorts open above a line of 0.
        assertTrue(trades(service.simulate(20, 60, 0, datas(10, 12, 8), lines(3, 13), "onlyLong")).isEmpty());
        assertEquals(1, trades(service.simulate(20, 60, 0, datas(10, 12, 8), lines(3, 5), "onlyLong")).size());
        assertTrue(trades(service.simulate(20, 60, 0, datas(10, 8, 12), lines(3, 5), "onlyShort")).isEmpty());
    }

    @Test
    public void testServiceChargeIsTakenOnEntryAndExit() {
        Map<String, Object> r = service.simulate(20, 0, 0.01f, datas(10, 12, 8), lines(3, 0), "onlyLong");
        // 100 on entry, then 1% of the 6600 the long is worth at its exit, which leaves 6534
        assertEquals((100 + 66) / 6534f, (float) r.get("serviceChargeFeeRate"), 1e-4);
        // 6534 left of the 10000 start gives the rate 0.6534, and the fee rate divides the 166
        // charged in all by that end value.
        assertEquals(0.6534f, trades(r).get(0).getRate(), 1e-4);
        // The curve shows 10 * 0.6534 rounded to 6.53.
        assertEquals(6.53f, ((List<Profit>) r.get("profits")).get(2).getValue(), 1e-4);
        // a short of 1237.5 at 8 covered at 12 is worth 4950, less 49.5
        r = service.simulate(20, 0, 0.01f, datas(10, 8, 12), lines(3, 0), "onlyShort");
        // Entry charge 100 leaves 9900, which shorts 1237.5 at 8; covering at 12 leaves 4950 and,
        // less 49.5, 4900.5 of 10000.
        assertEquals(0.49005f, trades(r).get(0).getRate(), 1e-4);
    }
}
