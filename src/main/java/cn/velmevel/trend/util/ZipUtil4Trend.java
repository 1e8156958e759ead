package cn.velmevel.trend.util;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.ZipUtil;

import java.io.FileFilter;
import java.nio.charset.Charset;
import java.util.Set;

public class ZipUtil4Trend {

    /**
     * Zips folder into zipFile, leaving out every file or folder whose name is one of
     * excludedNames and every file whose extension is one of excludedExtensions.
     */
    public static void zip(String[] excludedNames, String folder, String zipFile, boolean withSrcDir, String... excludedExtensions) {
        Set<String> names = CollUtil.newHashSet(excludedNames);
        Set<String> extensions = CollUtil.newHashSet(excludedExtensions);
        FileFilter filter = file -> !names.contains(file.getName())
                && !(file.isFile() && extensions.contains(FileUtil.extName(file)));
        ZipUtil.zip(FileUtil.file(zipFile), Charset.forName("utf-8"), withSrcDir, filter, FileUtil.file(folder));
    }
}
