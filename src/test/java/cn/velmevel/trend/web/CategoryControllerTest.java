/*
 * Reads /categorys from the EngineTest data: three categories with index first and 000300 as its
 * first info, keywords as category label, code and name joined by dashes, and a config map whose
 * legend0 is the string "true".
 */
package cn.velmevel.trend.web;

import cn.velmevel.trend.EngineTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class CategoryControllerTest extends EngineTest {

    @Test
    public void testCategorysKeywordsAndConfig() {
        Map r = rest.getForObject("/categorys", Map.class);
        List<Map> categorys = (List<Map>) r.get("categorys");
        assertEquals("index", categorys.get(0).get("code"));
        assertEquals("000300", ((List<Map>) categorys.get(0).get("infos")).get(0).get("code"));
        assertEquals(3, categorys.size());
        assertTrue(((List) r.get("allKeywords")).contains("指数-399006-创业板指"));
        assertEquals("true", ((Map) r.get("config")).get("legend0"));
    }
}
