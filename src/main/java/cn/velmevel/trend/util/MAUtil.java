/*
 * Computes simple moving averages of closing points over a list of Data and turns them into
 * threshold lines. The list version of calcMA asks getMA for a fixed-window average at each index
 * and falls back to the cumulative average from calcMA(int, List) where no window fits. It then
 * scales and rounds the value and can keep only the entries whose date falls in a range.
 */
package cn.velmevel.trend.util;

import cn.velmevel.trend.pojo.Data;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MAUtil {
    public static float[] ma(List<Data> indexDatas, float buyRate) {
        return null;
    }

    /**
     * Averages the close points from index 0 through pos inclusive; for closes 10, 11 and 12 with
     * pos 2, the sum 33 divided by 3 gives 11.
     */
    public static float calcMA(int pos, List<Data> allDatas) {
        float sum = 0f;
        for (int i = 0; i < pos + 1; i++) {
            float cp = allDatas.get(i).getClosePoint();
            sum += cp;
        }
        float avg = sum / (1 + pos);
        return avg;
    }

    /**
     * Fills one slot per entry, passing the loop index as i; slots 0 to ma-1 stay 0 because no
     * full window fits there.
     */
    public static float[] getMA(int ma, List<Data> list) {
        float[] result = new float[list.size()];
        for (int i = 0; i < list.size(); i++) {
            result[i] = getMA(i, ma, list);
        }
        return result;
    }

    public static float getMA(int i, int ma, List<Data> list) {
        // start is one before the window, so the loop sums the ma closes from i-ma+1 through i and
        // divides by ma; with ma 5 and i 5 it averages indices 1 to 5, and any i below ma returns
        // 0.
        int start = i - ma;
        int now = i;
        if (start < 0)
            return 0;
        float sum = 0f;
        float avg = 0f;
        for (int j = start + 1; j <= now; j++) {
            Data bean = list.get(j);
            sum += bean.getClosePoint();
        }
        avg = sum / (now - start);
        return avg;
    }

    public static List<Float> calcMA(
            List<Data> allDatas
            , int ma /*5，10，20*/
            , float threshold /*1.03，0.97*/

            , String strStartDate
            , String strEndDate
    ) {
        List<Float> result = new ArrayList<>();
        for (int i = 0; i < allDatas.size(); i++) {
            Data data = allDatas.get(i);
            float value = getMA(i, ma, allDatas);
            // A 0 marks an index before the first full window; with ma 5 at index 2, the average
            // of the first three closes (11) is used instead, and a threshold of 1.03 gives 11.33
            // before rounding.
            if (0 == value) {
                value = calcMA(i, allDatas);
            }
            value = value * threshold;
            value = FloatUtil.keepRound(value);
            // If either date is blank, every value is kept and the result lines up index for index
            // with allDatas; otherwise only dates inside the inclusive range are kept and the
            // result is shorter.
            if (StrUtil.isBlankOrUndefined(strStartDate) || StrUtil.isBlankOrUndefined(strEndDate)) {
                result.add(value);
            } else {
                Date startDate = DateUtil.parse(strStartDate);
                Date endDate = DateUtil.parse(strEndDate);
                Date date = DateUtil.parse(data.getDate());

                if (date.getTime() >= startDate.getTime() && date.getTime() <= endDate.getTime()) {
                    result.add(value);
                }
            }
        }
        return result;
    }
}
