/*
 * Checks that LogPrintStream.init, once System.out points at a capturing stream, passes every kind
 * of write (println of text and numbers, printf, append and a raw write) to out.log and to the
 * earlier console exactly once, and sends System.err text to error.log. Both real streams are
 * restored in finally, so a failure does not leave later tests writing into the capture.
 */
package cn.velmevel.trend.util;

import cn.hutool.core.io.FileUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

public class LogPrintStreamTest {

    @Test
    public void testOutputGoesToTheLogFilesAndTheConsoleOnce() throws Exception {
        // Both logs are deleted first so their content comes only from this run.
        File outLog = new File(Constant.getUserDirFolder(), "out.log"), errorLog = new File(Constant.getUserDirFolder(), "error.log");
        FileUtil.del(outLog);
        FileUtil.del(errorLog);
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(console, true, "UTF-8"));
            LogPrintStream.init();
            System.out.println("到 out.log");
            System.out.println(1);
            System.out.printf("%s-%d%n", "a", 2);
            System.out.append("b").write("c\n".getBytes("UTF-8"));
            System.err.println("到 error.log");
            System.out.flush();
            System.err.flush();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        // println and printf end with the platform separator, while the raw write keeps its
        // literal \n.
        String expected = String.format("到 out.log%n1%na-2%nbc\n");
        assertEquals(expected, console.toString("UTF-8"));
        assertEquals(expected, FileUtil.readUtf8String(outLog));
        assertTrue(FileUtil.readUtf8String(errorLog).contains("到 error.log"));
    }
}
