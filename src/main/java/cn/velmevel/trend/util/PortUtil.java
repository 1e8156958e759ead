package cn.velmevel.trend.util;

import cn.hutool.core.io.IoUtil;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * The main port is held for as long as the program runs, so a second copy finds it taken.
 */
public class PortUtil {
    private static ServerSocket mainPortSocket;

    public static boolean isPortAvailable(int port) {
        try (ServerSocket ss = new ServerSocket(port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void occupyMainPort(int port) {
        try {
            mainPortSocket = new ServerSocket(port);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void realeaseMainPort() {
        IoUtil.close(mainPortSocket);
    }
}
