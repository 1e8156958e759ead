/*
 * Entry point that only runs GUIUtil.init().
 */
package cn.velmevel.trend;

import cn.velmevel.trend.util.GUIUtil;

public class Test {
	public static void main(String[] args) {
		GUIUtil.init();
	}
}
