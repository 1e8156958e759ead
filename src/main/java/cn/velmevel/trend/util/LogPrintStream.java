package cn.velmevel.trend.util;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Sends System.out and System.err to out.log and error.log in the working folder as well as to
 * the console.
 */
public class LogPrintStream {

    public static void init() {
        File folder = Constant.getUserDirFolder();
        try {
            System.setOut(new RedirectPintStream(new File(folder, "out.log").getPath(), System.out));
            System.setErr(new RedirectPintStream(new File(folder, "error.log").getPath(), System.err));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}
