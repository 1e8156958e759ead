/*
 * Refreshes one JSON data file per index-info code in the indices folder. For each record, init
 * skips the file if isFreshed reports it already holds today's date. Otherwise it calls list,
 * which fetches daily price history from a local HTTP service, reverses it and reduces it to date
 * and closePoint pairs. init then strips escapes and writes the pretty-printed result to the
 * code's .json file. testLink only calls list on the link service.
 */
package cn.velmevel.trend.test;

import cn.velmevel.trend.Application;
import cn.velmevel.trend.pojo.IndexInfo;
import cn.velmevel.trend.service.IndexCategoryService;
import cn.velmevel.trend.service.IndexInfoService;
import cn.velmevel.trend.service.IndexService;
import cn.velmevel.trend.service.LinkIndexInfoCategoryService;
import cn.velmevel.trend.service.SimulateService;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(classes = Application.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)

public class TesGetAllData {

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
    public void testLink() {
        linkIndexInfoCategoryService.list();
    }

    @Test
    public void init() throws Exception {
        List<IndexInfo> infos = indexInfoService.list();

        File f = new File("D:/project");
        File indexFolder = new File(f, "trend/src/main/webapp/indices");
        int i = 0;
        for (IndexInfo info : infos) {
            String code = info.getCode();
            File f_json = new File(indexFolder, code + ".json");
            // i is printed before it is incremented, so the first line reads 0/N.
            System.out.println(code+" \t" + (i++) + "/" + infos.size());
            if(isFreshed(f_json)) {
                continue;
            }
            String urlFormat = "http://localhost:9041/indexCaptureByCode?code={}&type=type2";
            String json=list(code,"type2");
            // list returns null for every failure, and the code is skipped, leaving any older file
            // untouched.
            if(!JSONUtil.isJson(json)) {
                System.err.println(StrUtil.format("获取代码为 {} 的指数数据失败，获取到的数据是:{}", code,f_json));
                continue;
            }
            // Removes the two-character sequence backslash-n first, then every remaining
            // backslash. Reversing the order would leave stray n characters.
            json=StrUtil.removeAll(json, "\\n");
            json=StrUtil.removeAll(json, "\\");
            json=JSONUtil.toJsonPrettyStr(json);
            FileUtil.writeUtf8String(json, f_json);
        }
    }


    /**
     * Returns true only when the file is non-empty and the first "date" value in it equals today's
     * date as yyyy-MM-dd. Any read error returns false, so that code is fetched again.
     */
    private static boolean isFreshed(File f_json) {
        try {

            // A file that does not exist also has length 0, so new codes are always fetched.
            if(0==f_json.length()) {
                return false;
            }

            String fc = FileUtil.readUtf8String(f_json);
            // subBetween takes the first occurrence and matches the exact spacing that pretty
            // printing produces. If it finds nothing, it returns null, which never equals today.
            String dataString = StrUtil.subBetween(fc, "\"date\": \"", "\"");

            if (!DateUtil.today().equals(dataString)) {
                return false;
            }

            return true;
        }catch (Exception e) {
            System.err.println(e);
            return false;
        }
    }

    /**
     * type picks the output. type1 gives the raw reversed rows, type2 gives date/closePoint
     * objects, and anything else gives tab-separated lines. The method returns null whenever msg
     * is not JSON, which covers the plain-text format and every failure message.
     */
    public static String list(String code, String type) throws Exception {
        Map<String, String> m = new HashMap<>();
        m.put("status", "success");
        m.put("msg", "success");
        String url = "http://127.0.0.1:8080/api/public/stock_zh_a_hist?symbol=" + code + "&adjust=hfq";
        String error = "Internal Server Error";
        try {
            System.out.println(url);
            String html = HttpUtil.get(url);
            System.out.println(html.length());
            // A body that is exactly this error text is treated as an unrecognized code instead of
            // being parsed.
            if (!error.equals(html)) {
                JSONArray ja = JSONUtil.parseArray(html);

                // JSONArray is a List, so this reverses the rows in place, and the type1 output is
                // reversed too.
                Collections.reverse(ja);

                JSONArray ja_result = new JSONArray();
                StringBuffer sb = new StringBuffer();
                for (Object o : ja) {
                    JSONObject jo = (JSONObject) o;
                    String date = jo.getStr("日期");
                    // Keeps the part before 'T', so 2024-06-03T00:00:00.000 becomes 2024-06-03.
                    date = StrUtil.subBefore(date, "T", false);

                    // Unboxing a missing close value throws, and the catch below turns that into a
                    // failure.
                    float close = jo.getFloat("收盘");
                    JSONObject jo_result = new JSONObject();
                    jo_result.put("date", date);
                    jo_result.put("closePoint", close);
                    sb.append(date + "\t" + close + "\r\n");

                    ja_result.add(jo_result);
                }
                if ("type1".equals(type)) {
                    m.put("msg", JSONUtil.toJsonPrettyStr(ja));
                } else if ("type2".equals(type)) {
                    m.put("msg", JSONUtil.toJsonPrettyStr(ja_result));
                } else {
                    m.put("msg", sb.toString());
                }
            } else {
                m.put("status", "fail");
                m.put("msg", "无法识别该代码：" + code);
            }
        } catch (Exception e) {
            e.printStackTrace();
            m.put("status", "fail");
            // A refused connection gets a message telling the user to start the data tool instead
            // of the raw exception text.
            if ("Connection refused: connect".equals(e.getMessage()))
                m.put("msg", "aktools 工具未启动, 运行D:\\software\\Python312\\python.exe -m aktools,更多解决办法请访问：https://docs.example/k/2528");
            else
                m.put("msg", e.getMessage());
        }

        String msg = m.get("msg");
        // status is never read. Only whether msg is JSON decides the result.
        if (!JSONUtil.isJson(msg)) {
            System.err.println(msg);
            return null;
        }
        String result = JSONUtil.toJsonPrettyStr(msg);
        return result;
    }
}
