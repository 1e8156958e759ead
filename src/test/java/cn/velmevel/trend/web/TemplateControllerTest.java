/*
 * Runs the class generator endpoints against a scratch copy of the sources. Before each test,
 * src/main two folders above the working folder is copied into a src folder inside it, and after
 * each test that folder is deleted, so every test starts from unchanged sources. Form posts drive
 * the generator, and the files it writes are read back from the copy.
 */
package cn.velmevel.trend.web;

import cn.velmevel.trend.EngineTest;
import cn.velmevel.trend.util.Constant;
import cn.hutool.core.io.FileUtil;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * The generator over a temporary copy of the project's src tree in the working folder.
 */
public class TemplateControllerTest extends EngineTest {
    private File src = new File(Constant.getUserDirFolder(), "src");

    @Before
    public void copySources() {
        // Overwrite is on, so leftovers from an earlier run are replaced by the current sources.
        FileUtil.copyContent(new File(Constant.getUserDirFolder(), "../../src/main"), new File(src, "main"), true);
    }

    @After
    public void removeSources() {
        FileUtil.del(src);
    }

    private String post(String path, String... nameValues) {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        // Arguments are read as name, value pairs. An odd count would read past the end of the
        // array and throw.
        for (int i = 0; i < nameValues.length; i += 2)
            form.add(nameValues[i], nameValues[i + 1]);
        return rest.postForObject(path, form, String.class);
    }

    private String read(String path) {
        // Paths are relative to the copied main folder, for example
        // "java/cn/velmevel/trend/pojo/Item.java".
        return FileUtil.readUtf8String(new File(src, "main/" + path));
    }

    @Test
    public void testChildIsGeneratedUnderPlanAndBadRequestsChangeNothing() {
        // These three requests must each be refused: a class that already exists, a name starting
        // with a digit, and an unknown parent class.
        assertTrue(post("/templatesParent", "className", "Plan", "znName", "计划").contains("Plan类已经存在"));
        assertTrue(post("/templatesParent", "className", "2Plan", "znName", "计划").contains("类名不合法"));
        assertTrue(post("/templatesChild", "parentClassName", "Nothing", "parentZnName", "无", "childClassName", "Item", "childZnName", "明细").contains("Nothing类不存在"));
        // None of the refused requests may have written the child class.
        assertTrue(!new File(src, "main/java/cn/velmevel/trend/pojo/Item.java").exists());

        String answer = post("/templatesChild", "parentClassName", "Plan", "parentZnName", "计划", "childClassName", "Item", "childZnName", "明细");
        assertTrue(answer, answer.contains("<a href='admin_plan_list'>计划管理</a>"));
        String java = "java/cn/velmevel/trend/";
        // Each generated layer is checked for its link to Plan: the entity joins on pid, the DAO
        // pages by plan, the service loads the parent, and the controller nests items under plans.
        assertTrue(read(java + "pojo/Item.java").contains("@JoinColumn(name = \"pid\")\n    private Plan plan;"));
        assertTrue(read(java + "dao/ItemDAO.java").contains("Page<Item> findByPlan(Plan f, Pageable page);"));
        assertTrue(read(java + "service/ItemService.java").contains("Plan plan = planService.get(parentId);"));
        assertTrue(read(java + "web/ItemController.java").contains("@GetMapping(\"/plans/{parentid}/items\")"));
        assertTrue(read(java + "web/AdminPageController.java").contains("@GetMapping(\"/admin_item_list\")\n    public String listItem(){\n\t\treturn \"admin/listItem\";"));
        // The parent's list page must gain an action that opens the child list filtered by planId.
        assertTrue(read("resources/templates/admin/listPlan.html").contains("['明细管理', function (row) { return 'admin_item_list?planId=' + row.id; }]"));
        assertTrue(read("resources/templates/admin/listItem.html").contains("crudList({list: '/plans/' + planId + '/items'"));
        assertTrue(read("resources/templates/admin/editItem.html").contains("back: 'admin_item_list?planId=' + planId"));

        // Repeating the same request is now refused as an existing class, which confirms the first
        // call wrote Item.
        assertTrue(post("/templatesChild", "parentClassName", "Plan", "parentZnName", "计划", "childClassName", "Item", "childZnName", "明细").contains("Item类已经存在"));
    }
}
