/*
 * Computes exponential moving averages of closing values. calculateEma applies one smoothing step,
 * and getEMA folds it over a list of Data rows, optionally keeping only the values whose dates
 * fall in a range. getEMAList wraps the result as a list.
 */
package cn.velmevel.trend.util;

import cn.velmevel.trend.pojo.Data;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class EMAUtil {
    public static double calculateEma(int ema, double currentValue, double previousEma) {
        if (ema < 1) {
            throw new IllegalArgumentException("Window size must be at least 1");
        }
        // 2.0f makes this a float division that is then widened to double; for ema 9 the factor is
        // 0.2, so current 110 and previous 100 give 102.
        double smoothingFactor = 2.0f / (ema + 1);
        return currentValue * smoothingFactor + previousEma * (1 - smoothingFactor);
    }


    public static void main(String[] args) {
        LinkedList<Double> emaHistory = new LinkedList<>();
        // A window of 1 gives factor 1, so every printed EMA equals its price.
        int windowSize = 1;

        double[] prices = {100.0, 102.0, 101.0, 105.0, 107.0, 109.0, 110.0, 112.0, 115.0, 120.0};

        // 初始化第一天的EMA (可以是简单平均，也可以是第一天的收盘价等)
        double ema = prices[0]; // 假设第一天的EMA是第一天的收盘价

        // 计算每一天的EMA
        for (double price : prices) {
            ema = calculateEma(windowSize, price, ema);
            emaHistory.addLast(ema); // 存储EMA值
        }

        for (double historyEma : emaHistory) {
            System.out.println(historyEma);
        }

    }

    public static float[] getEMA(int ema, List<Data> list, String strStartDate, String strEndDate) {
        List<Float> temp = new ArrayList<Float>();

        if (list.isEmpty())
            return new float[0];
        // Seeded from getClose of the first row, while each step below uses getClosePoint, so the
        // first step blends that value with the first close point.
        double emaValue = list.get(0).getClose();
        for (int i = 0; i < list.size(); i++) {
            Data data = list.get(i);
            emaValue = calculateEma(ema, data.getClosePoint(), emaValue);

            // If either bound is blank, every value is kept; the bounds are parsed again on every
            // row.
            if (StrUtil.isBlankOrUndefined(strStartDate) || StrUtil.isBlankOrUndefined(strEndDate))
                temp.add((float) emaValue);
            else {
                Date startDate = DateUtil.parse(strStartDate);
                Date endDate = DateUtil.parse(strEndDate);
                Date date = DateUtil.parse(data.getDate());

                // The EMA is still advanced on rows outside the range, so the kept values include
                // earlier history; both bounds are inclusive.
                if (date.getTime() >= startDate.getTime() && date.getTime() <= endDate.getTime()) {
                    temp.add((float) emaValue);
                }
            }
        }
        float[] result = new float[temp.size()];
        for (int i = 0; i < temp.size(); i++)
            result[i] = temp.get(i);
        return result;

    }

    public static List<Float> getEMAList(int ema, List<Data> list, String strStartDate, String strEndDate) {
        List<Float> result = new LinkedList<>();
        for (float f : getEMA(ema, list, strStartDate, strEndDate))
            result.add(f);
        return result;
    }


}
