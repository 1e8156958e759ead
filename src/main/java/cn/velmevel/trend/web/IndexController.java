/*
 * Read-only endpoints that return index metadata in two shapes: categories already carrying their
 * index infos, or three flat lists of infos, categories and info-category links. Each call builds
 * a fresh map keyed by the names the response uses and does nothing beyond the service calls.
 */
package cn.velmevel.trend.web;

import cn.velmevel.trend.pojo.IndexCategory;
import cn.velmevel.trend.pojo.IndexInfo;
import cn.velmevel.trend.pojo.LinkIndexInfoCategory;
import cn.velmevel.trend.service.IndexCategoryService;
import cn.velmevel.trend.service.IndexInfoService;
import cn.velmevel.trend.service.IndexService;
import cn.velmevel.trend.service.LinkIndexInfoCategoryService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class IndexController {
    @Autowired
    IndexService indexService;

    @Autowired
    IndexInfoService indexInfoService;
    @Autowired
    IndexCategoryService indexCategoryService;

    @Autowired
    LinkIndexInfoCategoryService linkIndexInfoCategoryService;


    @GetMapping("/indexs")
    public Map<String, Object> list() throws Exception {

            Map<String, Object> result = new HashMap<>();
            // listWithInfos returns categories already joined with their infos, so the response
            // holds the single key indexCategorys.
            List<IndexCategory> indexCategorys= indexCategoryService.listWithInfos();
            result.put("indexCategorys", indexCategorys);
            return result;

    }
    @GetMapping("/indexsWithComplexResult")
    public Map<String, Object> indexsWithComplexResult() throws Exception {
        // The three lists are fetched separately and returned side by side, leaving it to the
        // caller to match infos to categories through the link list.
        List<IndexInfo> indexs = indexInfoService.list();
        List<IndexCategory> indexCategorys = indexCategoryService.list();
        List<LinkIndexInfoCategory> linkIndexInfoCategorys = linkIndexInfoCategoryService.list();
        Map<String,Object> m = new HashMap<>();
        m.put("indexs", indexs);
        m.put("indexCategorys", indexCategorys);
        m.put("linkIndexInfoCategorys", linkIndexInfoCategorys);
            return m;
    }

}
