/*
 * Runs the setup batch file in the publish folder through BatUtil4Trend.
 */
package cn.velmevel.trend.util;

/**
 * run setup.bat in D:/project/trend/publish
 */
public class UploadSetup {
    public static void main(String[] args) {
        BatUtil4Trend.run(true, "D:/project/trend/publish/setup.bat");
    }
}
