/*
 * main calls detectBigChange, whose body only assigns an archive URL to a local variable.
 */
package cn.velmevel.trend.util;

public class DetectBigChange {

	public static void main(String[] args) {
		detectBigChange();
	}

	private static void detectBigChange() {
		String url = "https://static.trend-site.example/trend.zip";
		
	}

}
