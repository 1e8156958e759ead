/*
 * Deletes index-info records whose code has no matching file in the fixed indices folder. It
 * collects the file base names into a set, then lists every record and gathers the codes missing
 * from the set. In a second pass it deletes each gathered record by id. Running it changes the
 * database. The folder must exist, because File.listFiles returns null for a missing directory.
 */
package cn.velmevel.trend.test;

import cn.velmevel.trend.Application;
import cn.velmevel.trend.pojo.IndexInfo;
import cn.velmevel.trend.service.IndexCategoryService;
import cn.velmevel.trend.service.IndexInfoService;
import cn.velmevel.trend.service.IndexService;
import cn.velmevel.trend.service.LinkIndexInfoCategoryService;
import cn.velmevel.trend.service.SimulateService;
import cn.hutool.core.io.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(classes = Application.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)

public class FreshCodesByData {

    @Autowired
    IndexInfoService indexInfoService;
    @Autowired
    IndexService indexService;
    @Autowired
    IndexCategoryService indexCategoryService;
    @Autowired
    LinkIndexInfoCategoryService linkIndexInfoCategoryService;
    @Autowired
    SimulateService simulateService;

    @Test
    public void init() {
        File f = new File("D:/project");
        File indexFolder = new File(f, "trend/src/main/webapp/indices");
        File[] files = indexFolder.listFiles();
        System.out.println(files.length);
        Set<String> codes = new HashSet<>();
        for (File file : files) {
            // mainName drops the extension, so 600000.json gives 600000. Files that share a base
            // name with different extensions collapse into one set entry, which is why the size
            // printed next can be below files.length.
            String code = FileUtil.mainName(file);
            System.out.println(code);
            codes.add(code);
        }
        System.out.println(files.length);
        System.out.println(codes.size());

        List<IndexInfo> indexInfos = indexInfoService.list();

        List<String> infoNotExistInfo = new ArrayList<>();

        for (IndexInfo info : indexInfos) {
            String code = info.getCode();
            if (!codes.contains(code)) {
                infoNotExistInfo.add(code);
            }
        }

        System.out.println(infoNotExistInfo);

        // Each missing code is looked up again by code to get the id that delete takes.
        for (String code : infoNotExistInfo) {
            IndexInfo info = indexInfoService.getByCode(code);
            indexInfoService.delete(info.getId());
        }
    }

}
