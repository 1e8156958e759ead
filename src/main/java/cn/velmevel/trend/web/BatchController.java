/*
 * Runs backtest sweeps on background thread pools and publishes their progress and results through
 * shared static maps that clients poll. maSingleTarget tries many combinations of average,
 * thresholds, direction average and long/short type on one target. maSingleParam runs one
 * parameter set over each target of the categories listed for a code. Each run first clears the
 * shared state, then either reuses a file-cached result or queues one task per combination; each
 * task calls SimulateController.simulate and increments a shared counter. The task that brings the
 * counter to the total sorts, caches and pages the results, which checkProgress and
 * batchResultByPage then serve. The two page methods fill the models for the views that start
 * these runs.
 */
package cn.velmevel.trend.web;

import cn.velmevel.trend.pojo.Category;
import cn.velmevel.trend.pojo.Data;
import cn.velmevel.trend.pojo.DataMaxLost;
import cn.velmevel.trend.pojo.Info;
import cn.velmevel.trend.pojo.ProfitMaxLost;
import cn.velmevel.trend.service.CategoryService;
import cn.velmevel.trend.service.DataService;
import cn.velmevel.trend.service.FavorService;
import cn.velmevel.trend.service.IndexCategoryService;
import cn.velmevel.trend.service.IndexDataService;
import cn.velmevel.trend.service.IndexService;
import cn.velmevel.trend.service.LoginService;
import cn.velmevel.trend.service.SimulateService;
import cn.velmevel.trend.util.Constant;
import cn.velmevel.trend.util.DataZoomUtil;
import cn.velmevel.trend.util.ResultComparator;
import cn.velmevel.trend.util.ThreadPoolUtil4Trend;
import cn.velmevel.trend.util.ThreadPoolUtil4TrendSynchronized;
import cn.hutool.core.convert.Convert;
import cn.hutool.core.date.BetweenFormater;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.date.TimeInterval;
import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.core.util.StrUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

@Controller
public class BatchController {
	/**
	 * Shared by every request and worker thread: the last published percent and elapsed seconds.
	 * Each run resets prePer to zero before it starts.
	 */
	static private long prePer = 0;
	static private long preElapsedSecond = 0;
	static private long currentPer = 0;
	/**
	 * Read by each "normal" mode task just before it runs, so clearing it skips tasks still
	 * waiting in that pool. "fast" mode tasks never check it.
	 */
	static public boolean allowBatch = true;

	@Autowired
	DataService dataService;
	@Autowired
	FavorService favorService;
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
	SimulateController simulateController;

	SseEmitter emitter;

	/**
	 * Latest progress map, with type "progress", per and perHtml. Worker threads replace it and
	 * checkProgress reads it, so only one batch run can be tracked at a time.
	 */
	public static Map perHtml = null;
	/**
	 * Set to the progress map only once a run is finished or a cached result is reused, so pollers
	 * can use it as the completion marker.
	 */
	public static Map perHtml100 = null;
	/**
	 * The current page of results. Runs set it to the first page, and batchResultByPage replaces
	 * it with the page asked for.
	 */
	public static Map pagedResults = null;
	/**
	 * Full result map of the last finished or cached run, including its results list and
	 * tempFileName. Paging is cut from this map.
	 */
	public static Map allResults = null;

	public static String perHtmlFormat = "{}/{} {}% 已花时长：{} 还需时长: {} 预计总时长: {} 回测速度: {} 条/秒";
	{
		// The instance initializer writes this static field each time a controller is built, and
		// the last assignment wins. Its seven placeholders are filled in order: completed count,
		// total, percent, elapsed time, remaining time (inside a hidden span), predicted total
		// time and rate per second.
		perHtmlFormat = "进度:{}/{}<br>百分比: {}%<br> 已回测时长：{}<br> 还需要时长: {}<br> 预计总时长: {}<br> 回测速度: {} 条/秒";
		perHtmlFormat = "{}/{} {}% {}<span class='hidden'>{}</span>/{} {}条/秒";
	}

	@ResponseBody
	@GetMapping("/batchResultByPage/{startPage}")
	public Map batchResultByPage(@PathVariable("startPage") int startPage) {
		// Pages the stored full result and stores the page back into the shared field, so later
		// checkProgress calls return this page and not the first one.
		pagedResults = BatchControllerHelper.cutPage(startPage, allResults);
		BatchControllerHelper.setupFavors(pagedResults, favorService);
		return pagedResults;
	}

	/**
	 * 返回进度信息 perHtml, 可能是在遍历计算中 也可能是计算完毕，涉及到按页查看结果
	 *
	 * @return
	 */
	@ResponseBody
	@GetMapping("/checkProgress")
	public Map checkProgress() {
		// Builds a fresh snapshot of the three shared fields. Any of them may be null while a run
		// is still going or before any run has started.
		Map m = new HashMap();
		m.put("perHtml", perHtml);
		m.put("perHtml100", perHtml100);
		m.put("results", pagedResults);
		return m;
	}

	@ResponseBody
	@PostMapping("/disallowBatch")
	public String disalloBatch() {
		// Both toggles return null, so with @ResponseBody the body is empty. Only the flag change
		// matters.
		allowBatch = false;
		return null;
	}

	@ResponseBody
	@GetMapping("/allowBatch")
	public String allowBatch() {
		allowBatch = true;
		return null;
	}

	/**
	 * Sweeps combinations for one target. It counts them first so the progress percent has a fixed
	 * denominator, then queues one simulation per combination and returns at once, while the work
	 * goes on in the pool.
	 */
	@ResponseBody
	@GetMapping("/maSingleTarget/{categoryCode}/{infoCode}/{buyThreshold}/{sellThreshold}/{serviceCharge}/{startDate}/{endDate}/{startMa}/{endMa}/{startDirMa}/{endDirMa}/{cpuMode}/{longShortTypes}")
	public String maSingleTarget(@PathVariable("infoCode") String infoCode, @PathVariable("categoryCode") String categoryCode,
			@PathVariable("buyThreshold") float buyThresholdParam, @PathVariable("sellThreshold") float sellThresholdParam,
			@PathVariable("serviceCharge") float serviceCharge, @PathVariable("startDate") String strStartDate,
			@PathVariable("endDate") String strEndDate, @PathVariable("startMa") int startMa, @PathVariable("endMa") int endMa,
			@PathVariable("startDirMa") int startDirMa, @PathVariable("endDirMa") int endDirMa,
			@PathVariable("cpuMode") String cpuMode, @PathVariable("longShortTypes") String longShortTypes, Model m)
			throws Exception {
		System.out.println("maSingleTarget called");
		System.out.println("longShortTypes:" + longShortTypes);

		// Clear the previous run's shared state first, so pollers do not see old progress or
		// results mixed into this run.
		prePer = 0;
		perHtml = null;
		perHtml100 = null;
		pagedResults = null;
		allResults = null;

		// The cache key holds every sweep parameter, so a change to any of them gives a separate
		// cache entry.
		String key = StrUtil.format("ma_single_target_{}_{}_{}_{}_{}_{}_{}_{}_{}_{}_{}_{}", categoryCode, infoCode,
				buyThresholdParam, sellThresholdParam, serviceCharge, strStartDate, strEndDate, startMa, endMa,
				longShortTypes, startDirMa, endDirMa);
		// Checked only when a start date is given. An empty date range publishes a finished 100%
		// state and an empty result list, so the polling page stops and shows the message.
		if (!StrUtil.isBlankOrUndefined(strStartDate)) {
			List<Data> allDatas = dataService.filterByDateRange(categoryCode, infoCode, strStartDate, strEndDate, true);
			if (allDatas.isEmpty()) {

				Map<String, Object> mapPerHtml = new HashMap<>();
				mapPerHtml.put("type", "progress");
				mapPerHtml.put("per", 100);
				mapPerHtml.put("perHtml", "当前日期范围没有数据,请重新选择日期范围,或者选择 品种始末日期");
				perHtml = mapPerHtml;
				perHtml100 = mapPerHtml;

				pagedResults = new HashMap<>();
				pagedResults.put("type", "simulateResults");
				pagedResults.put("results", new ArrayList<>());

				return "";
			}
		}
		System.out.println("key:" + key);

		if (FileCacheUtil.contain(key)) {
			BatchControllerHelper.setTempMessage("检测到近期有相同参数的回测, 读取缓存中");
		}

		Map cacheInFile = FileCacheUtil.get(key);

		// On a cache hit the map is written to a temp file again, and it is published as already
		// complete, with total/total as the progress text.
		if (cacheInFile != null) {

			String tempFileName = LocalSaveTempUtil.saveTempSameTarget(cacheInFile);
			cacheInFile.put("tempFileName", tempFileName);

			allResults = cacheInFile;
			int total = BatchControllerHelper.getTotal(allResults);

			pagedResults = BatchControllerHelper.cutPage(allResults);
			System.out.println(BatchControllerHelper.getTotal(pagedResults));

			Map<String, Object> mapPerHtml = new HashMap<>();
			mapPerHtml.put("type", "progress");
			mapPerHtml.put("per", 100);
			mapPerHtml.put("perHtml", total + "/" + total + " 有同样参数的运行结果, 直接使用, 当每日数据更新后,将会重新计算");
			perHtml = mapPerHtml;
			perHtml100 = mapPerHtml;

			return null;
		}
		String[] shortTypes = longShortTypes.split("_");
		System.out.println("longShortTypeArrays:" + Convert.toStr(shortTypes));
		System.out.println("startDirMa:" + startDirMa);
		System.out.println("endDirMa:" + endDirMa);

		// First pass: count the combinations with the same skip rules as the scheduling pass.
		// Example: longShortTypes "a_b" gives 2 types; with ma 5..6 and buy, sell and dirMa ranges
		// of one value each (dirMa 0), the total is 2×2×1×1×1 = 4.
		int tempTotal = 0;
		AtomicInteger aiCount = new AtomicInteger(0);
		long startTime = System.currentTimeMillis();
		for (String longShortType : shortTypes) {

			for (int ma = startMa; ma <= endMa; ma++) {
				// Thresholds step by 0.01f from 1, up for buy and down for sell. Both passes use
				// the same float arithmetic, so their iteration counts match even where rounding
				// drops an end value. A buy limit below 1 or a sell limit above 1 gives no
				// iterations.
				for (float buyThreshold = 1; buyThreshold <= buyThresholdParam; buyThreshold = buyThreshold + 0.01f) {

					for (float sellThreshold = 1; sellThreshold >= sellThresholdParam; sellThreshold = sellThreshold - 0.01f) {
						for (int dirMa = startDirMa; dirMa <= endDirMa; dirMa += 10) {
							// dirMa 0 is always kept. A non-zero dirMa must be at least
							// Constant.minDirMa and strictly larger than ma.
							if (0 != dirMa && dirMa < Constant.minDirMa)
								continue;
							if (dirMa != 0 && dirMa <= ma)
								continue;
							tempTotal++;
						}
					}
				}
			}
		}

		// Tasks on several pool threads add to this list concurrently, so it is wrapped as
		// synchronized.
		List<Map> allResult = Collections.synchronizedList(new ArrayList<>());
		// Copied into an effectively final local because tempTotal is changed above and the
		// anonymous tasks cannot capture it.
		int total = tempTotal;
		// Second pass: the same filters in a different loop order. dirMa is the outer loop here,
		// so the minDirMa check can skip a whole dirMa value early.
		for (int dirMa = startDirMa; dirMa <= endDirMa; dirMa += 10) {
			if (0 != dirMa && dirMa < Constant.minDirMa)
				continue;
			for (String longShortType : longShortTypes.split("_")) {

				for (int ma = startMa; ma <= endMa; ma++) {
					if (dirMa != 0 && dirMa <= ma)
						continue;
					for (float buyThreshold = 1; buyThreshold <= buyThresholdParam; buyThreshold = buyThreshold + 0.01f) {

						for (float sellThreshold = 1; sellThreshold >= sellThresholdParam; sellThreshold = sellThreshold
								- 0.01f) {
							// The loop variables change every iteration and so cannot be captured.
							// Per-iteration string copies are what each task receives.
							String strMa = String.valueOf(ma);
							String strBuyThreshold = String.valueOf(buyThreshold);
							String strSellThreshold = String.valueOf(sellThreshold);
							String strDirMa = String.valueOf(dirMa);
							Runnable r = new Runnable() {
								public void run() {
									try {
										boolean batch = true;
										boolean useCache = true;
										boolean requireDetail = false;
										// A simulation that throws is still counted, so the run reaches 100.
										try {
											Map<String, Object> map = simulateController.simulate(infoCode, categoryCode, strMa,
													strDirMa, strBuyThreshold, strSellThreshold, serviceCharge, strStartDate,
													strEndDate, batch, requireDetail, useCache, longShortType);
											// Only non-null maps are kept as results.
											if (null == map)
												return;
											allResult.add(map);
										} catch (Exception e) {
											BatchControllerHelper.setTempMessage("服务端出现异常：" + e.getMessage());
											e.printStackTrace();
										}
										// Integer percent of finished tasks. Example: total 250,
										// 30th completion → 30*100/250 = 12. Only the task whose
										// count equals total reaches 100.
										int per = aiCount.incrementAndGet() * 100 / total;
										// Throttles updates to every tenth completion, plus the
										// final one. Example: completion 25 is skipped, completion
										// 30 publishes.
										if (aiCount.get() % 10 != 0 && 100 != per)
											return;
										prePer = per;
										long currentTime = System.currentTimeMillis();
										long elapsedTime = currentTime - startTime;
										long elapsedSecond = elapsedTime / 1000;
										preElapsedSecond = elapsedSecond;
										// Remaining time extrapolates the average so far. Example:
										// total 200, done 50, elapsed 10000 ms → left 150, rate
										// 3.0, leftTime 30000, predicted 40000. These reads of the
										// shared counter may already include other threads'
										// completions.
										long left = total - aiCount.get();
										float leftRate = (left + 0.0f) / aiCount.get();
										long leftTime = (long) (leftRate * elapsedTime);
										long predictTotalTime = elapsedTime + leftTime;
										String elapsedTimeDesc = new BetweenFormater(elapsedTime, BetweenFormater.Level.SECOND).format();
										String leftTimeDesc = new BetweenFormater(leftTime, BetweenFormater.Level.SECOND).format();
										String predictTotalTimeDesc = new BetweenFormater(predictTotalTime, BetweenFormater.Level.SECOND).format();

										// Completions per second. Math.max keeps the divisor at
										// least 1 when less than a millisecond has passed.
										// Example: 50 done in 10000 ms → 5.
										long frequent = ((aiCount.get() * 1000) / Math.max(1, elapsedTime));

										String perHtml = StrUtil.format(perHtmlFormat, aiCount.get(), total, per, elapsedTimeDesc,
												leftTimeDesc, predictTotalTimeDesc, frequent);

										Map<String, Object> mapPerHtml = new HashMap<>();
										mapPerHtml.put("type", "progress");
										mapPerHtml.put("per", per);
										mapPerHtml.put("perHtml", perHtml);
										BatchController.perHtml = mapPerHtml;

										// Finalization runs in the single task that took the
										// counter to total, after that task's own result has been
										// added.
										if (100 == per) {
											BatchControllerHelper.setTempMessage("即将完成, 数据整理中");
											// A comparator failure is only logged, so results are
											// still published unsorted and not lost.
											try {
												Collections.sort(allResult, new ResultComparator());
											} catch (Exception e) {
												e.printStackTrace();
											}
											Map<String, Object> resultMap = new HashMap<>();

											resultMap.put("type", "simulateResults");

											resultMap.put("results", allResult);
											BatchControllerHelper.setTempMessage("即将完成, 保存缓存中");
											// The temp file name is stored in the same map that
											// goes into the file cache and allResults.
											String tempFileName = LocalSaveTempUtil.saveTempSameTarget(resultMap);
											resultMap.put("tempFileName", tempFileName);

											allResults = resultMap;
											FileCacheUtil.put(key, allResults);

											pagedResults = BatchControllerHelper.cutPage(allResults);

											BatchController.perHtml = mapPerHtml;
											// perHtml100 is assigned after allResults and
											// pagedResults, so a poller that sees it can read the
											// results.
											perHtml100 = mapPerHtml;
										}
									} catch (Exception e) {
										BatchControllerHelper.setTempMessage("服务端出现异常：" + e.getMessage());
										e.printStackTrace();
									}
								}
							};

							// Matches "fast" and any suffix of it. A cpuMode that matches neither
							// this nor "normal" queues no task for the combination.
							if ("fast".endsWith(cpuMode)) {
								ThreadPoolUtil4Trend.execute(r);
							}

							if ("normal".endsWith(cpuMode)) {
								// Wraps the task so the allowBatch flag is checked when it
								// actually runs and not when it is queued. The 100 ms sleep after
								// each task holds a pool thread briefly and spaces out the
								// simulations.
								Runnable r2 = new Runnable() {
									public void run() {
										if (!BatchController.allowBatch) {
											return;
										}
										r.run();
										ThreadUtil.sleep(100);
									}
								};
								ThreadPoolUtil4TrendSynchronized.execute(r2);
							}
						}
					}
				}
			}
		}
		return "";
	}

	/**
	 * 同参数多品种回测批处理
	 * 
	 * @return
	 * @throws Exception
	 */
	@ResponseBody
	@GetMapping("/maSingleParam/{categoryCode}/{buyThreshold}/{sellThreshold}/{serviceCharge}/{startDate}/{endDate}/{ma}/{dirMa}/{cpuMode}/{longShortType}")
	public String maSingleParam(@PathVariable("categoryCode") String categoryCode,
			@PathVariable("buyThreshold") float buyThresholdParam, @PathVariable("sellThreshold") float sellThresholdParam,
			@PathVariable("serviceCharge") float serviceCharge, @PathVariable("startDate") String strStartDate,
			@PathVariable("endDate") String strEndDate, @PathVariable("ma") String ma, @PathVariable("dirMa") String dirMa,
			@PathVariable("cpuMode") String cpuMode, @PathVariable("longShortType") String longShortType, Model m)
			throws Exception {

			// The key includes the category code and every shared parameter, and it is the same
			// key used when the result is saved below.
			String key = StrUtil.format("ma_single_param_{}_{}_{}_{}_{}_{}_{}_{}_{}", categoryCode, buyThresholdParam, sellThresholdParam,
						serviceCharge, strStartDate, strEndDate, ma, longShortType, dirMa);

			// Same reset of shared state as in the single-target sweep.
			prePer = 0;
			perHtml = null;
			perHtml100 = null;
			pagedResults = null;
			allResults = null;

			if (FileCacheUtil.contain(key)) {
				BatchControllerHelper.setTempMessage("检测到近期有相同参数的回测, 读取缓存中");
			}

			Map cacheInFile = FileCacheUtil.get(key);

			if (cacheInFile != null) {

				// A cached map is saved to a temp file again, paged, marked with favors on the
				// first page and published as 100%.
				String tempFileName = LocalSaveTempUtil.saveTempSameParam(cacheInFile);
				cacheInFile.put("tempFileName", tempFileName);

				allResults = cacheInFile;
				pagedResults = BatchControllerHelper.cutPage(allResults);

				BatchControllerHelper.setupFavors(pagedResults, favorService);

				int total = BatchControllerHelper.getTotal(allResults);
				Map<String, Object> mapPerHtml = new HashMap<>();
				mapPerHtml.put("type", "progress");
				mapPerHtml.put("per", 100);
				mapPerHtml.put("perHtml", total + "/" + total + " 有同样参数的运行结果,直接使用,当每日数据更新后,将会重新计算");
				perHtml = mapPerHtml;
				perHtml100 = mapPerHtml;

				return null;
			}
			List<Map> allResult = Collections.synchronizedList(new ArrayList<>());

			System.out.println("maSingleParam called");
			int tempTotal = 0;
			AtomicInteger aiCount = new AtomicInteger(0);
			long startTime = System.currentTimeMillis();
			// Total is the number of infos across all returned categories, counting duplicates if
			// an info appears in more than one category.
			List<Category> categorys = categoryService.listCategorys(categoryCode);
			for (Category category : categorys) {
				List<Info> infos = category.getInfos();
				for (Info info : infos) {
					tempTotal++;
				}
			}

			int total = tempTotal;
			// ma and dirMa are already strings, so String.valueOf leaves them unchanged. The
			// thresholds become their float text.
			String strMa = String.valueOf(ma);
			String strBuyThreshold = String.valueOf(buyThresholdParam);
			String strSellThreshold = String.valueOf(sellThresholdParam);
			String strDirMa = String.valueOf(dirMa);

			for (Category category : categorys) {
				List<Info> infos = category.getInfos();
				for (Info info : infos) {
					String infoCode = info.getCode();
					Runnable r = new Runnable() {
						public void run() {
							try {
								// The local shadows the parameter. For a "favor-" category the
								// real category code comes from the info's meta details, because
								// the favor code itself is not a data category.
								String categoryCode = category.getCode();
								if (categoryCode.startsWith("favor-")) {
									categoryCode = (String) info.getMeta().getDetails().get("categoryCode");

								}
								boolean batch = true;
								boolean useCache = true;
								// Per-run detail is asked for only when total is within
								// Constant.murgeMinNumber, because the merged curve below needs
								// it.
								boolean requireDetail = total <= Constant.murgeMinNumber;

								// A target whose simulation throws is still counted, so the run reaches 100.
								try {
									Map<String, Object> map = simulateController.simulate(infoCode, categoryCode, strMa, strDirMa,
											strBuyThreshold, strSellThreshold, serviceCharge, strStartDate, strEndDate, batch,
											requireDetail, useCache, longShortType);
									if (null == map)
										return;
									// Results without a "number" key, or with zero or null, are
									// left out of the list but still counted toward progress.
									if (map.containsKey("number")) {
										Integer number = (Integer) map.get("number");
										if (null != number && number != 0)
											allResult.add(map);
									}
								} catch (Exception e) {
									BatchControllerHelper.setTempMessage("服务端出现异常：" + e.getMessage());
									e.printStackTrace();
								}

								// Percent, throttling and time estimate work as in the
								// single-target sweep: integer percent, an update every tenth
								// completion or at 100, and linear extrapolation for the remaining
								// time.
								int per = aiCount.incrementAndGet() * 100 / total;
								if (aiCount.get() % 10 != 0 && 100 != per)
									return;
								prePer = per;
								long currentTime = System.currentTimeMillis();
								long elapsedTime = currentTime - startTime;
								long elapsedSecond = elapsedTime / 1000;
								preElapsedSecond = elapsedSecond;
								long left = total - aiCount.get();
								float leftRate = (left + 0.0f) / aiCount.get();
								long leftTime = (long) (leftRate * elapsedTime);
								long predictTotalTime = elapsedTime + leftTime;
								String elapsedTimeDesc = new BetweenFormater(elapsedTime, BetweenFormater.Level.SECOND).format();
								String leftTimeDesc = new BetweenFormater(leftTime, BetweenFormater.Level.SECOND).format();
								String predictTotalTimeDesc = new BetweenFormater(predictTotalTime, BetweenFormater.Level.SECOND).format();

								long frequent = ((aiCount.get() * 1000) / Math.max(1, elapsedTime));

								String perHtml = StrUtil.format(perHtmlFormat, aiCount.get(), total, per, elapsedTimeDesc,
										leftTimeDesc, predictTotalTimeDesc, frequent);

								Map<String, Object> mapPerHtml = new HashMap<>();
								mapPerHtml.put("type", "progress");
								mapPerHtml.put("per", per);
								mapPerHtml.put("perHtml", perHtml);
								BatchController.perHtml = mapPerHtml;
								// Finalization, run once by the task whose count equals total.
								// Each intervalRestart call prints the time since the previous
								// mark.
								if (100 == per) {
									TimeInterval ti = DateUtil.timer();
									Collections.sort(allResult, new ResultComparator());
									System.out.println("sort takes time:" + ti.intervalRestart());
									Map<String, Object> resultMap = new HashMap<>();
									resultMap.put("type", "simulateResults");
										// For small runs, merges the detailed results into
										// combined curves. The largest drop fields are filled from
										// the merge output, or set to "n/a" and "0" when that
										// output is null.
										if (total <= Constant.murgeMinNumber) {
											BatchControllerHelper.setTempMessage("即将完成, 计算组合曲线中");

											System.out.println("allResult.size():" + allResult.size());
											Map calcMurgedLineResult = BatchControllerHelper.calcMurgedLine(allResult);
											resultMap.put("allDates", calcMurgedLineResult.get("allDates"));
											resultMap.put("avgIndexIncome", calcMurgedLineResult.get("avgIndexIncome"));
											resultMap.put("avgTrendIncome", calcMurgedLineResult.get("avgTrendIncome"));
											ProfitMaxLost pml = (ProfitMaxLost) calcMurgedLineResult.get("pml");
											DataMaxLost dml = (DataMaxLost) calcMurgedLineResult.get("dml");
											if (null != pml) {
												resultMap.put("maxLostStartDate", pml.getStartProfit().getDate());
												resultMap.put("maxLostStartValue", pml.getStartProfit().getValue());
												resultMap.put("maxLostEndDate", pml.getEndProfit().getDate());
												resultMap.put("maxLostEndValue", pml.getEndProfit().getValue());
												resultMap.put("maxLostValue", pml.getValue());
											} else {
												resultMap.put("maxLostStartDate", "n/a");
												resultMap.put("maxLostEndDate", "n/a");
												resultMap.put("maxLostValue", "0");

											}
											if (null != dml) {
												resultMap.put("maxDataLostStartDate", dml.getStartData().getDate());
												resultMap.put("maxDataLostStartValue", dml.getStartData().getClosePoint());
												resultMap.put("maxDataLostEndDate", dml.getEndData().getDate());
												resultMap.put("maxDataLostEndValue", dml.getEndData().getClosePoint());
												resultMap.put("maxDataLostValue", dml.getValue());
											} else {
												resultMap.put("maxDataLostStartDate", "n/a");
												resultMap.put("maxDataLostEndDate", "n/a");
												resultMap.put("maxDataLostValue", "0");

											}
							
											System.out.println("calcMurgedLine takes time:" + ti.intervalRestart());

										}		

									// The averages are computed for every run size from the kept
									// results only.
									float indexIncomeTotalAvg = BatchControllerHelper.calcIndexIncomeTotalAvg(allResult);
									float trendIncomeTotalAvg = BatchControllerHelper.calcTrendIncomeTotalAvg(allResult);
									resultMap.put("indexIncomeTotalAvg", indexIncomeTotalAvg);
									resultMap.put("trendIncomeTotalAvg", trendIncomeTotalAvg);
									resultMap.put("results", allResult);
										// Only large runs are stored in the file cache, so a small
										// run with the same key is computed again next time.
										if (total > Constant.murgeMinNumber) {
											BatchControllerHelper.setTempMessage("即将完成, 保存缓存中");
											FileCacheUtil.put(key, resultMap);
										}
									System.out.println("save to filecache takes time:" + ti.intervalRestart());
									// The temp file is saved for every run size, and its name is
									// put into the result map before publishing.
									String tempFileName = LocalSaveTempUtil.saveTempSameParam(resultMap);
									resultMap.put("tempFileName", tempFileName);
									System.out.println("saveTempSameParam takes time:" + ti.intervalRestart());
									allResults = resultMap;
									pagedResults = BatchControllerHelper.cutPage(allResults);

									BatchControllerHelper.setupFavors(pagedResults, favorService);
									System.out.println("setupFavors takes time:" + ti.intervalRestart());

									BatchController.perHtml = mapPerHtml;
									// Progress is published as complete only after allResults,
									// pagedResults and the favor marks are set.
									perHtml100 = mapPerHtml;
									System.out.println("finish rest:" + ti.intervalRestart());
									System.out.println("finished");

								}
							} catch (Exception e) {
								BatchControllerHelper.setTempMessage("服务端出现异常：" + e.getMessage());
								e.printStackTrace();
							}
						}
					};
					// cpuMode is dispatched the same way as in the single-target sweep.
					if ("fast".endsWith(cpuMode)) {
						ThreadPoolUtil4Trend.execute(r);
					}
					if ("normal".endsWith(cpuMode)) {
						Runnable r2 = new Runnable() {
							public void run() {
								if (!BatchController.allowBatch) {
									return;
								}
								r.run();
								ThreadUtil.sleep(100);
							}
						};
						ThreadPoolUtil4TrendSynchronized.execute(r2);
					}
				}
			}
			return "";
	}

	/**
	 * Fills the model for the same-target batch view. It needs the display name and the earliest
	 * date of the target's data to build the zoom ranges.
	 */
	@GetMapping("/maSameTargetPage/{categoryCode}/{infoCode}/{buyThreshold}/{sellThreshold}/{startDate}/{endDate}/{ma}/{dirMa}")
	public String maSameTargetPage(@PathVariable("infoCode") String infoCode,
			@PathVariable("categoryCode") String categoryCode, @PathVariable("buyThreshold") float buyThreshold,
			@PathVariable("sellThreshold") float sellThreshold, @PathVariable("startDate") String strStartDate,
			@PathVariable("endDate") String strEndDate, @PathVariable("ma") String ma, @PathVariable("dirMa") String dirMa, Model m)
			throws Exception {
		String dataName = dataService.getName(categoryCode, infoCode);
		String categoryName = categoryService.getName(categoryCode);
		String targetName = StrUtil.format("{} - {}- ({})", categoryName, dataName, infoCode);
		List<Data> allDatas = dataService.getDatas(categoryCode, infoCode, true);
		String veryStartDate;
		// The first item's date is used as the earliest date, and the requested start date stands
		// in when no data comes back.
		if (!allDatas.isEmpty()) {
			veryStartDate = allDatas.get(0).getDate();
		} else {
			veryStartDate = strStartDate;
		}

		List<Map<String, String>> dataZooms = DataZoomUtil.calcDataZooms4SameTargetBatch(veryStartDate);

		m.addAttribute("dataZooms", dataZooms);

		m.addAttribute("categoryCode", categoryCode);
		m.addAttribute("infoCode", infoCode);
		m.addAttribute("strStartDate", strStartDate);
		m.addAttribute("strEndDate", strEndDate);
		m.addAttribute("targetName", targetName);

		m.addAttribute("ma", ma);
		m.addAttribute("dirMa", dirMa);

		return "batch_ma_same_target";
	}

	/**
	 * 同方法同参数批处理页面
	 * 
	 * @return
	 * @throws Exception
	 */
	@GetMapping("/maSameParamPage/{categoryCode}/{infoCode}/{ma}/{buyThreshold}/{sellThreshold}/{startDate}/{endDate}/{favorid}/{dirMa}")
	public String maSameParamPage(@PathVariable("infoCode") String infoCode,
			@PathVariable("categoryCode") String categoryCode, @PathVariable("ma") int ma,
			@PathVariable("buyThreshold") float buyThreshold, @PathVariable("sellThreshold") float sellThreshold,
			@PathVariable("startDate") String strStartDate, @PathVariable("endDate") String strEndDate,
			@PathVariable("favorid") String favorid, @PathVariable("dirMa") String dirMa, Model m) throws Exception {

		// Fills the model for the same-parameter batch view, with target names, zoom ranges and
		// the category list to choose from.
		String dataName = dataService.getName(categoryCode, infoCode);
		String categoryName = categoryService.getName(categoryCode);
		String targetName = StrUtil.format("{} - {}- ({})", categoryName, dataName, infoCode);

		List<Map<String, String>> dataZooms = DataZoomUtil.calcDataZooms4SameParamBatch();

		m.addAttribute("categoryCode", categoryCode);
		m.addAttribute("infoCode", infoCode);
		m.addAttribute("ma", ma);
		m.addAttribute("strStartDate", strStartDate);
		m.addAttribute("strEndDate", strEndDate);
		m.addAttribute("targetName", targetName);
		m.addAttribute("favorid", favorid);
		m.addAttribute("dirMa", dirMa);
		m.addAttribute("dataZooms", dataZooms);
		List<Category> allCategorys = categoryService.listAllCategorysWithNumberOnlyAndFavor();
		// The list is reversed in place, so firstCategoryCode is the last category of the
		// service's order. The list must not be empty, or get(0) throws.
		Collections.reverse(allCategorys);
		m.addAttribute("firstCategoryCode", allCategorys.get(0).getCode());
		m.addAttribute("allCategorys", allCategorys);
		// The view receives the detail threshold, so it shows which runs will get the merged
		// curve.
		m.addAttribute("murgeMinNumber", Constant.murgeMinNumber);
		return "batch_ma_same_param";
	}

}
