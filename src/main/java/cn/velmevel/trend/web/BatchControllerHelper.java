/*
 * Static helpers that turn batch simulation results, a list of per-run maps, into page slices and
 * one combined chart. Each run map carries an index series (indexDatasBase0) and a trend profit
 * series (profitsBase0). calcMurgedLine stretches both to one shared daily range, filling gaps
 * with the prior day's value, then averages the runs day by day and gets drawdowns from those
 * averages through SimulateServiceHelper. cutPage and setupFavors work on the top-level map whose
 * "results" list holds the run maps, and two members read or replace static state on
 * BatchController (allResults, perHtml).
 */
package cn.velmevel.trend.web;

import cn.velmevel.trend.pojo.Data;
import cn.velmevel.trend.pojo.DataMaxLost;
import cn.velmevel.trend.pojo.Favor;
import cn.velmevel.trend.pojo.Profit;
import cn.velmevel.trend.pojo.ProfitMaxLost;
import cn.velmevel.trend.service.FavorService;
import cn.velmevel.trend.service.SimulateServiceHelper;
import cn.velmevel.trend.util.Constant;
import cn.velmevel.trend.util.Page4NavigatorInBatch;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.convert.Convert;
import cn.hutool.core.date.DateField;
import cn.hutool.core.date.DateUnit;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.date.TimeInterval;
import cn.hutool.core.util.NumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BatchControllerHelper {

    /**
     * Counts the run maps under "results"; a null map or a missing list counts as zero.
     */
    public static int getTotal(Map allResults) {
        if(allResults==null)
            return 0;
        List list = (List) allResults.get("results");
        if(list==null)
            return 0;
        return list.size();
    }

    public static Map<String, Object> cutPage(Map allResults) {
        return cutPage(0, allResults);
    }

    /**
     * Returns a shallow copy of allResults with "results" cut to one page and a "pagination" entry
     * added; the source map is only read. startPage is zero-based: with n items per page, page 2
     * covers indices 2n up to 3n.
     */
    public static Map<String, Object> cutPage(int startPage, Map allResults) {
        List list = (List) allResults.get("results");

        int numberPerPage = Page4NavigatorInBatch.defaultNumberPerPage;
        int start = startPage * numberPerPage;
        int end = start + numberPerPage;
        List pageList = CollectionUtil.sub(list, start, end);

        // A null from the sub-list call is replaced with an empty list, so the returned map always
        // holds a list under "results".
        if(pageList==null)
            pageList = new ArrayList<>();

        Map m = new HashMap<>();

        Set<String> keys = allResults.keySet();
        for (String key : keys) {
            if("results".equals(key))
                continue;
            Object o = allResults.get(key);
            m.put(key,o);
        }

        // The total is read from the shared BatchController.allResults rather than from the
        // allResults argument, so the page links follow that shared map.
        int total = BatchControllerHelper.getTotal(BatchController.allResults);
        // Pagination is given the item offset start, not the page number.
        Page4NavigatorInBatch pagination = new Page4NavigatorInBatch(start, total, Page4NavigatorInBatch.defaultNavigatePages);

        m.put("pagination",pagination);
        m.put("results",pageList);

        return m;
    }


    /**
     * Finds the earliest simulateStartDate and the latest simulateEndDate over all runs, so that
     * every series can be stretched to one common range before averaging. Both fields are parsed
     * with Constant.row_data_dateFormat and must match it.
     */
    public static Map calcMurgedLine(List<Map> allResult) {
        Date veryStartDate = null;
        Date veryEndDate = null;
        for (Map map : allResult) {
            String strStartDate = map.get("simulateStartDate").toString();
            Date startDate =DateUtil.parse(strStartDate, Constant.row_data_dateFormat);
            // The first run seeds both bounds; later runs can only widen them.
            if (veryStartDate==null)
                veryStartDate = startDate;
            if(startDate.compareTo(veryStartDate)<0)
                veryStartDate = startDate;

            String strEndDate = map.get("simulateEndDate").toString();
            Date endDate =DateUtil.parse(strEndDate, Constant.row_data_dateFormat);
            if (veryEndDate==null)
                veryEndDate = endDate;
            if(endDate.compareTo(veryEndDate)>0)
                veryEndDate = endDate;
        }
        String strStartDate =DateUtil.format(veryStartDate, Constant.row_data_dateFormat);
        String strEndDate =DateUtil.format(veryEndDate, Constant.row_data_dateFormat);

        System.out.println("strStartDate:" + strStartDate);
        System.out.println("strEndDate:" + strEndDate);
        return calcMurgedLine(strStartDate,strEndDate,allResult);
    }

    /**
     * Rewrites each run map in place. Both series are replaced by gap-filled versions over the
     * given range, and formatted copies are added as indexDatasBase0Value and profitBase0Value.
     * The returned map holds allDates, the per-day averages avgIndexIncome and avgTrendIncome, and
     * the drawdowns dml and pml.
     */
    public static Map calcMurgedLine(String strStartDate, String strEndDate,List<Map> allResult) {
        Map result = new HashMap();

        for (Map map : allResult) {
            List<Data> indexDatasBase0 = (List<Data>) map.get("indexDatasBase0");
            indexDatasBase0 = calcMurgedLine4Data(strStartDate,strEndDate,indexDatasBase0);
            map.put("indexDatasBase0",indexDatasBase0);

            List<Profit> profitsBase0 = (List<Profit>) map.get("profitsBase0");
            profitsBase0 = calcMurgedLine4Profit(strStartDate,strEndDate,profitsBase0);
            map.put("profitsBase0",profitsBase0);

            List<String> indexDataBases0Value = indexDataBase0ToValue(indexDatasBase0);
            List<String> profitBase0Value = profitsBase0ToValue(profitsBase0);
            map.put("indexDatasBase0Value",indexDataBases0Value);
            map.put("profitBase0Value",profitBase0Value);

        }

        List<String> allDates = new ArrayList<>();
        // The date axis comes from the first run's filled index series. With no runs, allDates
        // stays empty, is not put into the result, and the averaging loops below run zero times.
        if(!allResult.isEmpty()){
            Map map0 = allResult.get(0);
            List<Data> indexDatasBase0 = (List<Data>) map0.get("indexDatasBase0");
            for (Data data : indexDatasBase0) {
                allDates.add(data.getDate());
            }
            result.put("allDates",allDates);

        }
        // 混合收益图
        List<List<Data>> indexDatasBase0List = new ArrayList<>();
        for (Map map : allResult) {
            List<Data> indexDatasBase0 = (List<Data>) map.get("indexDatasBase0");
            indexDatasBase0List.add(indexDatasBase0);
        }
        List<String> avgIndexIncome = new ArrayList<>();
        // Averages the runs position by position, so position i must be the same day in every
        // series; the common range gives this when no series holds dates outside it. Example:
        // closes 1.1 and 1.3 on one day sum to 2.4, and the average prints as "1.2" because "#.##"
        // keeps at most two decimals and drops trailing zeros.
        for (int i = 0; i < allDates.size(); i++) {
            float closeSum = 0;
            float avg = 0;
            for (List<Data> list : indexDatasBase0List) {
                float close = list.get(i).getClose();
                closeSum += close;
            }
            avg = closeSum/indexDatasBase0List.size();
            String str = NumberUtil.decimalFormat("#.##", avg);

            avgIndexIncome.add(str);
        }
        result.put("avgIndexIncome",avgIndexIncome);

        List<List<Profit>> indexProfitBase0List = new ArrayList<>();
        for (Map map : allResult) {
            List<Profit> indexProfitsBase0 = (List<Profit>) map.get("profitsBase0");
            indexProfitBase0List.add(indexProfitsBase0);
        }
        List<String> avgTrendIncome = new ArrayList<>();
        // Does the same per-position averaging for the trend profit values.
        for (int i = 0; i < allDates.size(); i++) {
            float closeSum = 0;
            float avg = 0;
            for (List<Profit> list : indexProfitBase0List) {
                float close = list.get(i).getValue();
                closeSum += close;
            }
            avg = closeSum/indexProfitBase0List.size();
            String str = NumberUtil.decimalFormat("#.##", avg);

            avgTrendIncome.add(str);
        }
        result.put("avgTrendIncome",avgTrendIncome);

        // 计算最大回撤
        DataMaxLost dml = calcMaxLostOnIndexData(avgIndexIncome, allDates);
        ProfitMaxLost pml = calcMaxLostOnProfit(avgTrendIncome, allDates);
        result.put("dml",dml);
        result.put("pml",pml);

        return result;
    }

    /**
     * Parses the rounded averages back to floats and pairs each with the date at the same
     * position, so allDates must be at least as long as avgTrendIncome. The drawdown itself comes
     * from SimulateServiceHelper and is based on these two-decimal values.
     */
    public static ProfitMaxLost calcMaxLostOnProfit(List<String> avgTrendIncome, List<String> allDates) {
        List<Profit> profits = new ArrayList<>();
        for (int i = 0; i < avgTrendIncome.size(); i++) {
            String date = allDates.get(i);
            String strValue = avgTrendIncome.get(i);
            float value = Float.parseFloat(strValue);
            Profit profit = new Profit();
            profit.setDate(date);
            profit.setValue(value);
            profits.add(profit);
        }
        return SimulateServiceHelper.calcMaxLostOnProfit(profits);
    }

    /**
     * Index counterpart of calcMaxLostOnProfit; it builds Data points from the rounded averages.
     */
    public static DataMaxLost calcMaxLostOnIndexData(List<String> avgIndexIncome, List<String> allDates) {
        List<Data> indexDatas = new ArrayList<>();
        for (int i = 0; i < avgIndexIncome.size(); i++) {
            String date = allDates.get(i);
            String strClose = avgIndexIncome.get(i);
            float close = Float.parseFloat(strClose);
            Data data = new Data();
            data.setDate(date);
            data.setClose(close);
            indexDatas.add(data);
        }
        return SimulateServiceHelper.calcMaxLostOnIndexData(indexDatas);
    }

    /**
     * Builds a daily profit series for every day from strStartDate to strEndDate inclusive. A
     * missing day takes the previous day's value, or 1.0 when the previous day has none; the first
     * day is compared with itself, so a missing first day gets 1.0. Example: a range of day1 to
     * day3 with only day2 = 1.2 gives day1 = 1.0, day2 = 1.2, day3 = 1.2. Entries outside the
     * range are kept, and an empty input returns an empty list with no filling.
     */
    public static List<Profit> calcMurgedLine4Profit(String strStartDate, String strEndDate, List<Profit> profits) {
        String dateFormat = Constant.row_data_dateFormat;
        TimeInterval ti = DateUtil.timer();

        List<Profit> result = new ArrayList<>();
        if(profits.isEmpty())
            return result;
        Map<String,Float> m = new LinkedHashMap<>();
        for (Profit data : profits) {
            m.put(data.getDate(),data.getValue());
        }

        Date startDate = DateUtil.parse(strStartDate, dateFormat);
        Date endDate = DateUtil.parse(strEndDate, dateFormat);
        // between counts whole days, so adding 1 makes both ends inclusive.
        int days = (int)DateUtil.between(startDate, endDate, DateUnit.DAY)+1;

        String preDay = DateUtil.format(startDate, dateFormat);
        for (int i = 0; i < days; i++) {
            Date currentDay = DateUtil.offset(startDate, DateField.DAY_OF_MONTH, i);

            String strCurrentDay =DateUtil.format(currentDay, dateFormat);
            Float value = m.get(strCurrentDay);
            // Each filled day is written into m, so the next missing day finds it as its previous
            // day and one value carries across a run of gaps.
            if(value==null){
                Float preValue = m.get(preDay);
                if(preValue==null){
                    m.put(strCurrentDay, 1.0f);
                }
                else{
                    m.put(strCurrentDay, preValue);
                }
            }
            preDay = strCurrentDay;
        }
        result = map2ProfitList(m);

        return result;
    }

    /**
     * Fills the calendar gaps between the first and last entries of datas, which must be in date
     * order, using the previous day's close. There is no 1.0 fallback here: the walk starts at the
     * first entry's own date, which is a key in m, and each filled day is stored before the next
     * day is checked.
     */
    public static List<Data> makeContinuely(List<Data> datas) {
        String dateFormat = Constant.row_data_dateFormat;
        TimeInterval ti = DateUtil.timer();

        List<Data> result = new ArrayList<>();
        if(datas.isEmpty())
            return result;
        Map<String,Float> m = new LinkedHashMap<>();
        for (Data data : datas) {
            m.put(data.getDate(),data.getClose());
        }

        Data first = datas.get(0);
        Data last = datas.get(datas.size()-1);
        String strFirstDate = first.getDate();
        String strLastDate = last.getDate();
        System.out.println("strFirstDate:" + strFirstDate);
        System.out.println("strLastDate:" + strLastDate);
        Date firstDate = DateUtil.parse(strFirstDate, dateFormat);
        Date lastDate = DateUtil.parse(strLastDate, dateFormat);
        int days = (int)DateUtil.between(firstDate, lastDate, DateUnit.DAY)+1;

        String preDay = DateUtil.format(firstDate, dateFormat);
        System.out.println("m size:" + m.size());
        for (int i = 0; i < days; i++) {
            Date currentDay = DateUtil.offset(firstDate, DateField.DAY_OF_MONTH, i);

            String strCurrentDay =DateUtil.format(currentDay, dateFormat);
            Float value = m.get(strCurrentDay);
            if(value==null){
                float preValue = m.get(preDay);
                m.put(strCurrentDay, preValue);
            }
            preDay = strCurrentDay;
        }
        System.out.println("m size:" + m.size());
        System.out.println("days:" + days);
        System.out.println("datas.size():" + datas.size());
        result = map2DataList(m);
        System.out.println("time elapsted:" + ti.interval());

        return result;
    }

    /**
     * Rebuilds Data points with the keys sorted as strings, so the order is chronological only
     * when Constant.row_data_dateFormat sorts that way, such as a year-first format with zero
     * padding.
     */
    public static List<Data> map2DataList(Map<String, Float> m) {
        Set<String> keys = m.keySet();
        List<String> keysList = new ArrayList<>(keys);
        Collections.sort(keysList);
        List<Data> result = new ArrayList<>();

        for (String key : keysList) {
            Data data = new Data();
            data.setDate(key);
            data.setClose(m.get(key));
            result.add(data);
        }
        return result;
    }

    /**
     * Profit counterpart of map2DataList, with the same string-sorted order.
     */
    public static List<Profit> map2ProfitList(Map<String, Float> m) {
        Set<String> keys = m.keySet();
        List<String> keysList = new ArrayList<>(keys);
        Collections.sort(keysList);
        List<Profit> result = new ArrayList<>();

        for (String key : keysList) {
            Profit data = new Profit();
            data.setDate(key);
            data.setValue(m.get(key));
            result.add(data);
        }
        return result;
    }
    /**
     * Applies the same gap filling as calcMurgedLine4Profit to the index closes, including the 1.0
     * fallback and the kept out-of-range entries.
     */
    public static List<Data> calcMurgedLine4Data(String strStartDate, String strEndDate, List<Data> datas) {
        String dateFormat = Constant.row_data_dateFormat;
        TimeInterval ti = DateUtil.timer();

        List<Data> result = new ArrayList<>();
        if(datas.isEmpty())
            return result;
        Map<String,Float> m = new LinkedHashMap<>();
        for (Data data : datas) {
            m.put(data.getDate(),data.getClose());
        }

        Date startDate = DateUtil.parse(strStartDate, dateFormat);
        Date endDate = DateUtil.parse(strEndDate, dateFormat);
        int days = (int)DateUtil.between(startDate, endDate, DateUnit.DAY)+1;

        String preDay = DateUtil.format(startDate, dateFormat);
        for (int i = 0; i < days; i++) {
            Date currentDay = DateUtil.offset(startDate, DateField.DAY_OF_MONTH, i);

            String strCurrentDay =DateUtil.format(currentDay, dateFormat);
            Float value = m.get(strCurrentDay);
            if(value==null){
                Float preValue = m.get(preDay);
                if(preValue==null){
                    m.put(strCurrentDay, 1.0f);
                }
                else{
                    m.put(strCurrentDay, preValue);
                }
            }
            preDay = strCurrentDay;
        }
        result = map2DataList(m);

        return result;
    }

    /**
     * Formats each close to at most two decimals for the chart; a null input gives an empty list.
     */
    public static List<String> indexDataBase0ToValue(List<Data> indexDatasBase0) {
        List<String> result = new ArrayList<>();
        if(indexDatasBase0==null)
            return result;
        for (Data data : indexDatasBase0) {
            result.add(NumberUtil.decimalFormat("#.##",data.getClose()));
        }
        return result;
    }

    /**
     * Profit counterpart of indexDataBase0ToValue, with the same null handling.
     */
    public static List<String> profitsBase0ToValue(List<Profit> profitsBase0) {
        List<String> result = new ArrayList<>();
        if(profitsBase0==null)
            return result;
        for (Profit profit : profitsBase0) {
            result.add(NumberUtil.decimalFormat("#.##",profit.getValue()));
        }
        return result;
    }


    /**
     * Stores under "favors" in each run map the full favor list, with each favor's in flag set by
     * whether that run's key appears in favorService.inList or outList. The outList check runs
     * second, so a favor found in both ends as false, and a favor found in neither keeps the in
     * value it came with. list() is called again for every run, and emptyMetas is applied before
     * the list is stored.
     */
    public static void setupFavors(Map<String, Object> allResult, FavorService favorService) {
        if(allResult==null||allResult.isEmpty())
            return ;

        List<Map> resultMap = (List<Map>) allResult.get("results");
        if (resultMap==null || resultMap.isEmpty()) {
            return;
        }
        for (Map map : resultMap) {
            List<Favor> favors = favorService.list(); // 所有收藏夹
            String key = (String) map.get("key");
            // inlistFavors 是包含这条记录的收藏夹
            // outlistFavors 是排除这条记录的收藏夹
            List<Favor> inlistFavors = favorService.inList(key);
            List<Favor> outlistFavors = favorService.outList(key);

            for (Favor favor : favors) {
                if(favorService.partOf(favor, inlistFavors)){
                    favor.setIn(true);
                }
                if(favorService.partOf(favor, outlistFavors)){
                    favor.setIn(false);
                }
            }
            favorService.emptyMetas(favors);
            map.put("favors",favors);
        }
    }

    /**
     * Replaces the shared BatchController.perHtml with a progress message fixed at 99 percent
     * whose perHtml text is desc; the previous message is dropped.
     */
    public static void setTempMessage(String desc){

        Map<String,Object> mapPerHtml99 = new HashMap<String,Object>();
        String perHtml99 = desc;
        mapPerHtml99.put("type","progress");
        mapPerHtml99.put("per",99);
        mapPerHtml99.put("perHtml",perHtml99);
        BatchController.perHtml = mapPerHtml99;
    }

    /**
     * Mean of indexIncomeTotal across runs; because this is float division, an empty list gives
     * NaN rather than an exception.
     */
    public static float calcIndexIncomeTotalAvg(List<Map> allResult) {
        float result = 0;
        int total = allResult.size();
        float sum = 0;

        for (Map map : allResult) {
            float indexIncomeTotal = Convert.toFloat(map.get("indexIncomeTotal"));
            sum += indexIncomeTotal;
        }
        result = sum/total;
        return result;
    }

    /**
     * Same mean for trendIncomeTotal, with the same NaN result for an empty list.
     */
    public static float calcTrendIncomeTotalAvg(List<Map> allResult) {
        float result = 0;
        int total = allResult.size();

        float sum = 0;

        for (Map map : allResult) {
            float trendIncomeTotal = Convert.toFloat(map.get("trendIncomeTotal"));
            sum += trendIncomeTotal;
        }
        result = sum/total;
        return result;
    }
}
