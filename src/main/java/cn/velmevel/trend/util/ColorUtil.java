/*
 * A shared mid-grey (#999999) for Swing component text.
 */
package cn.velmevel.trend.util;

import java.awt.Color;

public class ColorUtil {
    public static Color grayColor = Color.decode("#999999");
}
