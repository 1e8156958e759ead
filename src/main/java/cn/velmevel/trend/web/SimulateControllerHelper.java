/*
 * Static helpers that turn a back-test's trades and price data into what a simulation page shows.
 * calcContinueLossTrades splits the trade list into runs of consecutive closed losing trades, and
 * lossGroups2Map sums up each run as a map with number, startDate, endDate, totalDays, tradeDays
 * and rate. The calcMax and calcMin helpers then pick the extreme of one key across those maps.
 * getBuyPoints and getSellPoints build one chart mark-point map per trade, filterByDateRange and
 * the calc*MA methods prepare the price series, and initfavorPart puts favorite lists into a
 * result map for the view.
 */
package cn.velmevel.trend.web;

import cn.velmevel.trend.pojo.Data;
import cn.velmevel.trend.pojo.Favor;
import cn.velmevel.trend.pojo.Trade;
import cn.velmevel.trend.service.FavorService;
import cn.velmevel.trend.util.Constant;
import cn.velmevel.trend.util.MAUtil;
import cn.hutool.core.convert.Convert;
import cn.hutool.core.date.DateUnit;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONArray;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimulateControllerHelper {
    /**
     * Size of the vertical offset for mark-point symbols and labels: markers for long buys and
     * short sells use -22, and markers for short buys and long sells use +22.
     */
    private static int markPointOffset = 22;

    /**
     * Longest run by trade count, e.g. runs of 2 and 3 losing trades give 3.
     */
    public static int calcMaxContinueLossTimes(List<Map> continueLossTrades) {
        String key = "number";
        return (int) calcMaxContinueLoss(continueLossTrades, key);
    }

    /**
     * Stored rates are negative, so the deepest compounded loss is the minimum: runs at -0.28 and
     * -0.1 give -0.28.
     */
    public static float calcMaxContinueRate(List<Map> continueLossTrades){
        String key = "rate";
        return calcMinContinueLoss(continueLossTrades, key);
    }

    /**
     * Longest run in calendar days from its first buy to its last sell.
     */
    public static int calcMaxContinueDays(List<Map> continueLossTrades){
        String key = "totalDays";
        return (int) calcMaxContinueLoss(continueLossTrades, key);
    }

    /**
     * Starts at 0, so an empty list, or one whose values are all zero or below, gives 0.
     */
    public static float calcMaxContinueLoss(List<Map> continueLossTrades, String key) {
        float result = 0;

        for (Map map : continueLossTrades) {
            float number = Convert.toFloat(map.get(key));

            if (number > result)
                result = number;
        }

        return result;
    }

    /**
     * Float.MAX_VALUE seeds the search so any real value replaces it, and the empty check returns
     * 0 instead of that seed.
     */
    public static float calcMinContinueLoss(List<Map> continueLossTrades, String key) {
        float result = Float.MAX_VALUE;

        if (continueLossTrades.isEmpty())
            return 0;

        for (Map map : continueLossTrades) {
            float number = Convert.toFloat(map.get(key));

            if (number < result)
                result = number;
        }
        return result;
    }

    /**
     * Walks the trades in order, and a trade joins the current run when its percentage is negative
     * and its sell date is not "n/a". The run is closed and summed up on a positive trade, an
     * "n/a" trade or the last trade, so losses at the end of the list still count. A closed trade
     * at exactly 0 neither joins nor ends a run. Example: percentages -0.1, -0.2, 0.05, -0.03 give
     * two runs, of 2 trades and 1 trade.
     */
    public static List<Map> calcContinueLossTrades(List<Trade> trades) {
        List<Map> result = new ArrayList<>();
        List<Trade> lossGroups = new ArrayList<>();
        for (int i = 0; i < trades.size(); i++) {
            Trade trade = trades.get(i);
            if (trade.getPercentage() < 0 && !"n/a".equals(trade.getSellDate()))
                lossGroups.add(trade);
            // Checked after the add, so a losing last trade is in the run before it is closed.
            if (i == trades.size() - 1 || trade.getPercentage() > 0 || "n/a".equals(trade.getSellDate())) {
                if (!lossGroups.isEmpty()) {
                    Map map = lossGroups2Map(lossGroups);
                    result.add(map);
                    lossGroups = new ArrayList<>();
                }
            }
        }
        return result;
    }

    /**
     * Expects a non-empty list in trade order, since get(0) fails on an empty one. Percentages
     * compound: -0.1 and -0.2 give 0.9 × 0.8 = 0.72, then 1 − 0.72 = 0.28, stored negated as
     * -0.28. totalDays counts calendar days from the first buy to the last sell, while tradeDays
     * sums each trade's duration, so gaps between trades count only in totalDays.
     */
    public static Map lossGroups2Map(List<Trade> lossGroups) {
        Map m = new HashMap<>();
        int number = lossGroups.size();
        String startDate = lossGroups.get(0).getBuyDate();
        String endDate = lossGroups.get(lossGroups.size() - 1).getSellDate();
        int totalDays = between(startDate, endDate);
        int tradeDays = 0;
        float rate = 1;
        for (Trade trade : lossGroups) {
            tradeDays += trade.getDuration();
            // + 0.1 -> 1.1
            rate *= ( 1 + trade.getPercentage());
        }
        m.put("number", number);
        m.put("startDate", startDate);
        m.put("endDate", endDate);
        m.put("totalDays", totalDays);
        m.put("tradeDays", tradeDays);
        // 1 - 0.9 -> 0.1
        rate = 1 - rate;
        // 0.1 -> -0.1
        rate = 0 - rate;
        m.put("rate", rate);
        return m;
    }

    /**
     * Both strings must match Constant.row_data_dateFormat, and the whole-day difference is
     * narrowed to int.
     */
    public static int between(String strStartDate, String strEndDate) {
        Date startDate = DateUtil.parse(strStartDate, Constant.row_data_dateFormat);
        Date endDate = DateUtil.parse(strEndDate, Constant.row_data_dateFormat);
        long l = DateUtil.between(startDate, endDate, DateUnit.DAY);

        return (int) l;
    }

    /**
     * Marks each favor in the full list as in when the in-list for the key holds it, and as not in
     * when the out-list holds it. The out-list check runs second, so it wins for a favor in both
     * lists, and favors in neither list keep their current flag. All three lists go into result
     * for the view.
     */
    public static void initfavorPart(String infoCode, String categoryCode,
                                     Map<String, Object> result,
                                     FavorService favorService) {

        String key = categoryCode + "_" + infoCode;

        List<Favor> favors = favorService.list();
        List<Favor> inlistFavors = favorService.inList(key);
        List<Favor> outlistFavors = favorService.outList(key);

        for (Favor favor : favors) {
            if (partOf(favor, inlistFavors, favorService))
                favor.setIn(true);
            if (partOf(favor, outlistFavors, favorService))
                favor.setIn(false);
        }
        result.put("favors", favors);
        result.put("inlistFavors", inlistFavors);
        result.put("outlistFavors", outlistFavors);

    }

    /**
     * Membership is decided entirely by FavorService.partOf.
     */
    public static boolean partOf(Favor favor, List<Favor> favors, FavorService favorService) {
        return favorService.partOf(favor, favors);
    }

    /**
     * One mark point per trade at its buy date and buy close. coord holds date, close and the long
     * flag, and a short trade also gets its result as a percentage, e.g. 0.1234 → "12.34%". Long
     * buys are light gray arrows shifted by -22. Short buys are rounded rectangles, red for a gain
     * and green otherwise, shifted by +22.
     */
    public static List<Map> getBuyPoints(List<Trade> trades){
        List<Map> result = new ArrayList<>();
        for (Trade trade : trades) {
            Map m = new HashMap<>();
            JSONArray ja_coord = new JSONArray();
            ja_coord.add(trade.getBuyDate());
            ja_coord.add(trade.getBuyClosePoint());
            ja_coord.add(trade.isDoLong());

            if(!trade.isDoLong()){
                ja_coord.add(NumberUtil.decimalFormat("#.##", trade.getPercentage()*100)+"%");
            }
            m.put("coord", ja_coord);

            if (trade.isDoLong()) {
                m.put("symbol", "arrow");
                m.put("itemStyle", MapUtil.builder("color", "lightGray").build());
                List offset = new ArrayList<>();
                offset.add(0);
                offset.add(0-markPointOffset);
                m.put("label", MapUtil.builder("offset", offset).build());
                m.put("symbolOffset", offset);
            } else {
                m.put("symbol", "roundRect");
                m.put("itemStyle", MapUtil
                        .builder("color", (trade.getPercentage() > 0)?"red":"green").build());

                List offset = new ArrayList<>();
                offset.add(0);
                offset.add(markPointOffset);
                m.put("label", MapUtil.builder("offset", offset).build());
                m.put("symbolOffset", offset);
            }
            result.add(m);
        }
        return result;
    }

    /**
     * Mirror of getBuyPoints at the sell date and sell close. Here long trades carry the
     * percentage and are colored by gain, while short sells are light gray arrows rotated 180
     * degrees. So a long trade shows its result at the sell marker and a short trade at the buy
     * marker.
     */
    public static List<Map> getSellPoints(List<Trade> trades){
        String formatter = "(params) => {\r\n" +
                "var value = params.data;\r\n" +
                "//sellPoint\r\n" +
                "if(value.coord.length==3)\r\n" +
                "return \"S\n\"+value.coord[2];\r\n" +
                "//buyPoint\r\n" +
                "else\r\n"+
                "return \"B\";\r\n" +
                "}";

        formatter = "{b}";

        List<Map> result = new ArrayList<>();
        for (Trade trade : trades) {
            Map m = new HashMap<>();
            JSONArray ja_coord = new JSONArray();
            ja_coord.add(trade.getSellDate());
            ja_coord.add(trade.getSellClosePoint());
            ja_coord.add(trade.isDoLong());

            if(trade.isDoLong()){
                ja_coord.add(NumberUtil.decimalFormat("#.##", trade.getPercentage() * 100)+"%");
            }
            m.put("coord", ja_coord);


            if (trade.isDoLong()) {
                m.put("symbol", "roundRect");
                m.put("itemStyle", MapUtil
                        .builder("color", (trade.getPercentage() > 0)?"red":"green").build());
                List offset = new ArrayList<>();
                offset.add(0);
                offset.add(0-markPointOffset);
                m.put("label", MapUtil.builder("offset", offset).build());
                m.put("symbolOffset", offset);
            } else {
                m.put("itemStyle", MapUtil.builder("color", "lightGray").build());

                m.put("symbol", "arrow");
                m.put("symbolRotate", "180");
                List offset = new ArrayList<>();
                offset.add(0);
                offset.add(markPointOffset);
                m.put("label", MapUtil.builder("offset", offset).build());
                m.put("symbolOffset", offset);
            }
            result.add(m);
        }
        return result;
    }

    /**
     * Dates come out in the same order as the input list.
     */
    public static List<String> getAllDates(List<Data> allDatas){
        List<String> result = new ArrayList<>();
        for(Data id : allDatas){
            result.add(id.getDate());
        }
        return result;
    }

    /**
     * A dirMa of 0 turns this line off and yields an empty list; otherwise MAUtil.calcMA runs with
     * a fixed threshold of 1.
     */
    public static List<Float> calcDirMA(List<Data> allDatas, int dirMa, float buyThreshold
            ,String startDate, String endDate){
        float threshold = 1f;
        if(dirMa == 0 ){
            return new ArrayList<>();
        }
        return MAUtil.calcMA(allDatas, dirMa, threshold, startDate, endDate);
    }

    /**
     * calcBuyMA and calcSellMA differ only in which threshold the caller passes to MAUtil.calcMA.
     */
    public static List<Float> calcBuyMA(List<Data> allDatas, int ma, float buyThreshold
            ,String startDate, String endDate){
        return MAUtil.calcMA(allDatas, ma, buyThreshold, startDate, endDate);
    }

    public static List<Float> calcSellMA(List<Data> allDatas, int ma, float sellThreshold
            ,String startDate, String endDate){
        return MAUtil.calcMA(allDatas, ma, sellThreshold, startDate, endDate);
    }

    /**
     * If either bound is blank or "undefined", the input list itself comes back unfiltered.
     * Otherwise dates are parsed by DateUtil.parse's format detection, both bounds are inclusive,
     * and input order is kept.
     */
    public static List<Data> filterByDateRange(List<Data> allDatas, String strStartDate, String strEndDate) {
        if (StrUtil.isBlankOrUndefined(strStartDate)
                ||StrUtil.isBlankOrUndefined(strEndDate))
            return allDatas;

        List<Data> result = new ArrayList<>();
        Date startDate = DateUtil.parse(strStartDate);
        Date endDate = DateUtil.parse(strEndDate);
        for(Data data : allDatas){
            Date date = DateUtil.parse(data.getDate());
            if(date.getTime() >= startDate.getTime() && date.getTime() <= endDate.getTime()) {
                result.add(data);
            }
        }
        return result;
    }

    /**
     * Rounds to at most two decimals through the "#.##" pattern, e.g. "3.14159" → 3.14 while "2.5"
     * stays 2.5; a non-numeric string throws NumberFormatException.
     */
    public static float str2float(String str){
        float f = Float.parseFloat(str);
        str = NumberUtil.decimalFormat("#.##", f);
        f = Float.parseFloat(str);
        return f;
    }
}
