/*
 * Starts the trend program from runnable/trend/build under the user folder, in one of two ways.
 * startProgramByBat hands run.bat and the build folder to BatUtil4Trend. startProgramByClassLoader
 * collects every file in the lib and sblib subfolders, turns them into URLs, loads
 * cn.velmevel.trend.Bootstrap through a new class loader and calls its main. main uses only the batch
 * route.
 */
package cn.velmevel.trend.util;

import cn.hutool.core.util.URLUtil;
import cn.hutool.json.JSONUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

public class ShellUtil {

    public static void main(String[] args) {
        try {
            startProgramByBat();
            System.out.println("finish");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startProgramByBat() {
        File userDir = Constant.getUserDirFolder();
        File buildFolder = new File(userDir, "runnable/trend/build");
        File batFile = new File(buildFolder, "run.bat");
        System.out.println(batFile.length());
        System.out.println(batFile);
        System.out.println("buildFolder:" + buildFolder);
        BatUtil4Trend.run(false, buildFolder, batFile.getAbsolutePath());
    }

    public static void startProgramByClassLoader() throws ClassNotFoundException, NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        File userDir = Constant.getUserDirFolder();
        File buildFolder = new File(userDir, "runnable/trend/build");
        File libFolder = new File(buildFolder, "lib");
        File sblibFolder = new File(buildFolder, "sblib");
        System.out.println(buildFolder);

        List<File> files = getFiles(libFolder, sblibFolder);
        URL[] urls = files2urls(files);

        // A null parent means lookups go to the bootstrap loader and then to these URLs only, not
        // to the current classpath, so Bootstrap and its dependencies come from lib and sblib.
        URLClassLoader ucl = new URLClassLoader(urls, null);

        System.out.println(JSONUtil.toJsonPrettyStr(urls));
        Class<?> bootstrapClass = ucl.loadClass("cn.velmevel.trend.Bootstrap");
        System.out.println(bootstrapClass.getClassLoader());
        Method m = bootstrapClass.getMethod("main", new String[]{}.getClass());
        // The empty array is wrapped in an Object[] so that invoke passes it as the single
        // String[] argument of main rather than spreading it as varargs.
        m.invoke(null, new Object[]{new String[]{}});
    }

    private static URL[] files2urls(List<File> files) {
        URL[] urls = new URL[files.size()];
        int i = 0;
        for (File file : files) {
            urls[i] = URLUtil.getURL(file);
            i++;
        }
        return urls;
    }

    /**
     * Both folders must exist: listFiles returns null for a missing folder, and the loop then
     * throws NullPointerException. lib files are listed before sblib files, and this sets the
     * order in which the class loader searches them.
     */
    private static List<File> getFiles(File libFolder, File sblibFolder) {
        List<File> result = new ArrayList<>();

        for (File file : libFolder.listFiles()) {
            result.add(file);
        }
        for (File file : sblibFolder.listFiles()) {
            result.add(file);
        }

        return result;
    }

}
