/*
 * Spring Boot JUnit test that refreshes per-index JSON files. For each stored index, it skips
 * files whose first date is today, fetches daily closes from a local HTTP service, reshapes them,
 * and writes pretty JSON files.
 */
package cn.velmevel.trend.util;

import cn.velmevel.trend.Application;
import cn.velmevel.trend.pojo.IndexInfo;
import cn.velmevel.trend.service.IndexCategoryService;
import cn.velmevel.trend.service.IndexInfoService;
import cn.velmevel.trend.service.IndexService;
import cn.velmevel.trend.service.LinkIndexInfoCategoryService;
import cn.velmevel.trend.service.SimulateService;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import java.io.File;
import java.nio.charset.Charset;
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

public class FreshData {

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
    public void init() throws Exception {
        // Started asynchronously, so the loop below does not wait for it to finish.
        ThreadUtil.execAsync(
                new Runnable() {
                    public void run() {
                        AKToolUtil.init();

                    }

                }
        );
        LogPrintStream.init();
        File folder = new File("D:/project");
        File subFolder = new File(folder, "trend/src/main/webapp/indices");
        File codesFile = new File(subFolder, "codes.json");
        JSONUtil.readJSONArray(codesFile, Charset.forName("utf-8"));

        List<IndexInfo> infos = indexInfoService.list();
        for (IndexInfo info : infos) {
            String code = info.getCode();
            File dataJsonFile = new File(subFolder, code + ".json");
            System.out.println(code);

            //检测文件中的数据是否和今日的日期一致
            if (isFreshed(dataJsonFile)) continue;
            // One second between fetches for codes that need refreshing.
            ThreadUtil.sleep(1000);

            String format = "http://localhost:9041/indexCaptureByCode?code={}&type=type2";
            StrUtil.format(format, code);
            String dataJsons = list(code, "type2");

            if (!JSONUtil.isJson(dataJsons)) {
                System.err.println(StrUtil.format("获取代码为 {} 的指数数据失败，获取到的数据是:{}", code, dataJsons));
                continue;
            }

            // Removes literal backslash-n pairs first, then every remaining backslash, before
            // re-pretty-printing.
            dataJsons = StrUtil.removeAll(dataJsons, "\\n");
            dataJsons = StrUtil.removeAll(dataJsons, "\\");
            dataJsons = JSONUtil.toJsonPrettyStr(dataJsons);
            FileUtil.writeUtf8String(dataJsons, dataJsonFile);
        }

        System.out.println("quit of FreshData.main()");

    }

    /**
     * False for a missing or empty file, for any read error, or when the first "date" value is not
     * today's yyyy-MM-dd.
     */
    private static boolean isFreshed(File dataJsonFile) {
        try {
            if (dataJsonFile.length() == 0) {
                return false;
            }

            String fc = FileUtil.readUtf8String(dataJsonFile);
            String dataString = StrUtil.subBetween(fc, "\"date\": \"", "\"");
            if (!DateUtil.today().equals(dataString)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            System.err.println(e);
            return false;

        }
    }

    /**
     * Queries the sh-prefixed symbol first, then the sz-prefixed one, and picks a body to reshape
     * into one of three forms. Only JSON results are returned; anything else is printed and null
     * is returned.
     */
    public static String list(String code, String type) throws Exception {
        Map<String, String> m = new HashMap<>();
        m.put("status", "success");
        m.put("msg", "success");
        String url1 = "http://127.0.0.1:8080/api/public/stock_zh_index_daily_em?symbol=sh" + code;
        String url2 = "http://127.0.0.1:8080/api/public/stock_zh_index_daily_em?symbol=sz" + code;


        String error = "Internal Server Error";
        String html1;
        String html2;
        try {
            System.out.println(url1);
            html1 = HttpUtil.get(url1);
            System.out.println(url2);
            html2 = HttpUtil.get(url2);
            // Fails only when both prefixes return the error text; otherwise the sh body wins
            // unless it is the error.
            if (error.equals(html1) && error.equals(html2)) {
                m.put("status", "fail");
                m.put("msg", "无法识别该代码：" + code);
            } else {
                String html = null;
                if (!error.equals(html1))
                    html = html1;
                else
                    html = html2;
                JSONArray ja = JSONUtil.parseArray(html);
                // Reversed before reshaping, so the first entry written is the last one the
                // service returned, which is what isFreshed reads.
                Collections.reverse(ja);
                JSONArray ja_result = new JSONArray();
                StringBuffer sb = new StringBuffer();
                for (Object obj : ja) {
                    JSONObject jo = (JSONObject) obj;
                    String date = jo.getStr("date");
                    float close = jo.getFloat("close");
                    JSONObject jo_result = new JSONObject();
                    jo_result.put("date", date);
                    jo_result.put("closePoint", close);
                    sb.append(date + "\t" + close + "\r\n");
                    ja_result.add(jo_result);
                }

                // type1 keeps the raw objects; type2 keeps only date and closePoint; any other
                // type gives tab-separated lines, which fail the JSON check below and so yield
                // null.
                if ("type1".equals(type))
                    m.put("msg", JSONUtil.toJsonPrettyStr(ja));
                else if ("type2".equals(type))
                    m.put("msg", JSONUtil.toJsonPrettyStr(ja_result));
                else
                    m.put("msg", sb.toString());
            }
        } catch (Exception e) {
            m.put("status", "fail");
            if ("Connection refused: connect".equals(e.getMessage()))
                m.put("msg", "aktools 工具未启动, 运行D:\\software\\Python312\\python.exe -m aktools,更多解决办法请访问：https://trenddata.example/k/2528");
            else
                m.put("msg", e.getMessage());
            e.printStackTrace();
        }

        // The status entry is never returned; callers only see JSON or null.
        String msg = m.get("msg");
        if (!JSONUtil.isJson(msg)) {
            System.err.println(msg);
            return null;
        }
        String result = JSONUtil.toJsonPrettyStr(msg);
        return result;

    }

}
