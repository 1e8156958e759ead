/*
 * Orders result maps by their "trendIncomeTotal" value, highest first, so after sorting the best
 * total sits at index 0.
 */
package cn.velmevel.trend.util;

import java.util.Comparator;
import java.util.Map;

public class ResultComparator implements Comparator<Map> {
    @Override
    public int compare(Map m1, Map m2) {
        try {
            float trendIncomeTotal1 = (float) m1.get("trendIncomeTotal");
            float trendIncomeTotal2 = (float) m2.get("trendIncomeTotal");
            if (trendIncomeTotal1 == trendIncomeTotal2)
                return 0;
            else if (trendIncomeTotal1 > trendIncomeTotal2)
                return -1;
            else
                return 1;
        } catch (Exception e) {
            // A missing key or a value that is not a Float makes the cast throw; the error is
            // printed and the pair is treated as equal.
            System.out.println(e);
            return 0;
        }
    }
}
