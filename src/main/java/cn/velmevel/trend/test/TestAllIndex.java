/*
 * Runs the trend simulation for every index-info code against a server on a fixed local port. It
 * prints one tab-separated row per code with the name, annual returns, maximum loss and years, and
 * finally the elapsed seconds. The server must already be running at that address. A single-thread
 * pool runs the requests one after another in list order. The test thread waits for the pool to
 * finish so the method does not return while requests are still pending.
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
import cn.hutool.core.date.TimeInterval;
import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(classes = Application.class, webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT)
public class TestAllIndex {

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

    /**
     * Shared by all tasks. It counts only successful rows, so the final number can end below the
     * list size.
     */
    private AtomicInteger count = new AtomicInteger();

    @Test
    public void init() throws InterruptedException {
        // One core thread, at most one thread, and an unbounded queue, so every task is accepted
        // and run sequentially.
        ThreadPoolExecutor theadPool = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        List<IndexInfo> infos = indexInfoService.list();
        System.out.println(infos.size());
        TimeInterval tt = DateUtil.timer();
        for (IndexInfo info : infos) {
            // Copied into a local per iteration so each anonymous task captures its own code.
            String code = info.getCode();
            theadPool.execute(new Runnable() {

                @Override
                public void run() {

                    // Only the code varies between requests; every other path segment is fixed.
                    String urlFormat = "http://127.0.0.1:9888/trend/simulate/index/{}/20/0/1.00/1.00/0/2014-06-03/2024-06-03/false/false/true/onlyLong";
                    String url = StrUtil.format(urlFormat, code);
                    String html = HttpUtil.get(url);
                    if (JSONUtil.isJson(html)) {

                        JSONObject jo1 = JSONUtil.parseObj(html);
                        String currentIndexName = jo1.getStr("currentIndexName");
                        String trendIncomeAnnual = jo1.getStr("trendIncomeAnnual");
                        String maxLostValue = jo1.getStr("maxLostValue");
                        String years = jo1.getStr("years");
                        String indexIncomeAnnual = jo1.getStr("indexIncomeAnnual");
                        System.out.println(StrUtil.format("{}\t{}\t{}\t{}\t{}\t{}\t{}\t", code, currentIndexName,
                                trendIncomeAnnual, maxLostValue, years, indexIncomeAnnual,count.incrementAndGet()+"/"+infos.size()));

                    } else {
                        System.out.println("code:" + code + " is not working correctly");
                    }
                }
            });

        }
        // shutdown accepts no new tasks but lets the queued ones finish. isTerminated turns true
        // only after the last one ends, which the loop polls once a second.
        theadPool.shutdown();
        while (true) {
            if (theadPool.isTerminated()) {
                // The timer started before queuing, so this covers all requests, including the
                // time they spent waiting in the queue.
                System.out.println("tt.intervalSecond():" + tt.intervalSecond());
                return;
            }
            ThreadUtil.sleep(1000);
        }

    }

}
