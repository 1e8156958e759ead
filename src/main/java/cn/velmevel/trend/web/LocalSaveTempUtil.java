/*
 * Writes backtest results to a UTF-8 CSV file in the local temp folder and returns the file name
 * without its extension. Each public method fixes the column set and a file prefix, then hands off
 * to saveTempFile. The column set is an ordered map from Chinese header to result-map key.
 * saveTempFile first purges temp files older than three days, then writes a header row and one
 * formatted row per result, and finally puts a byte order mark in front of the written file.
 */
package cn.velmevel.trend.web;

import cn.velmevel.trend.util.Constant;
import cn.hutool.core.convert.Convert;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.text.csv.CsvUtil;
import cn.hutool.core.text.csv.CsvWriter;
import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.NumberUtil;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalSaveTempUtil {

    /**
     * Writes single-parameter results. It differs from saveTempSameTarget only in the direction-MA
     * header text and the file prefix, and returns null when there is nothing to write.
     */
    public static String saveTempSameParam(Map allResult) {
        //准备中文列名与对应的实体属性
        Map<String, String> columnsMap = new LinkedHashMap<>();
        // Insertion order here is the CSV column order, so reordering these puts changes both the
        // header and the data layout.
        columnsMap.put("多/空", "longShortTypeDesc");
        columnsMap.put("分类名称", "categoryName");
        columnsMap.put("品种名称", "infoName");
        columnsMap.put("品种代码", "infoCode");
        columnsMap.put("均线(日)", "ma");
        columnsMap.put("方向均线(日)", "dirMaDesc");
        columnsMap.put("购买阈值", "buyThreshold");
        columnsMap.put("出售阈值", "sellThreshold");
        columnsMap.put("开始日期", "simulateStartDate");
        columnsMap.put("结束日期", "simulateEndDate");
        columnsMap.put("投资时长(年)", "years");

        columnsMap.put("一直持有收益率", "indexIncomeTotal");
        columnsMap.put("一直持有年化", "indexIncomeAnnual");
        columnsMap.put("使用策略收益率", "trendIncomeTotal");
        columnsMap.put("使用策略年化", "trendIncomeAnnual");
        columnsMap.put("总共交易次数", "tradeCount");
        columnsMap.put("手续费", "serviceChargeFeeRate");
        columnsMap.put("胜率", "winRate");
        columnsMap.put("盈亏比", "winLossRate");
        columnsMap.put("最大回撤", "maxLostValue");
        columnsMap.put("最长连续亏损次数", "maxContinueLossTimes");
        columnsMap.put("最长连续亏损日期", "maxContinueLossDays");
        columnsMap.put("最大连续亏损比例", "maxContinueLossRate");

        String prefixFileName = "ma_single_param-";
        return saveTempFile(allResult, columnsMap, prefixFileName);
    }

    public static String saveTempSameTarget(Map allResult) {
        //准备中文列名与对应的实体属性
        Map<String, String> columnsMap = new LinkedHashMap<>();
        columnsMap.put("多/空", "longShortTypeDesc");
        columnsMap.put("分类名称", "categoryName");
        columnsMap.put("品种名称", "infoName");
        columnsMap.put("品种代码", "infoCode");
        columnsMap.put("均线(日)", "ma");
        columnsMap.put("方向均线", "dirMaDesc");

        columnsMap.put("购买阈值", "buyThreshold");
        columnsMap.put("出售阈值", "sellThreshold");
        columnsMap.put("开始日期", "simulateStartDate");
        columnsMap.put("结束日期", "simulateEndDate");
        columnsMap.put("投资时长(年)", "years");

        columnsMap.put("一直持有收益率", "indexIncomeTotal");
        columnsMap.put("一直持有年化", "indexIncomeAnnual");
        columnsMap.put("使用策略收益率", "trendIncomeTotal");
        columnsMap.put("使用策略年化", "trendIncomeAnnual");
        columnsMap.put("总共交易次数", "tradeCount");
        columnsMap.put("手续费", "serviceChargeFeeRate");
        columnsMap.put("胜率", "winRate");
        columnsMap.put("盈亏比", "winLossRate");
        columnsMap.put("最大回撤", "maxLostValue");
        columnsMap.put("最长连续亏损次数", "maxContinueLossTimes");
        columnsMap.put("最长连续亏损日期", "maxContinueLossDays");
        columnsMap.put("最大连续亏损比例", "maxContinueLossRate");

        String prefixFileName = "ma_single_target-";
        return saveTempFile(allResult, columnsMap, prefixFileName);
    }

    /**
     * Expects allResult to hold a List of Maps under "results"; any other type there fails the
     * cast. A key missing from a result map is written as the text null, because String.valueOf
     * turns a null value into "null" and the formatters pass non-numeric text through unchanged.
     */
    private static String saveTempFile(Map allResult, Map<String, String> columnsMap, String prefixFileName) {
        // Runs before the empty checks, so old files are purged even when this call writes
        // nothing.
        clearAll();
        if (allResult == null || allResult.isEmpty()) {
            return null;
        }
        List<Map> resultMap = (List<Map>) allResult.get("results");
        if (resultMap == null || resultMap.isEmpty()) {
            return null;
        }
        //获取数据中文列
        Set<String> columnsSet = columnsMap.keySet();
        String[] columns = ArrayUtil.toArray(columnsSet, String.class);

        Collection<String[]> data = new ArrayList<>();
        // The header row goes first. Headers and keys come from the same LinkedHashMap, so the
        // i-th header lines up with the i-th key.
        data.add(columns);
        //获取数据的英文列
        Collection<String> values = columnsMap.values();
        //生成文件名
        String timeStamp = Constant.timeStamp();
        // The timestamp keeps names distinct between calls, and the prefix ends in a dash because
        // LocalSaveUtil.saveFile keeps only the part before the first dash.
        File file = new File(Constant.getLocalSaveTempFolder(), prefixFileName + timeStamp + ".csv");
        CsvWriter cw = CsvUtil.getWriter(file, Charset.forName("utf-8"));

        //从每条结果中取出指定属性的值
        for (Map map : resultMap) {
            List<String> eachLineList = new ArrayList<>();
            for (String key : values) {
                String theValue = String.valueOf(map.get(key));
                if ("infoCode".equals(key)) {
                    // The quotes become part of the cell text handed to the writer.
                    theValue = "\"" + theValue + "\"";
                }
                //years只保留一位小数
                if ("years".equals(key)) {
                    // With pattern #.#, 3.46 becomes 3.5 and 3.0 becomes 3, because # drops a
                    // trailing zero.
                    theValue = decimalFormat("#.#", theValue);
                }
                //winLossRate只保留一位小数
                if ("winLossRate".equals(key)) {
                    theValue = decimalFormat("#.#", theValue);
                }
                //indexIncomeTotal转换为百分比
                if ("indexIncomeTotal".equals(key)) {
                    // Treats the value as a fraction: 0.1234 becomes 12.34% with two decimals.
                    theValue = formatPercent(theValue, 2);
                }
                //indexIncomeAnnual转换为百分比
                if ("indexIncomeAnnual".equals(key)) {
                    theValue = formatPercent(theValue, 2);
                }
                //trendIncomeTotal转换为百分比
                if ("trendIncomeTotal".equals(key)) {
                    theValue = formatPercent(theValue, 2);
                }
                //trendIncomeAnnual转换为百分比
                if ("trendIncomeAnnual".equals(key)) {
                    theValue = formatPercent(theValue, 2);
                }
                //maxContinueLossRate转换为百分比
                if ("maxContinueLossRate".equals(key)) {
                    theValue = formatPercent(theValue, 2);
                }
                //maxLostValue加%符号
                if ("maxLostValue".equals(key)) {
                    // Unlike the percent fields, this value is only suffixed, not scaled, so 12.5
                    // becomes 12.5%.
                    theValue = theValue + "%";
                }
                //winRate转换为百分比
                if ("winRate".equals(key)) {
                    theValue = formatPercent(theValue, 2);
                }
                //serviceChargeFeeRate转换为百分比
                if ("serviceChargeFeeRate".equals(key)) {
                    theValue = formatPercent(theValue, 2);
                }
                eachLineList.add(theValue);
            }
            String[] eachLine = ArrayUtil.toArray(eachLineList, String.class);
            data.add(eachLine);
        }
        // Close must come before addCSVBom, which rereads the file from disk.
        cw.write(data);
        cw.close();
        addCSVBom(file);
        // Returns a name like ma_single_param- followed by the timestamp, without .csv.
        return FileUtil.mainName(file.getName());
    }

    //清除三天前的临时文件
    private static void clearAll() {
        // Scans only the top level of the temp folder. listFiles returns null when the folder is
        // missing or unreadable, which ends the purge, and delete results are ignored, so an
        // undeletable file stays without error.
        File folder = Constant.getLocalSaveTempFolder();
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // lastModified reports 0 when it cannot read the time, so such a file counts as old.
            if (System.currentTimeMillis() - file.lastModified() > 259200000) {  //三天的毫秒数
                file.delete();
            }
        }
    }

    /**
     * Returns the input unchanged when it is not numeric, such as null. Parsing through float
     * keeps only about seven significant digits.
     */
    private static String formatPercent(String value, int scale) {
        if (!NumberUtil.isNumber(value)) {
            return value;
        }
        float f = Convert.toFloat(value);
        return NumberUtil.formatPercent(f, scale);
    }

    //使用格式化数字，n位小数格式
    private static String decimalFormat(String pattern, String value) {
        if (!NumberUtil.isNumber(value)) {
            return value;
        }
        float f = Convert.toFloat(value);
        String strValue = NumberUtil.decimalFormat(pattern, f);
        return strValue;
    }

    private static void addCSVBom(File file) {
        // Rewrites the whole file in memory with U+FEFF in front, so programs that check for a
        // byte order mark read the Chinese headers as UTF-8.
        String fc = FileUtil.readUtf8String(file);
        //加字节顺序标记
        fc = "\uFEFF" + fc;
        FileUtil.writeUtf8String(fc, file);
    }

}
