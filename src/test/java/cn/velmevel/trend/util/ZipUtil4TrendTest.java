/*
 * Checks ZipUtil4Trend.zip on a small build folder: names are left out wherever they sit, files
 * with the given extensions are left out, the zip being written never lands in itself, and the
 * boolean decides whether entries carry the folder's name as prefix.
 */
package cn.velmevel.trend.util;

import cn.hutool.core.io.FileUtil;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Collections;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;

public class ZipUtil4TrendTest {
    /**
     * The cleanup deletes the parent zipTest folder as well.
     */
    private File folder = new File(Constant.getUserDirFolder(), "zipTest/build");

    @After
    public void clean() {
        FileUtil.del(folder.getParentFile());
    }

    private String entries(File zip) throws Exception {
        try (ZipFile zipFile = new ZipFile(zip)) {
            // Names go into a TreeSet, so the comparison does not depend on entry order.
            return new TreeSet<>(Collections.list(zipFile.entries()).stream().map(ZipEntry::getName).collect(Collectors.toList())).toString();
        }
    }

    @Test
    public void testExcludedNamesAndExtensionsAtAnyDepthAndTheZipItself() throws Exception {
        for (String name : new String[]{"lib/trend.jar", "run.bat", "error.log", "download/release.zip", "lib/old.zip", "lib/chromium/x.txt", "doc/a.txt"})
            FileUtil.writeUtf8String(name, new File(folder, name));
        String zip = new File(folder, "trend.zip").getPath();

        ZipUtil4Trend.zip(new String[]{"download", "error.log", "chromium"}, folder.getPath(), zip, false, "zip", "bat");
        // chromium is dropped two levels down, the zip and bat extensions take run.bat, old.zip
        // and trend.zip itself, and download and error.log go by name.
        assertEquals("[doc/a.txt, lib/trend.jar]", entries(new File(zip)));

        ZipUtil4Trend.zip(new String[]{"lib", "doc"}, folder.getPath(), zip, true, "zip");
        // With true every entry starts with build/; only lib and doc are named this time, yet
        // download/release.zip still goes by extension, so no download entry appears.
        assertEquals("[build/error.log, build/run.bat]", entries(new File(zip)));
    }
}
