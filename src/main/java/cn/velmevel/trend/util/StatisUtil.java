/*
 * Reads the statistic file and the release folders. getDetails fills a static map lazily, keyed by
 * each entry's "key", and clearMap empties it so the next lookup reloads the file. getDays and
 * getYears measure the date span of a Data list. main prints one entry and a few counts, to check
 * the files by hand.
 */
package cn.velmevel.trend.util;

import cn.velmevel.trend.gui.frame.ProgressAware;
import cn.velmevel.trend.pojo.Data;
import cn.velmevel.trend.service.DataService;
import cn.hutool.core.date.DateUnit;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatisUtil {

    /**
     * Cache shared by getDetails and clearMap; its values are the JSONObject entries of the
     * statistic file.
     */
    static Map m = new HashMap<>();


    public static void main(String[] args) {
        String theKey = "index_399006";
        System.out.println(getDetails(theKey));

        File statisFile = Constant.getStatisFile();
        JSONArray ja = JSONUtil.readJSONArray(statisFile, Charset.forName("utf-8"));
        System.out.println(ja.size());

        int futureCount = count("future");
        int indexCount = count("index");
        int stockCount = count("stock");
        System.out.println(futureCount + indexCount + stockCount);
    }

    /**
     * Prints the entry count of the type's JSON file and the number of entries in the folder of
     * the same name, then returns the folder count; the folder must exist, because list() returns
     * null otherwise.
     */
    private static int count(String type) {
        File releaseFolder = Constant.getReleaseFolder();
        File f = new File(releaseFolder, type + ".json");
        File folder = new File(releaseFolder, type);
        JSONArray ja = JSONUtil.readJSONArray(f, Charset.forName("utf-8"));

        System.out.println(ja.size());
        System.out.println(folder.list().length);
        return folder.list().length;
    }

    public static void makeStatic() {
        makeStatic(null);
    }

    /**
     * get the statistic entry of a kline, loading the statistic file on first use
     *
     * @param key：the unique id of kline,such as index_000016,stock_sh600400
     * @return the entry stored under the key, or null if there is none
     */
    public static Map getDetails(String key) {
        // The file is read only while the map is empty; a key that appears twice keeps the later
        // entry, and a file with no entries leaves the map empty, so every call reads it again.
        if (m.isEmpty()) {
            File statisFile = Constant.getStatisFile();
            JSONArray ja = JSONUtil.readJSONArray(statisFile, Charset.forName("utf-8"));
            for (Object object : ja) {
                JSONObject jo = (JSONObject) object;
                String theKey = jo.getStr("key");
                m.put(theKey, jo);
            }
        }
        JSONObject jo = (JSONObject) m.get(key);
        return jo;
    }


    /**
     * Writes the statistic file: for each series listed in index.json, future.json and stock.json,
     * its key (category_code), days, years and the index income over the whole series and per
     * year, as SimulateController computes them. Then empties the cache so the new file is read.
     */
    public static void makeStatic(ProgressAware pa) {
        File releaseFolder = Constant.getReleaseFolder();
        DataService dataService = new DataService();
        JSONArray result = new JSONArray();
        for (String category : new String[]{"index", "future", "stock"}) {
            JSONArray ja = JSONUtil.readJSONArray(new File(releaseFolder, category + ".json"), Charset.forName("utf-8"));
            for (int i = 0; i < ja.size(); i++) {
                String code = ja.getJSONObject(i).getStr("code");
                if (null != pa)
                    pa.setTxt(StrUtil.format("统计数据中 {} {}/{}", category, i + 1, ja.size()));
                List<Data> datas = dataService.getDatas(category, code, false);
                if (datas.isEmpty())
                    continue;
                float years = getYears(datas);
                float first = datas.get(0).getClosePoint();
                float indexIncomeTotal = (datas.get(datas.size() - 1).getClosePoint() - first) / first;
                float indexIncomeAnnual = (float) Math.pow(1 + indexIncomeTotal, 1f / years) - 1;
                JSONObject jo = new JSONObject();
                jo.put("key", category + "_" + code);
                jo.put("days", getDays(datas));
                jo.put("years", years);
                jo.put("indexIncomeTotal", indexIncomeTotal);
                jo.put("indexIncomeAnnual", indexIncomeAnnual);
                result.add(jo);
            }
        }
        FileUtil.writeUtf8String(result.toString(), Constant.getStatisFile());
        clearMap();
    }


    private static void clearMap() {
        m.clear();
    }


    private static List<String> getAllDates(List<Data> allDatas) {
        List<String> result = new ArrayList<>();
        for (Data id : allDatas) {
            result.add(id.getDate());
        }
        return result;
    }

    /**
     * Uses a 365-day year; a span of 730 days gives 2.0.
     */
    public static float getYears(List<Data> allIndexDatas) {
        long days = getDays(allIndexDatas);
        float years = days / 365f;
        return years;
    }

    public static long getDays(List<Data> allIndexDatas) {
        // Only the first and last entries are read, so the list must be non-empty, and the span
        // covers the whole list only when it is sorted by date.
        String sDateStart = allIndexDatas.get(0).getDate();
        String sDateEnd = allIndexDatas.get(allIndexDatas.size() - 1).getDate();

        Date dateStart = DateUtil.parse(sDateStart);
        Date dateEnd = DateUtil.parse(sDateEnd);
        long days = DateUtil.between(dateStart, dateEnd, DateUnit.DAY);
        return days;
    }

}
