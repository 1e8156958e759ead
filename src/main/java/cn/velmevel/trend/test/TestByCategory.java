/*
 * Checks category data in two ways. testByCategoryOnData walks every info of every category,
 * prints each series length, and prints a category/code.txt path for any series containing a zero
 * close point. testByCategory(String) runs the simulation for each info in the category with the
 * given code against a server on a fixed local port and prints a table of results. Only
 * testByCategoryOnData carries @Test. The no-argument testByCategory must be called directly, and
 * it uses the category code future.
 */
package cn.velmevel.trend.test;

import cn.velmevel.trend.Application;
import cn.velmevel.trend.pojo.Category;
import cn.velmevel.trend.pojo.Data;
import cn.velmevel.trend.pojo.Info;
import cn.velmevel.trend.service.CategoryService;
import cn.velmevel.trend.service.DataService;
import cn.velmevel.trend.service.IndexCategoryService;
import cn.velmevel.trend.service.IndexInfoService;
import cn.velmevel.trend.service.LinkIndexInfoCategoryService;
import cn.velmevel.trend.service.SimulateService;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(classes = Application.class, webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT)

public class TestByCategory {

    @Autowired
    IndexInfoService indexInfoService;
    @Autowired
    CategoryService categoryService;
    @Autowired
    DataService dataService;
    @Autowired
    IndexCategoryService indexCategoryService;
    @Autowired
    LinkIndexInfoCategoryService linkIndexInfoCategoryService;
    @Autowired
    SimulateService simulateService;

    @Test
    public void testByCategoryOnData() {
        List<Category> cs = categoryService.listCategorys();
        for (Category category : cs) {
            List<Info> infos = category.getInfos();
            for (Info info : infos) {
                List<Data> datas = dataService.getDatas(category.getCode(), info.getCode(), false);
                // Printed for every series, including those that turn out clean.
                System.out.println(info.getCode() + "\t" + datas.size());
                for (Data data : datas) {
                    // An exact comparison with zero, so small nonzero values are not reported.
                    if (0 == data.getClosePoint()) {
                        // report each data file that contains a zero close point once
                        System.out.println(category.getCode() + "/" + info.getCode() + ".txt");
                        break;
                    }
                }

            }
        }
    }

    public void testByCategory() {
        String future = "future";
        testByCategory(future);

    }

    @SuppressWarnings("unused")
    public void testByCategory(String inCategoryCode) {

        List<Category> cs = categoryService.listCategorys();
        for (Category c : cs) {

            // Exact, case-sensitive match. If no category matches, nothing is printed, not even
            // the header.
            if (c.getCode().equals(inCategoryCode)) {
                List<Info> infos = c.getInfos();

                // The six header columns follow the order of the values printed per row below.
                System.out.println(StrUtil.format("{}\t{}\t{}\t{}\t{}\t{}\t", "代码", "名称", "标的年化", "趋势年化", "最大回撤", "年份"));
                for (Info indexInfo : infos) {

                    String code = indexInfo.getCode();

                    // The category code and the info code fill the two placeholders. The other
                    // segments, including the literal null ones, are fixed.
                    String urlFormat = "http://127.0.0.1:9888/trend/simulate/{}/{}/20/0/1.00/1/0/null/null/false/false/true/onlyLong";
                    String url = StrUtil.format(urlFormat, inCategoryCode, code);
                    String html = HttpUtil.get(url);
                    // A non-JSON response is reported for that code, and the loop goes on with the
                    // next info.
                    if (JSONUtil.isJson(html)) {
                        JSONObject jo1 = JSONUtil.parseObj(html);
                        String currentIndexName = jo1.getStr("currentIndexName");
                        String indexIncomeAnnual = jo1.getStr("indexIncomeAnnual");
                        String trendIncomeAnnual = jo1.getStr("trendIncomeAnnual");
                        String maxLostValue = jo1.getStr("maxLostValue");
                        String years = jo1.getStr("years");
                        System.out.println(StrUtil.format("{}\t{}\t{}\t{}\t{}\t{}\t", code, currentIndexName,
                                indexIncomeAnnual, trendIncomeAnnual, maxLostValue, years));
                    } else {
                        System.out.println("code:" + code + " is not working correctly");
                    }
                }
            }
        }
    }
}
