/*
 * Runs the jar batch file, initializes LogPrintStream, then has ZipUtil4Trend make trend.zip
 * inside the publish folder, passing three names and several extensions.
 */
package cn.velmevel.trend.util;

/**
 * make trend.zip in D:/project/trend/publish
 */
public class UploadPublish {
    public static void main(String[] args) {
        BatUtil4Trend.run(true, "D:/project/trend/doJar.bat");
        LogPrintStream.init();
        ZipUtil4Trend.zip(new String[]{
                "download","runnable","Output"
        }, "D:/project/trend/publish", "D:/project/trend/publish/trend.zip", true, "zip","log","exe4j","bat","iss");
    }
}
