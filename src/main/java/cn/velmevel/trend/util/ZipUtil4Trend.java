package cn.velmevel.trend.util;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.io.IORuntimeException;
import cn.hutool.core.util.ZipUtil;

import java.io.FileFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Set;

public class ZipUtil4Trend {

    /**
     * Zips folder into zipFile, leaving out every file or folder whose name is one of
     * excludedNames and every file whose extension is one of excludedExtensions. The zip file may
     * lie inside the folder; the callers leave it out by its extension.
     */
    public static void zip(String[] excludedNames, String folder, String zipFile, boolean withSrcDir, String... excludedExtensions) {
        Set<String> names = CollUtil.newHashSet(excludedNames);
        Set<String> extensions = CollUtil.newHashSet(excludedExtensions);
        FileFilter filter = file -> !names.contains(file.getName())
                && !(file.isFile() && extensions.contains(FileUtil.extName(file)));
        try (OutputStream out = FileUtil.getOutputStream(zipFile)) {
            ZipUtil.zip(out, Charset.forName("utf-8"), withSrcDir, filter, FileUtil.file(folder));
        } catch (IOException e) {
            throw new IORuntimeException(e);
        }
    }
}
