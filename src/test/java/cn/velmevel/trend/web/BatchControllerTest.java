/*
 * Runs batch sweeps through the live web app with EngineTest's rest client, polling /checkProgress
 * until it holds both perHtml100 and results. One test sweeps many parameter sets over one series,
 * then reads a sorted page of 20 and repeats the run to see it answered from the stored results.
 * The other sweeps one parameter set over a favour holding one present and one absent series, and
 * expects it to finish with the present one only.
 */
package cn.velmevel.trend.web;

import cn.velmevel.trend.EngineTest;
import cn.hutool.core.thread.ThreadUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class BatchControllerTest extends EngineTest {

    private Map waitForResults() {
        // Up to 300 polls 100 ms apart, about 30 seconds, before giving up.
        for (int i = 0; i < 300; i++) {
            Map progress = rest.getForObject("/checkProgress", Map.class);
            if (null != progress.get("perHtml100") && null != progress.get("results"))
                return progress;
            ThreadUtil.sleep(100);
        }
        throw new AssertionError("the sweep did not reach 100%");
    }

    @Test
    public void testSameTargetSweepReaches100PagesSortedAndRerunsFromCache() {
        String start = "/maSingleTarget/index/399006/1.02/0.98/0/null/null/18/22/0/0/fast/onlyLong_onlyShort";
        rest.getForObject(start, String.class);
        Map progress = waitForResults();
        assertEquals(100, ((Map) progress.get("perHtml100")).get("per"));

        Map page = rest.getForObject("/batchResultByPage/1", Map.class);
        List<Map> results = (List<Map>) page.get("results");
        Map pagination = (Map) page.get("pagination");
        // 5 ma x 3 buy x 3 sell thresholds x 2 directions
        assertEquals(90, pagination.get("totalElements"));
        // 90 results at 20 a page need 5 pages, and pages are numbered from 1.
        assertEquals(5, pagination.get("totalPages"));
        assertEquals(1, pagination.get("number"));
        assertEquals(20, results.size());
        // Each result's total trend income is at least that of the next, so results are sorted
        // highest first.
        for (int i = 1; i < results.size(); i++)
            assertTrue(((Number) results.get(i - 1).get("trendIncomeTotal")).floatValue()
                    >= ((Number) results.get(i).get("trendIncomeTotal")).floatValue());
        assertTrue(null != page.get("tempFileName"));

        // The same parameters again are answered at once from the earlier run, so the progress
        // text already reads 90/90.
        rest.getForObject(start, String.class);
        Map again = rest.getForObject("/checkProgress", Map.class);
        assertTrue(((Map) again.get("perHtml")).get("perHtml").toString().startsWith("90/90 有同样参数的运行结果"));
    }

    @Test
    public void testSameParamSweepOverAFavourCompletesWhenASeriesIsMissing() {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("name", "缺一个");
        // The new favour's id comes back in the JSON answer of the add.
        String id = (String) rest.postForObject("/favors", form, Map.class).get("id");
        rest.getForObject("/bindFavor/" + id + "/index_399006", Map.class);
        // no series 000905 in the data: its simulation throws
        rest.getForObject("/bindFavor/" + id + "/index_000905", Map.class);
        rest.getForObject("/maSingleParam/favor-" + id + "/1.01/0.99/0/null/null/20/0/fast/onlyLong", String.class);
        List<Map> results = (List<Map>) ((Map) waitForResults().get("results")).get("results");
        // The failing series is dropped and the sweep still reaches its end, leaving only the
        // 399006 result.
        assertEquals(1, results.size());
        assertEquals("399006", results.get(0).get("infoCode"));
        rest.delete("/favors/" + id);
    }
}
