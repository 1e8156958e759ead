/*
 * Requests the simulate endpoint for an index code and checks the JSON map it returns. The path's
 * {code} placeholder is filled from getForObject's last argument. Code 399006 is open without
 * login. Another code returns no body until a login file exists, and is then answered but flagged
 * expired.
 */
package cn.velmevel.trend.web;

import cn.velmevel.trend.EngineTest;
import cn.velmevel.trend.util.Constant;
import cn.hutool.core.io.FileUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SimulateControllerTest extends EngineTest {
    private static String path = "/simulate/index/{code}/20/0/1.01/0.99/0/null/null/false/true/true/onlyLong";

    @Test
    public void testTestEntryGivesTradesProfitsAndFigures() {
        Map r = rest.getForObject(path, Map.class, "399006");
        assertEquals(400, r.get("number"));
        assertEquals(400, ((List) r.get("profits")).size());
        List<Map> trades = (List<Map>) r.get("trades");
        assertFalse(trades.isEmpty());
        assertEquals(trades.size(), ((List) r.get("buyPoints")).size());
        assertEquals(2 * trades.size(), ((List) r.get("tradePoints")).size());
        // A last trade whose sellDate is "n/a" is still open and is not counted, so tradeCount
        // equals trades.size() or one less.
        assertEquals(trades.size() - ("n/a".equals(trades.get(trades.size() - 1).get("sellDate")) ? 1 : 0), r.get("tradeCount"));
        // The expected closes follow 1000 + 150·sin(i/20) + i. The first (i = 0) is 1000, and the
        // last (i = 399) is about 1532.71, giving a total income near 0.5327.
        float first = 1000, last = (float) (1000 + 150 * Math.sin(399 / 20.0) + 399);
        assertEquals((last - first) / first, ((Number) r.get("indexIncomeTotal")).floatValue(), 1e-4);
        assertEquals(2, ((List) r.get("annualProfits")).size());
        assertEquals("创业板指", r.get("infoName"));
        assertEquals(false, r.get("expired"));
    }

    @Test
    public void testOtherTargetsNeedLoginAndAreMarkedExpired() {
        assertNull(rest.getForObject(path, String.class, "000300"));

        File loginFile = Constant.getLoginFile();
        FileUtil.writeUtf8String("{\"unionId\":\"u-0123456789\",\"nickName\":\"tester\"}", loginFile);
        try {
            Map r = rest.getForObject(path, Map.class, "000300");
            assertEquals(400, r.get("number"));
            assertTrue((Boolean) r.get("expired"));
        } finally {
            // The file is deleted in finally so that later tests never see a logged-in state.
            loginFile.delete();
        }
    }
}
