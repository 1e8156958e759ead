/*
 * Runs a moving-average trend-following backtest on one instrument's price history for a GET
 * request and returns the results as a map for the response body. The handler loads the full
 * series and narrows it to the requested dates. It then builds either fixed EMA lines or
 * buy/sell/direction MA lines and passes them with the ranged data to SimulateService. From the
 * trades and profits it gets back, SimulateServiceHelper and SimulateControllerHelper derive trade
 * statistics, drawdowns, loss streaks and total and annualized returns. Chart series are added
 * only when requireDetail is set, and a caller who is not logged in gets null while a Swing login
 * dialog opens.
 */
package cn.velmevel.trend.web;

import cn.velmevel.trend.gui.frame.LoginDialog;
import cn.velmevel.trend.pojo.AnnualProfit;
import cn.velmevel.trend.pojo.Data;
import cn.velmevel.trend.pojo.DataMaxLost;
import cn.velmevel.trend.pojo.Profit;
import cn.velmevel.trend.pojo.ProfitMaxLost;
import cn.velmevel.trend.pojo.Trade;
import cn.velmevel.trend.schedule.CheckExpiredDateScheduledTasks;
import cn.velmevel.trend.service.CategoryService;
import cn.velmevel.trend.service.DataService;
import cn.velmevel.trend.service.FavorService;
import cn.velmevel.trend.service.IndexCategoryService;
import cn.velmevel.trend.service.IndexDataService;
import cn.velmevel.trend.service.IndexService;
import cn.velmevel.trend.service.LoginService;
import cn.velmevel.trend.service.MetaService;
import cn.velmevel.trend.service.SimulateService;
import cn.velmevel.trend.service.SimulateServiceHelper;
import cn.velmevel.trend.util.Constant;
import cn.velmevel.trend.util.DataZoomUtil;
import cn.velmevel.trend.util.EMAUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.date.TimeInterval;
import cn.hutool.core.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RestController;

/**
 * Each handler's returned map is written directly as the response body rather than resolved as a
 * view.
 */
@RestController
public class SimulateController {

    /**
     * When true, each stage prints its elapsed milliseconds; ti is restarted at every print, so
     * each figure covers only the work since the previous print.
     */
    private static boolean showSimulateLog = false;
    /**
     * When true, the closing summary line is printed for batch requests too; by default only
     * non-batch requests print it.
     */
    private static boolean batchShowLog = false;

    /**
     * Services are filled in by Spring field injection, so they are null if this class is
     * constructed by hand outside the container.
     */
    @Autowired
    DataService dataService;

    @Autowired
    CategoryService categoryService;

    @Autowired
    LoginService loginService;

    @Autowired
    IndexDataService indexDataService;

    @Autowired
    IndexService indexService;

    @Autowired
    IndexCategoryService indexCategoryService;

    @Autowired
    SimulateService simulateService;

    @Autowired
    MetaService metaService;

    @Autowired
    FavorService favorService;


    /**
     * Spring binds path variables by name, so parameter order need not match the URL order.
     * Thresholds arrive as strings and go through str2float, while ma and dirMa use
     * Integer.parseInt and throw NumberFormatException on non-numeric input. serviceCharge and the
     * three flags are converted by Spring itself.
     */
    @GetMapping("/simulate/{categoryCode}/{infoCode}/{ma}/{dirMa}/{buyThreshold}/{sellThreshold}/{serviceCharge}/{startDate}/{endDate}/{batch}/{requireDetail}/{useCache}/{longShortType}")
    public Map<String, Object> simulate(
            @PathVariable("infoCode") String infoCode,
            @PathVariable("categoryCode") String categoryCode,
            @PathVariable("ma") String strMa,
            @PathVariable("dirMa") String strDirMa,
            @PathVariable("buyThreshold") String strBuyThreshold,
            @PathVariable("sellThreshold") String strSellThreshold,
            @PathVariable("serviceCharge") float serviceCharge,
            @PathVariable("startDate") String strStartDate,
            @PathVariable("endDate") String strEndDate,
            @PathVariable("batch") boolean batch,
            @PathVariable("requireDetail") boolean requireDetail,
            @PathVariable("useCache") boolean useCache,
            @PathVariable("longShortType") String longShortType) throws Exception {

        // ti is restarted by every timing print to measure single stages, while tiAll is read only
        // once at the end for the whole request.
        TimeInterval ti = DateUtil.timer();
        TimeInterval tiAll = DateUtil.timer();

        // Batch requests are refused with a null body when BatchController.allowBatch is off,
        // before any data is loaded.
        if (batch && !BatchController.allowBatch)
            return null;

        float buyThreshold = SimulateControllerHelper.str2float(strBuyThreshold);
        float sellThreshold = SimulateControllerHelper.str2float(strSellThreshold);
        int ma = Integer.parseInt(strMa);
        int dirMa = Integer.parseInt(strDirMa);
        // A dirMa of 0 means no direction line, shown as "无"; any other value is shown as its
        // number.
        String dirMaDesc = dirMa == 0 ? "无" : String.valueOf(dirMa);

        String key = categoryCode + "_" + infoCode;
        String longShortTypeDesc = Constant.getLongShortTypeDesc(longShortType);

        Map<String, Object> result = new HashMap<>();

        //所有数据，包含开始日期到今天
        List<Data> completeAllDatas = dataService.getDatas(categoryCode, infoCode, useCache);
        // An empty history returns only number 0, so the get(0) and size()-1 lookups below never
        // see an empty list.
        if (completeAllDatas.isEmpty()) {
            result.put("number", 0);
            return result;
        }
        if (showSimulateLog) {
            System.out.println("所有数据 takes time:" + ti.intervalRestart());
        }

        //所有日期，从开始日期到今天
        List<String> allDates = SimulateControllerHelper.getAllDates(completeAllDatas);
        if (showSimulateLog) {
            System.out.println("所有日期 takes time:" + ti.intervalRestart());
        }

        //分类名称和指数名称
        String categoryName = categoryService.getName(categoryCode);
        String infoName = dataService.getName(categoryCode, infoCode);

        //所有指数数据的开始日期和结束日期
        String allStartDate = completeAllDatas.get(0).getDate();
        String allEndDate = completeAllDatas.get(completeAllDatas.size() - 1).getDate();


        //满足查询条件(开始日期，结束日期)的数据
        List<Data> simulateAllDatas = dataService.filterByDateRange(categoryCode, infoCode, strStartDate, strEndDate,
                useCache, completeAllDatas);
        // A date range that matches no rows also ends early with number 0; after this point
        // simulateAllDatas holds at least one element.
        if (simulateAllDatas.isEmpty()) {
            result.put("number", 0);
            return result;
        }
        if (showSimulateLog) {
            System.out.println("获取满足日期条件的数据 takes time:" + ti.intervalRestart());
        }

        // No work runs between the previous restart and this print, so this stage always reports
        // close to zero.
        if (showSimulateLog) {
            System.out.println("获取波动率 takes time:" + ti.intervalRestart());
        }

        //满足条件的数据的开始日期
        String simulateStartDate = simulateAllDatas.get(0).getDate();
        //满足条件的数据的结束日期
        String simulateEndDate = simulateAllDatas.get(simulateAllDatas.size() - 1).getDate();


        //画图用的均线
        List<Float> maBuyDatas = new ArrayList<>();
        // All line lists start empty, so in the vigas branch maDirDatas stays empty yet is still
        // returned under "maDirDatas".
        List<Float> maSellDatas = new ArrayList<>();
        List<Float> maDirDatas = new ArrayList<>();
        //是个过渡变量
        List<Float> filterMaDatas = new ArrayList<>();
        List<Float> buyMaDatas576 = new ArrayList<>();
        List<Float> sellMaDatas676 = new ArrayList<>();
        List<List<Float>> maDatas = new ArrayList<>();

        // The vigas branch ignores ma, dirMa and both thresholds for the lines and builds five
        // EMAs with periods 12, 144, 169, 576 and 676. The other branch builds three lists from
        // the request values. Both pass the full history plus the date bounds, and maDatas carries
        // the lists in insertion order: filter, 144, 169, 576, 676 in one case; buy, sell,
        // direction in the other.
        if(Constant.vigas) {
            filterMaDatas = EMAUtil.getEMAList(12, completeAllDatas, strStartDate, strEndDate);
            maBuyDatas = EMAUtil.getEMAList(144, completeAllDatas, strStartDate, strEndDate);
            maSellDatas = EMAUtil.getEMAList(169, completeAllDatas, strStartDate, strEndDate);
            buyMaDatas576 = EMAUtil.getEMAList(576, completeAllDatas, strStartDate, strEndDate);
            sellMaDatas676 = EMAUtil.getEMAList(676, completeAllDatas, strStartDate, strEndDate);

            maDatas.add(filterMaDatas);
            maDatas.add(maBuyDatas);
            maDatas.add(maSellDatas);
            maDatas.add(buyMaDatas576);
            maDatas.add(sellMaDatas676);
        } else {
            maBuyDatas = SimulateControllerHelper.calcBuyMA(completeAllDatas, ma, buyThreshold, strStartDate, strEndDate);
            maSellDatas = SimulateControllerHelper.calcSellMA(completeAllDatas, ma, sellThreshold, strStartDate, strEndDate);
            maDirDatas = SimulateControllerHelper.calcDirMA(completeAllDatas, dirMa, buyThreshold, strStartDate, strEndDate);

            maDatas.add(maBuyDatas);
            maDatas.add(maSellDatas);
            maDatas.add(maDirDatas);
        }

        if (showSimulateLog) {
            System.out.println("获取ma takes time:" + ti.intervalRestart());
        }

        // The service returns an untyped map. The casts below are unchecked, and a missing
        // serviceChargeFeeRate fails on unboxing with a NullPointerException.
        Map<String, ?> simulateResult =
                simulateService.simulate(ma, dirMa, serviceCharge, simulateAllDatas, maDatas, longShortType);
        if (showSimulateLog) {
            System.out.println("模拟回测 takes time:" + ti.intervalRestart());
        }
        List<Trade> trades = (List<Trade>) simulateResult.get("trades");
        List<Profit> profits = (List<Profit>) simulateResult.get("profits");
        float serviceChargeFeeRate = (float) simulateResult.get("serviceChargeFeeRate");

        Map<String, ?> tradeStatisResult = SimulateServiceHelper.calcTradeStatis(trades);
        int winCount = (int) tradeStatisResult.get("winCount");
        int lossCount = (int) tradeStatisResult.get("lossCount");
        float avgWinRate = (float) tradeStatisResult.get("avgWinRate");
        float avgLossRate = (float) tradeStatisResult.get("avgLossRate");
        int tradeCount = winCount + lossCount;
        // Average losses are negative, so dividing by their negation gives a positive payoff
        // ratio. For example, an average win of 0.06 and an average loss of -0.02 give 3. An
        // average loss of exactly 0 yields 1 instead of dividing by zero.
        float winLossRate = (avgLossRate == 0) ? 1 : avgWinRate / (-avgLossRate);
        // Adding 0f forces float division, so 3 wins out of 4 trades gives 0.75 rather than 0.
        // With no trades the rate is 0 instead of NaN.
        float winRate = (tradeCount == 0) ? 0 : winCount / (tradeCount + 0f);
        if (showSimulateLog) {
            System.out.println("获取交易统计数据 takes time:" + ti.intervalRestart());
        }

        // pml may be null when there is no drawdown; the n/a branch further down handles that
        // case.
        ProfitMaxLost pml = SimulateServiceHelper.calcMaxLostOnProfit(profits);
        if (showSimulateLog) {
            System.out.println("策略最大回测 takes time:" + ti.intervalRestart());
        }

        if (requireDetail) {
            //收益从0开始算的 ，用于画收益率的图  // 与IndexDatasBase0共同传递过去
            List<Profit> profitsBase0 = SimulateServiceHelper.transferProfitTo0(profits);
            List<Data> indexDatasBase0 = SimulateServiceHelper.transferDataTo0(simulateAllDatas);

            result.put("indexDatasBase0", indexDatasBase0);
            result.put("profitsBase0", profitsBase0);
        }
        if (showSimulateLog) {
            System.out.println("计算净值 takes time:" + ti.intervalRestart());
        }

        //持续亏损信息
        List<Map> continueLossTrades = SimulateControllerHelper.calcContinueLossTrades(trades);
        int maxContinueLossTimes = SimulateControllerHelper.calcMaxContinueLossTimes(continueLossTrades);
        int maxContinueLossDays = SimulateControllerHelper.calcMaxContinueDays(continueLossTrades);
        float maxContinueLossRate = SimulateControllerHelper.calcMaxContinueRate(continueLossTrades);
        if (showSimulateLog) {
            System.out.println("计算持续亏损信息 takes time:" + ti.intervalRestart());
        }


        //买卖点
        List<Map> buyPoints = SimulateControllerHelper.getBuyPoints(trades);
        List<Map> sellPoints = SimulateControllerHelper.getSellPoints(trades);
        if (showSimulateLog) {
            System.out.println("获取买卖点 takes time:" + ti.intervalRestart());
        }

        float years = indexDataService.getYear(simulateAllDatas);
        // Index return compares the last and first close in the range: a close of 100 rising to
        // 150 gives 0.5.
        float indexIncomeTotal = (simulateAllDatas.get(simulateAllDatas.size() - 1).getClosePoint()
                - simulateAllDatas.get(0).getClosePoint()) / simulateAllDatas.get(0).getClosePoint();
        // Annualized as (1 + total)^(1 / years) - 1. A total of 0.5 over 2 years gives sqrt(1.5) -
        // 1 ≈ 0.2247.
        float indexIncomeAnnual = (float) Math.pow(1 + indexIncomeTotal, 1f / years) - 1;

        // Strategy return uses the first and last profit values, so profits must hold at least one
        // entry or get throws IndexOutOfBoundsException.
        float trendIncomeTotal = (profits.get(profits.size() - 1).getValue() - profits.get(0).getValue())
                / profits.get(0).getValue();
        float trendIncomeAnnual = (float) Math.pow(1 + trendIncomeTotal, 1f / years) - 1;

        // Zoom ranges are computed from allDates, which covers the full history rather than just
        // the simulated range.
        List<Map<String, String>> dataZooms = DataZoomUtil.calcDataZooms(allDates);

        boolean expired = CheckExpiredDateScheduledTasks.isExpired();
        boolean logon = loginService.exist();

        // This one category and code pair always reports not expired and logged in, whatever the
        // real login state.
        if ("index".equals(categoryCode) && "399006".equals(infoCode)) {
            expired = false; //测试入口。
            logon = true;    //测试入口。
        }

        // The login check runs only after every calculation above has finished, so a logged-out
        // request still pays the full cost. The dialog is shown through invokeLater because the
        // request thread is not the Swing event thread.
        if (!logon) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    LoginDialog.instance.setVisible(true);
                }
            });
            //未登录时返回null，并在客户端弹出登录对话框
            return null;
        }

        // Full series, trades and point lists are returned only for detail requests; summary
        // callers receive just the scalar fields below.
        if (requireDetail) {
            result.put("indexDatas", simulateAllDatas);
            result.put("allDates", allDates);
            result.put("dataZooms", dataZooms);
            result.put("continueLossTrades", continueLossTrades);
            result.put("profits", profits);
            List<AnnualProfit> annualProfits = SimulateServiceHelper.caculateAnnualProfits(simulateAllDatas, profits);
            result.put("annualProfits", annualProfits);
            result.put("maBuyDatas", maBuyDatas);
            result.put("maSellDatas", maSellDatas);
            result.put("maDirDatas", maDirDatas);
            result.put("trades", trades);
            result.put("buyPoints", buyPoints);
            result.put("sellPoints", sellPoints);
            // buyPoints is copied first so the list already stored under "buyPoints" is not
            // modified. Sell points already present are then skipped rather than added twice.
            List<Map> tradePoints = CollectionUtil.addAllIfNotContains(new ArrayList<>(buyPoints), sellPoints);
            result.put("tradePoints", tradePoints);
            // initfavorPart writes its entries straight into result, so its keys share this map
            // with the keys set here.
            SimulateControllerHelper.initfavorPart(infoCode, categoryCode, result, favorService);

            //指数点最大回测
            DataMaxLost dml = SimulateServiceHelper.calcMaxLostOnIndexData(simulateAllDatas);

            // Without an index drawdown the keys hold the strings "n/a" and "0", and the start and
            // end value keys are left out. Clients therefore see a number or a string depending on
            // the case.
            if (null != dml) {
                result.put("maxDataLostStartDate", dml.getStartData().getDate());
                result.put("maxDataLostStartValue", dml.getStartData().getClosePoint());

                result.put("maxDataLostEndDate", dml.getEndData().getDate());
                result.put("maxDataLostEndValue", dml.getEndData().getClosePoint());

                result.put("maxDataLostValue", dml.getValue());
            } else {
                result.put("maxDataLostStartDate", "n/a");
                result.put("maxDataLostEndDate", "n/a");
                result.put("maxDataLostValue", "0");
            }
        }
        if (showSimulateLog) {
            System.out.println("单页和曲线专门信息 takes time:" + ti.intervalRestart());
        }

        // The strategy drawdown is reported for every request, detail or not, with the same "n/a"
        // and "0" fallback and missing value keys when pml is null.
        if (pml != null) {
            result.put("maxLostStartDate", pml.getStartProfit().getDate());
            result.put("maxLostStartValue", pml.getStartProfit().getValue());

            result.put("maxLostEndDate", pml.getEndProfit().getDate());
            result.put("maxLostEndValue", pml.getEndProfit().getValue());

            result.put("maxLostValue", pml.getValue());
        } else {
            result.put("maxLostStartDate", "n/a");
            result.put("maxLostEndDate", "n/a");
            result.put("maxLostValue", "0");
        }
        result.put("maxContinueLossTimes", maxContinueLossTimes);
        result.put("maxContinueLossDays", maxContinueLossDays);
        result.put("maxContinueLossRate", maxContinueLossRate);

        // number counts the points inside the requested range. startDate and endDate are the
        // full-history bounds, while simulateStartDate and simulateEndDate are the first and last
        // dates actually simulated.
        result.put("number", simulateAllDatas.size());
        result.put("startDate", allStartDate);
        result.put("endDate", allEndDate);
        result.put("simulateStartDate", simulateStartDate);
        result.put("simulateEndDate", simulateEndDate);
        result.put("indexIncomeTotal", indexIncomeTotal);
        result.put("indexIncomeAnnual", indexIncomeAnnual);
        result.put("trendIncomeTotal", trendIncomeTotal);
        result.put("trendIncomeAnnual", trendIncomeAnnual);
        result.put("years", years);
        result.put("serviceChargeFeeRate", serviceChargeFeeRate);
        result.put("winCount", winCount);
        result.put("lossCount", lossCount);
        result.put("tradeCount", tradeCount);
        result.put("winRate", winRate);
        //盈亏比
        result.put("winLossRate", winLossRate);
        result.put("avgWinRate", avgWinRate);
        result.put("avgLossRate", avgLossRate);
        // currentIndexName and infoName carry the same value under two keys.
        result.put("currentIndexName", infoName);
        result.put("infoName", infoName);
        result.put("categoryName", categoryName);

        result.put("infoCode", infoCode);
        result.put("categoryCode", categoryCode);
        result.put("key", key);
        result.put("ma", ma);
        result.put("dirMa", dirMa);
        result.put("dirMaDesc", dirMaDesc);
        result.put("buyThreshold", buyThreshold);
        result.put("sellThreshold", sellThreshold);
        result.put("serviceCharge", serviceCharge);
        result.put("longShortType", longShortType);
        result.put("longShortTypeDesc", longShortTypeDesc);
        result.put("expired", expired);
        result.put("logon", logon);

        if (showSimulateLog) {
            System.out.println("其余 takes time:" + ti.intervalRestart());
        }

        // The summary line echoes ten request values into the path template, leaving out dirMa,
        // useCache and longShortType. Its sample count is allDates.size(), the whole history
        // rather than the simulated range, and the elapsed time comes from tiAll.
        if (batch == false || batchShowLog) {
            System.out.println(StrUtil.format("http://127.0.0.1:9888/trend/simulate/{}/{}/{}/{}/{}/{}/{}/{}/{}/{}\t" ,
                    categoryCode, infoCode, ma, buyThreshold, sellThreshold, serviceCharge, strStartDate, strEndDate, batch, requireDetail)
                    + Thread.currentThread().getName() +
                    "\t本次测试样本数量:" + allDates.size() +
                    " 本次回测经历毫秒数：" + tiAll.intervalRestart());
        }
        return result;
    }

}
