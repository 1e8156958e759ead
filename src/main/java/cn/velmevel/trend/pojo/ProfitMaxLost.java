/*
 * Pairs a start and an end Profit to report the percentage change between their values.
 */
package cn.velmevel.trend.pojo;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.util.NumberUtil;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
@Builder
public class ProfitMaxLost {
    Profit startProfit;
    Profit endProfit;

    public float getValue(){
        // The start value is the divisor, so both profits must be set. For example, start 50 and
        // end 40 give -0.2.
        float temp =  (endProfit.getValue() - startProfit.getValue())/startProfit.getValue();
        // Multiplying by 100 and rounding to two decimals turns -0.2 into -20.0.
        return Convert.toFloat(NumberUtil.decimalFormat("#.##", temp*100));
    }
}
