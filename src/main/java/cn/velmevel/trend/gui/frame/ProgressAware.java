/*
 * Contract for windows that can show a single line of status text.
 */
package cn.velmevel.trend.gui.frame;

public interface ProgressAware {
    public void setTxt(String txt);
}
