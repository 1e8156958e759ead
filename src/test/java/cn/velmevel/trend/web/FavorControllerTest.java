/*
 * Exercises the favour endpoints on the live app: adding with refusal of duplicate names, binding
 * and unbinding series with an in flag per favour, renaming, deleting, adds from several threads
 * at once, and details for a series absent from the data. Each test deletes the favours it made,
 * so the shared data stays as it was for other tests.
 */
package cn.velmevel.trend.web;

import cn.velmevel.trend.EngineTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class FavorControllerTest extends EngineTest {

    /**
     * Scans the whole list by name and gives null when none matches, which is how renames and
     * deletes are checked.
     */
    private Map favor(String name) {
        for (Map f : (List<Map>) rest.getForObject("/favors", List.class))
            if (name.equals(f.get("name")))
                return f;
        return null;
    }

    /**
     * A PUT with no body, since the new name travels in the path.
     */
    private String put(String path) {
        return rest.exchange(path, HttpMethod.PUT, null, String.class).getBody();
    }

    @Test
    public void testAddBindUnbindRenameDelete() {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("name", "自选");
        rest.postForObject("/favors", form, String.class);
        // Adding a name that exists answers with the text "duplicated" and adds nothing.
        assertEquals("duplicated", rest.postForObject("/favors", form, String.class));
        String id = (String) favor("自选").get("id");

        Map bound = rest.getForObject("/bindFavor/" + id + "/index_399006", Map.class);
        for (Map f : (List<Map>) bound.get("favors"))
            assertEquals(id.equals(f.get("id")), f.get("in"));
        Map details = (Map) ((List<Map>) favor("自选").get("metas")).get(0).get("details");
        assertEquals("创业板指", details.get("infoName"));
        assertTrue(details.get("indexIncomeTotal") instanceof Number);
        assertEquals("自选", rest.getForObject("/favors/" + id, Map.class).get("name"));

        // Renaming onto the name of a favour already present is refused the same way.
        assertEquals("duplicated", put("/favors/" + id + "/默认收藏夹"));
        put("/favors/" + id + "/长期");
        assertNull(favor("自选"));

        Map unbound = rest.getForObject("/unbindFavor/" + id + "/index_399006", Map.class);
        for (Map f : (List<Map>) unbound.get("favors"))
            assertFalse((Boolean) f.get("in"));
        assertTrue(((List) favor("长期").get("metas")).isEmpty());

        rest.delete("/favors/" + id);
        assertNull(favor("长期"));
    }

    @Test
    public void testConcurrentAddsAreAllKept() throws Exception {
        List<Thread> threads = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
            form.add("name", "并发" + i);
            // Each thread captures its own form, so all eight names differ.
            threads.add(new Thread(() -> rest.postForObject("/favors", form, String.class)));
        }
        for (Thread t : threads)
            t.start();
        for (Thread t : threads)
            t.join();
        for (int i = 0; i < 8; i++) {
            Map f = favor("并发" + i);
            // A missing name means one concurrent add was lost.
            assertTrue("并发" + i, null != f);
            rest.delete("/favors/" + f.get("id"));
        }
    }

    @Test
    public void testASeriesWithoutStatisticsStillGetsDetails() {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("name", "旧数据");
        String id = (String) rest.postForObject("/favors", form, Map.class).get("id");
        // 000905 is not in the data, as after an update that dropped it
        rest.getForObject("/bindFavor/" + id + "/index_000905", Map.class);
        Map details = (Map) ((List<Map>) favor("旧数据").get("metas")).get(0).get("details");
        assertEquals("000905", details.get("infoCode"));
        // Without statistics, days shows "n/a" while infoCode is still taken from the key.
        assertEquals("n/a", details.get("days"));
        rest.delete("/favors/" + id);
    }
}
