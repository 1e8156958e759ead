/*
 * Rounds floats to a given number of decimals with HALF_UP via BigDecimal. BigDecimal.valueOf
 * widens to double first, so 1.005f rounds to 1.0.
 */
package cn.velmevel.trend.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class FloatUtil {
    
    //保留2位小数
    public static float keepRound(float num){
        return keepRound(num, 2);
    }

    //保留scale位小数
    public static float keepRound(float num, int scale){
        BigDecimal bd = BigDecimal.valueOf(num);
        // 使用 setScale 保留scale位小数，并设置舍入模式为 HALF_UP
        bd = bd.setScale(scale, RoundingMode.HALF_UP);
        // 将BigDecimal结果转换回 float
        float formattedValue = bd.floatValue();
        return formattedValue;

    }

    public static void main(String[] args) {
    }
}
