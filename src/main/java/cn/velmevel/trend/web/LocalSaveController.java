/*
 * Offers endpoints for CSV files in the local save folder: saving through LocalSaveUtil, and
 * opening a file or its folder with the desktop's default application. Paths to open are built
 * from path segments under Constant.getLocalSaveFolder() and checked by isInside first; anything
 * that resolves outside that folder is ignored without a response.
 */
package cn.velmevel.trend.web;

import cn.velmevel.trend.util.Constant;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class LocalSaveController {
    @GetMapping("/localsave/{tempFileName}")
    public String saveFile(@PathVariable("tempFileName") String tempFileName){
        // Only the .csv extension is added here; the work is left to LocalSaveUtil.saveFile, whose
        // string is returned.
        tempFileName = tempFileName+".csv";
       return LocalSaveUtil.saveFile(tempFileName);

    }

    @GetMapping("/openDir/{subFolder}/{fileName}")
    public void openDir(@PathVariable("subFolder") String strSubFolder,@PathVariable("fileName") String fileName){
        File baseFolder = Constant.getLocalSaveFolder();
        File subFolder = new File(baseFolder,strSubFolder);
        File f = new File(subFolder,fileName+".csv");
        try {
            // The check is made on the parent folder, because that folder, not the file, is what
            // gets opened.
            if (!isInside(baseFolder, f.getParentFile())) {
                return;
            }
            Desktop.getDesktop().open(f.getParentFile());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    @GetMapping("/openFile/{subFolder}/{fileName}")
    public void openFile(@PathVariable("subFolder") String strSubFolder,@PathVariable("fileName") String fileName){
        File baseFolder = Constant.getLocalSaveFolder();
        File subFolder = new File(baseFolder,strSubFolder);
        File f = new File(subFolder,fileName+".csv");
        try {
            if (!isInside(baseFolder, f)) {
                return;
            }
            Desktop.getDesktop().open(f);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Canonical paths resolve .. and symbolic links before comparing. The trailing separator keeps
     * a sibling such as /data/save2 from passing as inside /data/save, and the base folder itself
     * also counts as inside.
     */
    private static boolean isInside(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }


}
