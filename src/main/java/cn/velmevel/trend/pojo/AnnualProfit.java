/*
 * One row per calendar year: the index's and the strategy's gain over that year, as fractions, so
 * 0.1 means 10%.
 */
package cn.velmevel.trend.pojo;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class AnnualProfit implements Serializable {
    private int year;
    private float indexIncome;
    private float trendIncome;
}
