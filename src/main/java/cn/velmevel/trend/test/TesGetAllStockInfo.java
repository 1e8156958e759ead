/*
 * Fetches the full list of stock codes and names from a local HTTP service and adds each one as an
 * index-info record. AKToolUtil.init is called before the request.
 */
package cn.velmevel.trend.test;

import cn.velmevel.trend.Application;
import cn.velmevel.trend.service.IndexCategoryService;
import cn.velmevel.trend.service.IndexInfoService;
import cn.velmevel.trend.service.IndexService;
import cn.velmevel.trend.service.LinkIndexInfoCategoryService;
import cn.velmevel.trend.service.SimulateService;
import cn.velmevel.trend.util.AKToolUtil;
import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(classes = Application.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)

public class TesGetAllStockInfo {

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
        AKToolUtil.init();
        String urlFormat = "http://127.0.0.1:8080/api/public/stock_info_a_code_name";
        String json = HttpUtil.get(urlFormat);
        JSONArray ja = JSONUtil.parseArray(json);
        // The count is taken before any add. It is printed at the start and again at the end
        // beside the fetched count for comparison.
        int originSize = indexInfoService.list().size();
        System.out.println(originSize);
        for (Object object : ja) {
            JSONObject jo = (JSONObject) object;
            String name = jo.getStr("name");
            String code = jo.getStr("code");
            System.out.println(name);
            System.out.println(code);
            // add is called for every fetched entry, whatever records already exist. How
            // duplicates are handled is left to add.
            indexInfoService.add(name, code);
        }
        System.out.println(ja.size());
        System.out.println(originSize);
    }

}
