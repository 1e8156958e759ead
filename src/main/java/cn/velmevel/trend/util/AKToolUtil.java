/*
 * Probes the port with a plain TCP connect, launches the Python module only when that fails, then
 * polls once a second.
 */
package cn.velmevel.trend.util;

import cn.hutool.core.thread.ThreadUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Starts the local aktools service (python -m aktools, at 127.0.0.1:8080) when nothing answers
 * there, and waits for it.
 */
public class AKToolUtil {
    static String host = "127.0.0.1";
    static int port = 8080;
    static int waitSeconds = 60;

    public static void init() {
        if (isRunning())
            return;
        String python = Constant.isWindows() ? "D:\\software\\Python312\\python.exe" : "python3";
        BatUtil4Trend.run(false, python, "-m", "aktools");
        // At most waitSeconds polls one second apart, leaving early once the port answers; if it
        // never answers, init still returns normally after about 60 s.
        for (int i = 0; i < waitSeconds && !isRunning(); i++) {
            ThreadUtil.sleep(1000);
        }
    }

    static boolean isRunning() {
        try (Socket socket = new Socket()) {
            // A refused connect or one timing out after 1 second throws IOException and counts as
            // not running; the socket is closed either way.
            socket.connect(new InetSocketAddress(host, port), 1000);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
