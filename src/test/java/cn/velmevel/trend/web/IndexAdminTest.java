/*
 * Exercises the admin endpoints on index infos and index categories, the links between them, and
 * image upload for four kinds of record. /indexs lists a leading 所有指数 group with every info, then
 * each category with the codes of its linked infos, and a category that loses all its infos drops
 * out of that list. Deleting an info or a category removes its links, and deleting a record with
 * an image removes the image file.
 */
package cn.velmevel.trend.web;

import cn.velmevel.trend.EngineTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.ServletContext;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Index infos, index categories and their links in the SQLite file.
 */
public class IndexAdminTest extends EngineTest {
    /**
     * Gives the real folders where uploaded images are written.
     */
    @Autowired
    ServletContext servletContext;

    /**
     * Posts a form with name and code and returns the integer id the server assigns.
     */
    private int add(String path, String name, String code) {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("name", name);
        form.add("code", code);
        return (Integer) rest.postForObject(path, form, Map.class).get("id");
    }

    /**
     * A LinkedHashMap keeps the server's order, so the toString comparisons also check order.
     */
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

    /**
     * Counts all link records.
     */
    private int links() {
        return rest.getForObject("/links", List.class).size();
    }

    @Test
    public void testCrudLinkAndIndexs() {
        int gem = add("/indexInfos", "创业板", "399006");
        int csi = add("/indexInfos", "沪深300", "000300");
        int zz = add("/indexInfos", "中证500", "000905");
        int cid = add("/indexCategorys", "宽基", "kj");
        int growth = add("/indexCategorys", "成长", "cz");

        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("name", "创业板指");
        form.add("code", "399006");
        rest.exchange("/indexInfos/" + gem, HttpMethod.PUT, new HttpEntity<>(form, new HttpHeaders()), Map.class);
        assertEquals("创业板指", rest.getForObject("/indexInfos/" + gem, Map.class).get("name"));
        Map page = rest.getForObject("/indexInfos?start=0&size=2", Map.class);
        // Page 0 of size 2 starts with the last added info, so the newest comes first, and three
        // infos make two pages.
        assertEquals(zz, ((List<Map>) page.get("content")).get(0).get("id"));
        assertEquals(2, page.get("totalPages"));

        for (String link : new String[]{gem + "/" + cid, gem + "/" + cid, gem + "/" + growth, csi + "/" + growth, zz + "/" + growth})
            rest.getForObject("/link/" + link, String.class);
        // Five link calls leave four links, since gem to cid is sent twice and kept once.
        assertEquals(4, links());
        assertEquals("{所有指数=[000300, 000905, 399006], 宽基=[399006], 成长=[000300, 000905, 399006]}", indexs().toString());
        rest.getForObject("/delink/" + zz + "/" + growth, String.class);
        assertEquals("[000300, 399006]", indexs().get("成长").toString());

        // an info and a category with two links each take all their links with them
        rest.delete("/indexInfos/" + gem);
        // gem held two of the three links left after the delink, so only csi to growth remains.
        assertEquals(1, links());
        // 宽基 has lost its only info and is no longer listed.
        assertEquals("{所有指数=[000300, 000905], 成长=[000300]}", indexs().toString());
        rest.getForObject("/link/" + zz + "/" + growth, String.class);
        rest.delete("/indexCategorys/" + growth);
        // growth is relinked to zz so it has two links when deleted, and both go with it.
        assertEquals(0, links());
        // A deleted category comes back as an empty body, read as null.
        assertNull(rest.getForObject("/indexCategorys/" + growth, Map.class));
        assertEquals("{所有指数=[000300, 000905]}", indexs().toString());
        rest.delete("/indexCategorys/" + cid);
    }

    @Test
    public void testUploadedImagesAreSavedAsJpg() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 PNG sent as a part named image with file name a.png.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", png);
        String[][] uploads = {{"/indexCategorys", "img/indexCategory"}, {"/indexInfos", "img/indexInfo"}, {"/fathers", "img/father"}, {"/favors", "img/Favor"}};
        for (String[] upload : uploads) {
            MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
            form.add("name", "带图" + upload[0]);
            form.add("code", "img");
            HttpHeaders part = new HttpHeaders();
            part.setContentDispositionFormData("image", "a.png");
            form.add("image", new HttpEntity<>(png.toByteArray(), part));
            Object id = rest.postForObject(upload[0], form, Map.class).get("id");
            // The upload is stored as id.jpg in the folder paired with its endpoint; a width of 4
            // shows it decodes as an image.
            File image = new File(servletContext.getRealPath(upload[1]), id + ".jpg");
            assertEquals(upload[0], 4, ImageIO.read(image).getWidth());
            rest.delete(upload[0] + "/" + id);
            // Deleting the record removes its image file as well.
            assertFalse(upload[0], image.exists());
        }
    }
}
