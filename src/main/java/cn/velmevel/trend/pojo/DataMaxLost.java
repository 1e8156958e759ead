/*
 * Pairs a start and an end Data point to report the percentage change of their close points.
 */
package cn.velmevel.trend.pojo;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.util.NumberUtil;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Builder
@lombok.Data
public class DataMaxLost {
    Data startData;
    Data endData;

    public float getValue(){
        // The start close point is the divisor, so both points must be set. For example, start 10
        // and end 8 give -0.2.
        float temp =  (endData.getClosePoint() - startData.getClosePoint())/startData.getClosePoint();
        // Scaled to percent and rounded to two decimals, so -0.2 becomes -20.0.
        return Convert.toFloat(NumberUtil.decimalFormat("#.##", temp*100));
    }
}
