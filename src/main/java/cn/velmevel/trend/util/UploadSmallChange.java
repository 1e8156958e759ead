/*
 * Runs the same three build batch files as UploadBigChange, then has ZipUtil4Trend make
 * smallTrend.zip inside the smallTrend folder and prints a completion message.
 */
package cn.velmevel.trend.util;

public class UploadSmallChange {
    public static void main(String[] args) {
        BatUtil4Trend.run(true, "D:/project/trend/doJar.bat");
        BatUtil4Trend.run(true, "D:/project/trend/doSBJar.bat");
        BatUtil4Trend.run(true, "D:/project/trend/doSBLib.bat");

        ZipUtil4Trend.zip(new String[]{
                "excluded_folder_name"
        }, "D:/project/trend/smallTrend", "D:/project/trend/smallTrend/smallTrend.zip", false, "zip");

        System.out.println("Zip has been done, wait velmevel tomcat upload to cdn");
    }
}
