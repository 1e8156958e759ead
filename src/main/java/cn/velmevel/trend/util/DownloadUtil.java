/*
 * Downloads data archives over HTTPS with progress text, unzips them, and keeps each archive's
 * server Last-Modified stamp in a sidecar text file to decide when to fetch again.
 * checkDataFileIsUpdated compares the sidecar with the server, download streams the archive,
 * unzipReleaseFile extracts it and rebuilds cached statistics, and changeFileUpdatedTime then
 * records the new stamp. checkDownloadReleasePeriodly runs that sequence on a background thread.
 * Other helpers resolve target files under the working directory and copy or delete unpacked
 * files.
 */
package cn.velmevel.trend.util;

import cn.velmevel.trend.Shell;
import cn.velmevel.trend.gui.frame.ProgressAware;
import cn.velmevel.trend.gui.frame.ProgressFrame;
import cn.velmevel.trend.web.FileCacheUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.date.TimeInterval;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.io.StreamProgress;
import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.core.util.ZipUtil;
import cn.hutool.http.HttpUtil;
import cn.hutool.system.SystemUtil;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.StandardCopyOption;
import java.util.Date;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class DownloadUtil {

    /**
     * Remote sources for the three archives; getReleaseZipFile, getTrendZipFile and
     * getSmallTrendZipFile give their local targets.
     */
    public static String releaseZipUrl = "https://static.trenddata.example/backtest/release.zip";
    public static String trendZipUrl = "https://static.trenddata.example/trend.zip";
    public static String smallTrendZipUrl = "https://static.trenddata.example/smallTrend.zip";

    public static void main(String[] args) throws Exception {
        Shell.main(args);
    }

    /**
     * Extracts first, then clears the file cache, and rebuilds statistics last, so the rebuild
     * runs against the freshly extracted files and reports to the shared ProgressFrame.
     */
    public static void unzipReleaseFile(File releaseZipFile) {
        unzip(releaseZipFile);
        FileCacheUtil.cleanCausedByNewDataDownloaded();
        StatisUtil.makeStatic(ProgressFrame.instance);
    }

    public static void unzip(File file) {
        File downloadDataFile = file;
        // A zero length, which is also what a missing file reports, skips extraction, but the
        // completion message below is still printed.
        if (downloadDataFile.length() != 0) {
            getUnZipFolder(downloadDataFile);
            // The progress text is shown only on Windows; elsewhere the step is logged to the
            // console only.
            if (Constant.isWindows())
                ProgressFrame.instance.setTxt("数据解压中...");
            System.out.println("unzip downloadDataFile:" + downloadDataFile);
            ZipUtil.unzip(downloadDataFile);
        }
        System.out.println(downloadDataFile + " has been unzipped!");
    }

    private static File getUnZipFolder(File downloadDataFile) {
        File unzipFolder = new File(downloadDataFile.getParentFile(), FileUtil.mainName(downloadDataFile));
        return unzipFolder;
    }

    /**
     * Returns the Last-Modified header as a yyyy-MM-dd HH:mm:ss string in the default time zone.
     * URLConnection reports 0 when the header is absent, which formats as the epoch. Any exception
     * yields the text "invalid Date" instead of being thrown.
     */
    public static String getLastModifiedDate(String url) {
        try {
            URL realUrl = new URL(url);
            URLConnection connection = realUrl.openConnection();
            // 置缓存为false
            connection.setUseCaches(false);
            // 获取最后更改时间
            long lastModified = connection.getLastModified();
            Date lastModifiedDate = new Date(lastModified);

            String d = DateUtil.format(lastModifiedDate, "yyyy-MM-dd HH:mm:ss");
            return d;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "invalid Date";
    }

    public static void changeFileUpdatedTime(String urlString, File file) throws MalformedURLException, IOException {

        // Sidecar next to the archive, e.g. download/release.zip gets
        // download/release.zip_lastModified.txt; checkDataFileIsUpdated builds the same name, so
        // both must change together.
        File dateFile = new File(file.getParent(), file.getName() + "_lastModified.txt");

        String serverLastModifedDate = getLastModifiedDate(urlString);
        String localLastModifiedDate = null;
        // A missing or empty sidecar is filled with the server stamp; otherwise it is rewritten
        // only when the stored text differs.
        if (dateFile.length() == 0)
            FileUtil.writeUtf8String(serverLastModifedDate, dateFile);
        else {
            localLastModifiedDate = FileUtil.readUtf8String(dateFile);
            if (!localLastModifiedDate.equals(serverLastModifedDate)) {
                FileUtil.writeUtf8String(serverLastModifedDate, dateFile);
            }
        }
    }

    /**
     * 检查服务端文件数据是否有更新
     * 如果没有更新返回: true, 表示不需要更新数据
     * 否则返回false,表示文件有更新
     */
    public static boolean checkDataFileIsUpdated(String urlString, File file) throws MalformedURLException, IOException {
        File dateFile = new File(file.getParent(), file.getName() + "_lastModified.txt");

        String serverLastModifedDate = getLastModifiedDate(urlString);
        String localLastModifiedDate = null;
        boolean result;
        // With no recorded stamp the data counts as changed, so the caller downloads.
        if (dateFile.length() == 0)
            result = false;
        else {
            localLastModifiedDate = FileUtil.readUtf8String(dateFile);
            // Plain string equality at second resolution; a failed lookup returns "invalid Date",
            // which matches only if that same text was stored earlier.
            if (localLastModifiedDate.equals(serverLastModifedDate)) {
                result = true;
            } else {
                result = false;
            }
        }

        System.out.println("lastModifiedDate of " + urlString + " : " + serverLastModifedDate);
        System.out.println("lastModifiedDate of " + dateFile + " : " + localLastModifiedDate);

        return result;
    }


    public static void download(String urlString, File file, ProgressAware pa, String desc) throws MalformedURLException, IOException {

        // Size comes from a separate HTTPS request made before the download, and is used as the
        // divisor for the percentage.
        long fileSize = getURLSize(urlString);
        File downloadDataFile = file;

        HttpUtil.downloadFile(urlString, downloadDataFile, new StreamProgress() {
            private int prePer = 0;
            private TimeInterval ti;

            public void start() {
                ti = DateUtil.timer();
            }

            public void progress(long progressSize) {

                // Whole percent, e.g. 26,214,400 of 52,428,800 bytes gives 50.
                int per = (int) (progressSize * 100 / fileSize);
                // Text is updated only when the whole percent changes, so at most about a hundred
                // updates per download.
                if (per != prePer) {

                    prePer = per;
                    long duration = ti.intervalSecond();
                    // Clamped to at least one second so the speed divisions below never divide by
                    // zero.
                    if (duration <= 1) {
                        duration = 1;
                    }

                    String progressSizeMb = NumberUtil.decimalFormat("#.##", progressSize / 1024.0 / 1024) + "m";
                    String fileSizeMb = NumberUtil.decimalFormat("#.##", fileSize / 1024.0 / 1024) + "m";

                    // All operands are long, so this is integer division: 25 MB after 10 s gives
                    // 2, shown as "2.0m/s"; 5 MB after 10 s gives 0, so the kilobyte branch shows
                    // 5120 / 10 = "512.0k/s".
                    double speed = progressSize / 1024 / 1024 / duration;
                    String strSpeed;
                    if (speed > 0)
                        strSpeed = speed + "m/s";
                    else {
                        speed = progressSize / 1024 / duration;
                        strSpeed = speed + "k/s";
                    }

                    String format = "{} {} {} {} {}";
                    String txt = StrUtil.format(format,
                            desc + "...",
                            "进度:" + per + "% ",
                            progressSizeMb + "/" + fileSizeMb,
                            "耗时:" + duration + "秒",
                            "下载速度" + strSpeed
                    );
                    // The background updater passes null, so progress is then computed but shown
                    // nowhere.
                    if (null != pa) {
                        pa.setTxt(txt);
                    }

                }
            }

            public void finish() {
                getUnZipFolder(downloadDataFile);
            }

        });
    }

    public static void download(String urlString, File file, ProgressAware pa) throws MalformedURLException, IOException {
        download(urlString, file, pa, "下载数据中");
    }

    /**
     * Resolves the file under the working directory and creates the folder on every call, so
     * callers can write to the result directly.
     */
    private static File getDownloadFile(String folder, String fileName) {
        String user_dir = SystemUtil.get("user.dir");
        File downloadFolder = new File(user_dir, folder);
        downloadFolder.mkdirs();
        File downloadDataFile = new File(downloadFolder, fileName);
        return downloadDataFile;
    }


    public static File getReleaseZipFile() {
        return getDownloadFile("download", "release.zip");
    }

    public static File getTrendZipFile() {
        return getDownloadFile("runnable", "trend.zip");
    }

    public static File getSmallTrendZipFile() {
        return getDownloadFile("runnable", "smallTrend.zip");
    }

    static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };

    /**
     * The cast only succeeds for https URLs; an http one throws ClassCastException.
     * getContentLength is an int and is -1 when the server sends no length.
     */
    public static long getURLSize(String urlString) throws MalformedURLException, IOException {
        URL url = new URL(urlString);

        HttpsURLConnection conn;

        conn = (HttpsURLConnection) url.openConnection();
        long fileSize = conn.getContentLength();
        conn.getInputStream().close();
        return fileSize;
    }


    /**
     * Copies the contents of the unpacked smallTrend folder into the trend build lib folder,
     * overwriting existing files.
     */
    public static void copySmallTrend() {
        String user_dir = SystemUtil.get("user.dir");

        File smallZipFolder = new File(user_dir, "runnable/smallTrend/smallTrend");
        File libFolder = new File(user_dir, "runnable/trend/build/lib");
        FileUtil.copyFilesFromDir(smallZipFolder, libFolder, true);
    }

    /**
     * Deletes the whole runnable/smallTrend tree, including the inner folder that copySmallTrend
     * reads from.
     */
    public static void deleteSmallTrend() {
        String user_dir = SystemUtil.get("user.dir");

        File smallZipFolder = new File(user_dir, "runnable/smallTrend");

        FileUtil.del(smallZipFolder);
    }

    /**
     * Runs on a new thread after a three second pause and returns immediately; failures are only
     * printed.
     */
    public static void copyTrendClassesJar() {
        new Thread() {
            public void run() {
                try {
                    ThreadUtil.sleep(3000);
                    String user_dir = SystemUtil.get("user.dir");
                    System.out.println("user_dir" + user_dir);
                    File srcTrendClassJarFile = new File(user_dir, "lib/trendClasses.jar");

                    System.out.println(srcTrendClassJarFile);
                    // Five parents up from the jar: for user_dir /a/b/c/d/e the jar is
                    // /a/b/c/d/e/lib/trendClasses.jar and the result is /a/b, four levels above
                    // user_dir; a shallower path gives null and skips the copy.
                    File shellFolder = srcTrendClassJarFile.getParentFile().getParentFile().getParentFile().getParentFile().getParentFile();
                    System.out.println(shellFolder);
                    System.out.println("23:18:15");

                    System.out.println("shellFolder:" + shellFolder);
                    if (null != shellFolder)
                        System.out.println("shellFolder.getName():" + shellFolder.getName());
                    if (null != shellFolder) {
                        File destTrendClassJarFile = new File(shellFolder, "lib/trendClasses.jar");

                        System.out.println("srcTrendClassJarFile:" + srcTrendClassJarFile);
                        System.out.println("destTrendClassJarFile:" + destTrendClassJarFile);
                        FileUtil.copyFile(srcTrendClassJarFile, destTrendClassJarFile, StandardCopyOption.REPLACE_EXISTING);
                        System.out.println("copy succesfully");
                    }
                } catch (Exception e) {
                    System.out.println("copy failed");
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * Never ends; each pass checks the release stamp, and on change downloads, extracts, records
     * the stamp and rebuilds statistics, then sleeps.
     */
    public static void checkDownloadReleasePeriodly() {
        new Thread() {
            public void run() {
                while (true) {
                    try {
                        File releaseZipFile = getReleaseZipFile();
                        if (!checkDataFileIsUpdated(DownloadUtil.releaseZipUrl, releaseZipFile)) {
                            System.out.println("发现数据有更新,准备下载...");
                            System.out.println("开始下载数据...");

                            // No progress target, since this runs without a window.
                            download(DownloadUtil.releaseZipUrl, releaseZipFile, null);

                            unzipReleaseFile(releaseZipFile);

                            // The stamp is written only after download and extraction return, so
                            // if either throws, the old stamp stays and the next pass retries.
                            changeFileUpdatedTime(DownloadUtil.releaseZipUrl, releaseZipFile);

                            StatisUtil.makeStatic();
                        } else {
                            System.out.println("数据已经是最新");

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 60 × 60 × 1000 × 60 ms is 216,000,000 ms, i.e. 60 hours between checks.
                    ThreadUtil.sleep(60 * 60 * 1000 * 60l);
                }
            }
        }.start();
    }
}
