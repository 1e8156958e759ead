package cn.velmevel.trend.web;

import cn.velmevel.trend.EngineTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Index infos, index categories and their links in the SQLite file.
 */
public class IndexAdminTest extends EngineTest {

    private int add(String path, String name, String code) {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("name", name);
        form.add("code", code);
        return (Integer) rest.postForObject(path, form, Map.class).get("id");
    }

    private Map<String, List<String>> indexs() {
        Map<String, List<String>> result = new LinkedHashMap<>();
        for (Map c : (List<Map>) rest.getForObject("/indexs", Map.class).get("indexCategorys")) {
            List<String> codes = new ArrayList<>();
            for (Map i : (List<Map>) c.get("infos"))
                codes.add((String) i.get("code"));
            result.put((String) c.get("name"), codes);
        }
        return result;
    }

    @Test
    public void testCrudLinkAndIndexs() {
        int gem = add("/indexInfos", "创业板", "399006");
        int csi = add("/indexInfos", "沪深300", "000300");
        int cid = add("/indexCategorys", "宽基", "kj");

        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("name", "创业板指");
        form.add("code", "399006");
        rest.exchange("/indexInfos/" + gem, HttpMethod.PUT, new HttpEntity<>(form, new HttpHeaders()), Map.class);
        assertEquals("创业板指", rest.getForObject("/indexInfos/" + gem, Map.class).get("name"));
        Map page = rest.getForObject("/indexInfos?start=0&size=5", Map.class);
        assertEquals(csi, ((List<Map>) page.get("content")).get(0).get("id"));

        rest.getForObject("/link/" + gem + "/" + cid, String.class);
        rest.getForObject("/link/" + gem + "/" + cid, String.class);
        rest.getForObject("/link/" + csi + "/" + cid, String.class);
        assertEquals(2, ((List) rest.getForObject("/links", List.class)).size());
        Map<String, List<String>> indexs = indexs();
        assertEquals("[所有指数, 宽基]", indexs.keySet().toString());
        assertEquals("[000300, 399006]", indexs.get("宽基").toString());

        rest.getForObject("/delink/" + csi + "/" + cid, String.class);
        assertEquals("[399006]", indexs().get("宽基").toString());
        rest.getForObject("/delink/" + gem + "/" + cid, String.class);
        assertNull(indexs().get("宽基"));

        rest.delete("/indexInfos/" + csi);
        rest.delete("/indexCategorys/" + cid);
        assertNull(rest.getForObject("/indexCategorys/" + cid, Map.class));
        assertEquals("[399006]", indexs().get("所有指数").toString());
    }
}
