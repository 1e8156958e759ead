/*
 * Checks Trade's percentage and duration for a long and a short round trip, and that open trades
 * give 0.
 */
package cn.velmevel.trend.pojo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TradeTest {

    /**
     * Leaves rate unset; the getters under test do not read it.
     */
    public static Trade trade(boolean doLong, String buyDate, float buy, String sellDate, float sell) {
        Trade t = new Trade();
        t.setDoLong(doLong);
        t.setBuyDate(buyDate);
        t.setBuyClosePoint(buy);
        t.setSellDate(sellDate);
        t.setSellClosePoint(sell);
        return t;
    }

    @Test
    public void testLongAndShortPercentageAndDuration() {
        Trade longTrade = trade(true, "2024-01-01", 10, "2024-01-11", 12);
        // (12 - 10) / 10 = 0.2, over the 10 days from 2024-01-01 to 2024-01-11.
        assertEquals(0.2f, longTrade.getPercentage(), 1e-6);
        assertEquals(10, longTrade.getDuration());
        // a short opens at the sell date and is measured against its entry
        Trade shortTrade = trade(false, "2024-01-21", 12, "2024-01-01", 10);
        // Sold at 10 on 2024-01-01 and bought back at 12 on 2024-01-21: (10 - 12) / 10 = -0.2 over
        // 20 days.
        assertEquals(-0.2f, shortTrade.getPercentage(), 1e-6);
        assertEquals(20, shortTrade.getDuration());
    }

    @Test
    public void testOpenTradesCountForNothing() {
        // A zero close point marks the trade open, so both getters return 0 before the n/a date is
        // ever parsed.
        assertEquals(0f, trade(true, "2024-01-01", 10, "n/a", 0).getPercentage(), 0);
        assertEquals(0, trade(false, "n/a", 0, "2024-01-01", 10).getDuration());
    }
}
