package cn.velmevel.trend.pojo;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

/**
 * One day of a price series, as the data files hold it: {"date":"yyyy-MM-dd","closePoint":n}.
 */
@AllArgsConstructor
@NoArgsConstructor
@lombok.Data
public class Data implements Serializable {
    private String date;
    private float closePoint;

    public float getClose() {
        return closePoint;
    }

    public void setClose(float close) {
        this.closePoint = close;
    }
}
