/*
 * Base for engine tests: it clears earlier state in the working folder, writes category lists and
 * synthetic series into the release folder, and calls StatisUtil.makeStatic. Subclasses get a
 * TestRestTemplate bound to the random port.
 */
package cn.velmevel.trend;

import cn.velmevel.trend.util.Constant;
import cn.velmevel.trend.util.StatisUtil;
import cn.hutool.core.date.DateField;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;

import java.io.File;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * The web engine on a random port, over series written into the working folder (target/test-work)
 * before it starts: index 399006 and 000300, future AU0.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = Application.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class EngineTest {
    private static boolean prepared = false;

    @Autowired
    protected TestRestTemplate rest;

    @BeforeClass
    public static void prepareWorkingFolder() {
        if (prepared)
            return;
        // Deletes these six entries left by earlier runs, files or folders alike.
        for (String name : new String[]{"download", "fileCache", "localSaveTemp", "localSave", "favor.json", "velmevel_trend.db"})
            FileUtil.del(new File(Constant.getUserDirFolder(), name));
        writeSeries("index", "[{\"code\":\"399006\",\"name\":\"创业板指\"},{\"code\":\"000300\",\"name\":\"沪深300\"}]", "399006", "000300");
        writeSeries("future", "[{\"code\":\"AU0\",\"name\":\"沪金连续\"}]", "AU0");
        // The stock list is empty and no codes are given, so no stock series file is written.
        writeSeries("stock", "[]");
        StatisUtil.makeStatic();
        prepared = true;
    }

    /**
     * 400 days from 2023-01-01, newest first, as the data files hold them: a wave around a rising
     * line, so moving averages cross it both ways.
     */
    static void writeSeries(String category, String list, String... codes) {
        File release = Constant.getReleaseFolder();
        FileUtil.writeUtf8String(list, new File(release, category + ".json"));
        for (int c = 0; c < codes.length; c++) {
            StringBuilder sb = new StringBuilder("[");
            Date start = DateUtil.parse("2023-01-01");
            // Counting i down writes the newest date first; the comma is left off only after i =
            // 0, the oldest day, 2023-01-01.
            for (int i = 399; i >= 0; i--) {
                String date = DateUtil.format(DateUtil.offset(start, DateField.DAY_OF_MONTH, i), "yyyy-MM-dd");
                // Series c shifts the wave by 7c days. E.g. c = 0, i = 0 gives 1000; at i = 399
                // the line adds 399, so the newest close lies between 1249 and 1549.
                double close = 1000 + 150 * Math.sin((i + 7 * c) / 20.0) + i;
                sb.append(String.format("{\"date\":\"%s\",\"closePoint\":%.2f}%s", date, close, i > 0 ? "," : ""));
            }
            // Each series is JSON written as {category}/{code}.txt in the release folder.
            FileUtil.writeUtf8String(sb.append("]").toString(), new File(release, category + "/" + codes[c] + ".txt"));
        }
    }
}
