/*
 * Loads the price series for each instrument from text files in the release folder and derives
 * date-range slices and a volatility figure from them. getDatas reads and cleans a full series.
 * filterByDateRange cuts a series to a window. calcVix turns the window into day-to-day returns
 * and takes their population standard deviation. Both series lookups share one timed cache with
 * string keys. Names come from each category's JSON file and are kept in a map that has no expiry.
 */
package cn.velmevel.trend.service;

import cn.velmevel.trend.pojo.Category;
import cn.velmevel.trend.pojo.Data;
import cn.velmevel.trend.pojo.Info;
import cn.velmevel.trend.util.Constant;
import cn.hutool.cache.CacheUtil;
import cn.hutool.cache.impl.TimedCache;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DataService {

    @Autowired
    CategoryService categoryService;

    /**
     * Filled on the first call and reused afterwards; nothing in this class ever clears it.
     */
    List<String> allKeywords = new ArrayList<>();

    /**
     * Entries time out after 60,000 ms. Full series are keyed "category-info" and date windows
     * "category-info-start-end".
     */
    public TimedCache<String, List<Data>> dataCache = CacheUtil.newTimedCache(1000 * 60);
    public HashMap<String, String> nameCache = new HashMap<>();

    public List<String> getAllKeywords() {
        if (!allKeywords.isEmpty()) {
            return allKeywords;
        }

        List<Category> categorys = categoryService.listCategorys();
        for (Category category : categorys) {
            List<Info> infos = category.getInfos();
            for (Info info : infos) {
                // Each keyword has the form singleName-code-name.
                String keyword = StrUtil.format("{}-{}-{}", category.getSingleName(), info.getCode(), info.getName());
                allKeywords.add(keyword);
            }
        }
        return allKeywords;
    }

    public float calcVix(String categoryCode, String infoCode, String strStartDate, String strEndDate, List<Data> allDatas, boolean useCache) {
        // The allDatas passed in is used only when no window is already cached under its range
        // key.
        List<Data> datas = filterByDateRange(categoryCode, infoCode, strStartDate, strEndDate, useCache, allDatas);
        List<Float> profitRates = calcProfitRats(datas);

        // The returns list starts with 0 for the first day, which counts toward the mean and the
        // size. For example, closes 10, 11 and 9.9 give rates 0, 0.1 and -0.1, a mean of 0, and
        // sqrt(0.02 / 3) ≈ 0.0816.
        float vix = calculateStandardDeviation(profitRates);
        return vix;
    }

    public static float calculateStandardDeviation(List<Float> profitRates) {
        float mean = 0;
        float sum = 0;

        for (float number : profitRates) {
            sum += number;
        }
        // An empty list gives 0f / 0, which is NaN, so the result is NaN rather than an exception.
        mean = sum / profitRates.size();

        float temp = 0;
        for (float number : profitRates) {
            temp += Math.pow((number - mean), 2);
        }

        // Divides by n, not n - 1: this is the population standard deviation.
        return (float) Math.sqrt(temp / profitRates.size());
    }

    public static float calculateVariance(List<Float> profitRates) {
        float mean = 0;
        float sum = 0;

        for (float number : profitRates) {
            sum += number;
        }
        mean = sum / profitRates.size();

        float temp = 0;
        for (float number : profitRates) {
            temp += Math.pow((number - mean), 2);
        }

        // The same calculation as calculateStandardDeviation, without the square root.
        return temp / profitRates.size();
    }

    private List<Float> calcProfitRats(List<Data> datas) {
        List<Float> result = new ArrayList<>();
        if (datas.isEmpty()) {
            return result;
        }
        if (datas.size() == 1) {
            result.add(0f);
            return result;
        }

        result.add(0f);
        for (int i = 1; i < datas.size(); i++) {
            Data pre = datas.get(i - 1);
            Data current = datas.get(i);

            // Rate = current close / previous close - 1; for example, 11 / 10 - 1 = 0.1. A
            // previous close of 0 gives Infinity or NaN in float arithmetic.
            float profitRate = current.getClose() / pre.getClose() - 1;
            result.add(profitRate);
        }
        return result;
    }

    public List<Data> filterByDateRange(String categoryCode, String infoCode, String strStartDate, String strEndDate, boolean useCache) {
        List<Data> completeAllDatas = getDatas(categoryCode, infoCode, useCache);
        return filterByDateRange(categoryCode, infoCode, strStartDate, strEndDate, useCache, completeAllDatas);
    }

    public List<Data> filterByDateRange(String categoryCode, String infoCode, String strStartDate, String strEndDate, boolean useCache, List<Data> allDatas) {
        String key = categoryCode + "-" + infoCode + "-" + strStartDate + "-" + strEndDate;
        List<Data> dataInCache = dataCache.get(key);
        if (dataInCache != null) {
            return dataInCache;
        }

        // A blank or "undefined" bound means no filtering: the whole list is returned and is also
        // stored under the range key.
        if (StrUtil.isBlankOrUndefined(strStartDate) || StrUtil.isBlankOrUndefined(strEndDate)) {
            if (useCache) {
                dataCache.put(key, allDatas);
            }
            return allDatas;
        }
        List<Data> result = new ArrayList<>();
        // Both bounds are inclusive. DateUtil.parse picks the format from the string itself.
        Date startDate = DateUtil.parse(strStartDate);
        Date endDate = DateUtil.parse(strEndDate);
        for (Data data : allDatas) {
            Date date = DateUtil.parse(data.getDate());
            if (date.getTime() >= startDate.getTime() && date.getTime() <= endDate.getTime()) {
                result.add(data);
            }
        }
        if (useCache) {
            dataCache.put(key, result);
        }
        return result;
    }

    public List<Data> getDatas(String categoryCode, String infoCode, boolean useCache) {
        String key = categoryCode + "-" + infoCode;

        // The cache is read even when useCache is false; that flag only controls whether a freshly
        // read series is stored.
        List<Data> dataInCache = dataCache.get(key);
        if (dataInCache != null) {
            return dataInCache;
        }
        List<Data> datas = new ArrayList<>();
        File releaseFolder = Constant.getReleaseFolder();
        // The path is built from caller-supplied codes, so it goes through resolveInReleaseFolder,
        // which rejects paths that leave the folder.
        File f = resolveInReleaseFolder(releaseFolder, categoryCode + "/" + infoCode + ".txt");
        JSONArray ja = JSONUtil.readJSONArray(f, Charset.forName("utf-8"));
        datas = JSONUtil.toList(ja, Data.class);
        //datas是从近及远，要变成从远到近
        Collections.reverse(datas);

        // Rows are collected first and removed afterwards, because removing inside the for-each
        // would throw ConcurrentModificationException.
        List<Data> zeroDatas = new ArrayList<>();
        for (Data data : datas) {
            //把不合格的数据过滤掉
            if (data.getClosePoint() == 0) {
                zeroDatas.add(data);
            }
        }
        datas.removeAll(zeroDatas);

        if (useCache) {
            dataCache.put(key, datas);
        }
        return datas;
    }


    public String getName(String categoryCode, String infoCode, boolean useCache) {

        String name = null;
        // The key uses "_", unlike the "-" keys of dataCache. With useCache false, the map is
        // neither read nor written.
        String key = categoryCode + "_" + infoCode;
        if (useCache) {
            name = nameCache.get(key);
        }
        if (name == null) {
            name = getNameConcret(categoryCode, infoCode);
            if (useCache) {
                // "unknown" results are cached as well, so a code added to the file later is not
                // seen while the entry stays.
                nameCache.put(key, name);
            }
        }
        return name;
    }

    public String getName(String categoryCode, String infoCode) {
        return getName(categoryCode, infoCode, false);
    }

    public String getNameConcret(String categoryCode, String infoCode) {
        File releaseFolder = Constant.getReleaseFolder();
        File f = resolveInReleaseFolder(releaseFolder, categoryCode + ".json");
        JSONArray ja = JSONUtil.readJSONArray(f, Charset.forName("utf-8"));

        for (Object object : ja) {
            JSONObject jo = (JSONObject) object;
            String code = jo.getStr("code");
            String name = jo.getStr("name");
            // The first entry whose code matches wins; if none matches, the result is "unknown".
            if (infoCode.equals(code))
                return name;
        }
        return "unknown";
    }

    /**
     * Canonical paths resolve ".." and links before the comparison, so "../x.txt" lands outside
     * the folder and is rejected. Path.startsWith compares whole name elements, so a sibling
     * folder such as "release2" does not count as inside "release".
     */
    private static File resolveInReleaseFolder(File releaseFolder, String relativePath) {
        File f = new File(releaseFolder, relativePath);
        try {
            if (!f.getCanonicalFile().toPath().startsWith(releaseFolder.getCanonicalFile().toPath())) {
                throw new IllegalArgumentException("invalid data path: " + relativePath);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("invalid data path: " + relativePath, e);
        }
        return f;
    }

    public boolean contain(String key) {
        String name = getByKey(key);
        // Only the info lookup's "unknown" makes this false; an unknown category code yields "未知"
        // from CategoryService, which does not match.
        if (name.contains("unknown"))
            return false;
        return true;
    }

    public String getByKey(String key) {
        // The key has the form category_info: "stock_600000" splits into "stock" and "600000". A
        // key without "_" throws ArrayIndexOutOfBoundsException at segs[1].
        String[] segs = key.split("_");
        String categoryCode = segs[0];
        String infoCode = segs[1];

        String categoryName = categoryService.getName(categoryCode);
        String infoName = getName(categoryCode, infoCode);

        return categoryName + "_" + infoName;
    }


}
