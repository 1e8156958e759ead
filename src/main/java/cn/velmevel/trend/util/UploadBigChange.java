/*
 * Runs the three build batch files one after another, then calls ZipUtil4Trend to make trend.zip
 * inside the build folder, passing the listed names and the "zip" extension.
 */
package cn.velmevel.trend.util;

public class UploadBigChange {
    public static void main(String[] args) {
        BatUtil4Trend.run(true, "D:/project/trend/doJar.bat");
        BatUtil4Trend.run(true, "D:/project/trend/doSBJar.bat");
        BatUtil4Trend.run(true, "D:/project/trend/doSBLib.bat");
        ZipUtil4Trend.zip(new String[]{
                        "chromium", "download", "error.log", "velmevel_trend.db", "login.json", "config.json", "out.log","favor.json"
                }
                , "D:/project/trend/build", "D:/project/trend/build/trend.zip", false, "zip");
        System.out.println("Zip has been done, wait velmevel tomcat upload to cdn");
    }
}
