package cn.velmevel.trend.util;

import cn.hutool.core.io.FileUtil;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

public class LogPrintStreamTest {

    @Test
    public void testOutputGoesToTheLogFilesAndTheConsole() {
        File outLog = new File(Constant.getUserDirFolder(), "out.log"), errorLog = new File(Constant.getUserDirFolder(), "error.log");
        FileUtil.del(outLog);
        FileUtil.del(errorLog);
        PrintStream out = System.out, err = System.err;
        try {
            LogPrintStream.init();
            System.out.println("到 out.log");
            System.err.println("到 error.log");
            System.out.flush();
            System.err.flush();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        assertTrue(FileUtil.readUtf8String(outLog).contains("到 out.log"));
        assertTrue(FileUtil.readUtf8String(errorLog).contains("到 error.log"));
    }
}
