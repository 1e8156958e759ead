package cn.velmevel.trend.util;

import java.io.File;

/**
 * Points the browser engine at the chromium folder under the working folder, where the browsers'
 * profiles live. Runs once, before the first Browser is made.
 */
public class JXUtil {
    private static boolean inited = false;

    public static synchronized void init() {
        if (inited)
            return;
        File chromiumFolder = new File(Constant.getUserDirFolder(), "chromium");
        chromiumFolder.mkdirs();
        System.setProperty("jxbrowser.chromium.dir", chromiumFolder.getAbsolutePath());
        inited = true;
    }
}
