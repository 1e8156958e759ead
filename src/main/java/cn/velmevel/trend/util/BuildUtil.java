/*
 * Runs a batch script at a fixed path and waits for it to finish, then copies the lib folder and
 * two built jars into build/lib, overwriting existing files.
 */
package cn.velmevel.trend.util;

import cn.hutool.core.io.FileUtil;

public class BuildUtil {
	
	
	public static void main(String[] args) {
		BatUtil4Trend.run(true,"D:/project/trend/doJar.bat");
		FileUtil.copyFilesFromDir(FileUtil.file("D:/project/trend/lib"), FileUtil.file("D:/project/trend/build/lib"), true);
		FileUtil.copy("D:/project/trend/target/trend-1.0.jar", "D:/project/trend/build/lib/trend.jar", true);
		FileUtil.copy("D:/project/trend/target/trendClasses.jar", "D:/project/trend/build/lib/trendClasses.jar", true);
	}

}
