/*
 * One day of a strategy value curve: its date and value.
 */
package cn.velmevel.trend.pojo;

import java.io.Serializable;

import lombok.Data;

@Data
public class Profit implements Serializable {
    private String date;
    private float value;
}
