/*
 * Copies a generated temp CSV into a dated subfolder of the local save folder under a normalized
 * name, and returns the absolute path of the copy. Both source and destination must resolve
 * strictly inside their folders, or an IllegalArgumentException is thrown.
 */
package cn.velmevel.trend.web;

import cn.velmevel.trend.util.Constant;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.StrUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Date;

public class LocalSaveUtil {

    public static String saveFile(String srcTempFileName) {
        File tempFolder = Constant.getLocalSaveTempFolder();
        File srcFile = new File(tempFolder, srcTempFileName);
        // Rejects names such as ../x that resolve outside the temp folder.
        if (!isInside(tempFolder, srcFile)) {
            throw new IllegalArgumentException("Invalid temp file name: " + srcTempFileName);
        }
        //去除第一个横杠及其后面的部分
        String destFileName = StrUtil.subBefore(srcTempFileName, '-', false);
        //拼上下划线和时间戳
        String timeStamp = Constant.timeStamp();
        // Example: ma_single_param-<stamp> becomes ma_single_param_<new stamp>.csv.
        destFileName = destFileName + "_" + timeStamp + ".csv";
        //再拼上日期文件夹
        //当天日期
        String dayString = DateUtil.format(new Date(), Constant.row_data_dateFormat);
        destFileName = dayString + "/" + destFileName;
        // This also turns any dashes in the day folder name into underscores.
        destFileName = destFileName.replaceAll("-", "_");           //横杠统一换成下划线
        File saveFolder = Constant.getLocalSaveFolder();
        File destFile = new File(saveFolder, destFileName);
        if (!isInside(saveFolder, destFile)) {
            throw new IllegalArgumentException("Invalid temp file name: " + srcTempFileName);
        }
        FileUtil.copy(srcFile, destFile, true); //覆盖已存在的文件
        return destFile.getAbsolutePath();
    }

    private static boolean isInside(File base, File file) {
        try {
            Path basePath = base.getCanonicalFile().toPath();
            Path filePath = file.getCanonicalFile().toPath();
            // Canonical paths resolve .. and symbolic links. The base folder itself is excluded,
            // and a path that cannot be resolved counts as outside.
            return filePath.startsWith(basePath) && !filePath.equals(basePath);
        } catch (IOException e) {
            return false;
        }
    }
}
