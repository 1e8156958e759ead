/*
 * Deletes every index-info record whose id lies between 0 and 92 inclusive, printing each lookup
 * first.
 */
package cn.velmevel.trend.test;

import cn.velmevel.trend.Application;
import cn.velmevel.trend.pojo.IndexInfo;
import cn.velmevel.trend.service.IndexCategoryService;
import cn.velmevel.trend.service.IndexInfoService;
import cn.velmevel.trend.service.IndexService;
import cn.velmevel.trend.service.LinkIndexInfoCategoryService;
import cn.velmevel.trend.service.SimulateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(classes = Application.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)

public class TesDeleteSomeIndexInfo {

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
        for (int i = 0; i <= 92; i++) {
            IndexInfo info = indexInfoService.get(i);
            System.out.println(info);
            // get returns null for ids with no record, and those are skipped, so delete is called
            // only for ids that exist.
            if (info != null)
                indexInfoService.delete(i);
        }

    }

}
