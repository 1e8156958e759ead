/*
 * Figures computed from a backtest's trades and curves: win/loss statistics of the closed trades,
 * the largest fall from a peak to a later low, curves rebased to 1 at their first day, and the
 * gain of the index and of the strategy within each calendar year.
 */
package cn.velmevel.trend.service;

import cn.velmevel.trend.pojo.AnnualProfit;
import cn.velmevel.trend.pojo.Data;
import cn.velmevel.trend.pojo.DataMaxLost;
import cn.velmevel.trend.pojo.Profit;
import cn.velmevel.trend.pojo.ProfitMaxLost;
import cn.velmevel.trend.pojo.Trade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimulateServiceHelper {

    /**
     * Over the closed trades: winCount and lossCount (int), the mean percentage of the winners
     * (avgWinRate) and of the others (avgLossRate, at most 0), each 0 where there is none.
     */
    public static Map<String, Object> calcTradeStatis(List<Trade> trades) {
        int winCount = 0;
        int lossCount = 0;
        float totalWinRate = 0;
        float totalLossRate = 0;
        for (Trade trade : trades) {
            if ("n/a".equals(trade.getBuyDate()) || "n/a".equals(trade.getSellDate()))
                continue;
            float percentage = trade.getPercentage();
            if (percentage > 0) {
                winCount++;
                totalWinRate += percentage;
            } else {
                lossCount++;
                totalLossRate += percentage;
            }
        }
        Map<String, Object> result = new HashMap<>();
        result.put("winCount", winCount);
        result.put("lossCount", lossCount);
        result.put("avgWinRate", winCount == 0 ? 0f : totalWinRate / winCount);
        result.put("avgLossRate", lossCount == 0 ? 0f : totalLossRate / lossCount);
        return result;
    }

    public static ProfitMaxLost calcMaxLostOnProfit(List<Profit> profits) {
        float[] values = new float[profits.size()];
        for (int i = 0; i < values.length; i++)
            values[i] = profits.get(i).getValue();
        int[] peakAndLow = calcMaxLost(values);
        if (null == peakAndLow)
            return null;
        return new ProfitMaxLost(profits.get(peakAndLow[0]), profits.get(peakAndLow[1]));
    }

    public static DataMaxLost calcMaxLostOnIndexData(List<Data> datas) {
        float[] values = new float[datas.size()];
        for (int i = 0; i < values.length; i++)
            values[i] = datas.get(i).getClosePoint();
        int[] peakAndLow = calcMaxLost(values);
        if (null == peakAndLow)
            return null;
        return new DataMaxLost(datas.get(peakAndLow[0]), datas.get(peakAndLow[1]));
    }

    /**
     * Positions of the peak and of the later low with the largest relative fall between them, or
     * null when the values never fall.
     */
    private static int[] calcMaxLost(float[] values) {
        int[] result = null;
        float maxLost = 0;
        int peak = 0;
        for (int i = 1; i < values.length; i++) {
            if (values[i] > values[peak]) {
                peak = i;
                continue;
            }
            float lost = (values[i] - values[peak]) / values[peak];
            if (lost < maxLost) {
                maxLost = lost;
                result = new int[]{peak, i};
            }
        }
        return result;
    }

    /**
     * Each value over the first one, so the curve starts at 1.
     */
    public static List<Profit> transferProfitTo0(List<Profit> profits) {
        List<Profit> result = new ArrayList<>();
        if (profits.isEmpty())
            return result;
        float first = profits.get(0).getValue();
        for (Profit profit : profits) {
            Profit p = new Profit();
            p.setDate(profit.getDate());
            p.setValue(profit.getValue() / first);
            result.add(p);
        }
        return result;
    }

    public static List<Data> transferDataTo0(List<Data> datas) {
        List<Data> result = new ArrayList<>();
        if (datas.isEmpty())
            return result;
        float first = datas.get(0).getClosePoint();
        for (Data data : datas) {
            result.add(new Data(data.getDate(), data.getClosePoint() / first));
        }
        return result;
    }

    /**
     * For each calendar year, the gain of the index and of the strategy from the last day of the
     * year before (or the first day of the series) to the last day of the year. The profits line
     * up day by day with the datas.
     */
    public static List<AnnualProfit> caculateAnnualProfits(List<Data> datas, List<Profit> profits) {
        List<AnnualProfit> result = new ArrayList<>();
        int base = 0;
        for (int i = 0; i < datas.size(); i++) {
            String year = datas.get(i).getDate().substring(0, 4);
            boolean lastDayOfYear = i == datas.size() - 1 || !datas.get(i + 1).getDate().startsWith(year);
            if (!lastDayOfYear)
                continue;
            float indexIncome = datas.get(i).getClosePoint() / datas.get(base).getClosePoint() - 1;
            float trendIncome = profits.get(i).getValue() / profits.get(base).getValue() - 1;
            result.add(new AnnualProfit(Integer.parseInt(year), indexIncome, trendIncome));
            base = i;
        }
        return result;
    }
}
