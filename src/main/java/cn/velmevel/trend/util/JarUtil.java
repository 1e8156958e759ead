/*
 * Holds only an empty main method, so running it does nothing.
 */
package cn.velmevel.trend.util;

public class JarUtil {
    public static void main(String[] args) {
    }

}
