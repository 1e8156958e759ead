package cn.velmevel.trend.pojo;

import cn.velmevel.trend.util.Constant;
import cn.hutool.core.date.DateUnit;
import cn.hutool.core.date.DateUtil;

import java.io.Serializable;

import lombok.Data;

/**
 * One round trip. A long opens at buyDate and closes at sellDate; a short opens at sellDate and
 * closes at buyDate. Until it closes, the closing side keeps the date "n/a" and the point 0.
 */
@Data
public class Trade implements Serializable {
    private boolean doLong;
    private String buyDate;
    private float buyClosePoint;
    private String sellDate;
    private float sellClosePoint;
    private float rate;

    private boolean isOpen() {
        return 0 == buyClosePoint || 0 == sellClosePoint;
    }

    /**
     * Long: (sell - buy) / buy; short: (sell - buy) / sell; 0 while the trade is open.
     */
    public float getPercentage() {
        if (isOpen())
            return 0;
        if (doLong)
            return (sellClosePoint - buyClosePoint) / buyClosePoint;
        return (sellClosePoint - buyClosePoint) / sellClosePoint;
    }

    /**
     * Days from entry to exit, 0 while the trade is open.
     */
    public int getDuration() {
        if (isOpen())
            return 0;
        String entry = doLong ? buyDate : sellDate;
        String exit = doLong ? sellDate : buyDate;
        return (int) DateUtil.between(DateUtil.parse(entry, Constant.row_data_dateFormat),
                DateUtil.parse(exit, Constant.row_data_dateFormat), DateUnit.DAY);
    }
}
