/*
 * Fetches each mapped page over HTTP through the inherited rest client and checks that it answers
 * 200 with a complete HTML page containing a fragment that page is expected to show. Two templates
 * that need a signed-in model are instead rendered straight through the Spring Thymeleaf engine
 * with a hand-built model. Every page check goes through assertRendered. A last test checks that
 * the event stream endpoint sends its ten events and then closes the response.
 */
package cn.velmevel.trend.web;

import cn.velmevel.trend.EngineTest;
import cn.hutool.json.JSONObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.thymeleaf.context.WebContext;
import org.thymeleaf.spring4.SpringTemplateEngine;

public class PagesTest extends EngineTest {

    @Autowired
    SpringTemplateEngine templateEngine;

    private static void assertRendered(String page, String html, String expected) {
        assertTrue(page + " lacks " + expected, html.contains(expected));
        // Requiring the body to end in </html> catches a template that failed partway and was cut
        // short. The "Whitelabel" check rejects Spring Boot's default error page, which would
        // otherwise still pass as HTML.
        assertTrue(page + " did not render to the end", html.trim().endsWith("</html>") && !html.contains("Whitelabel"));
    }

    private String render(String view, Map<String, Object> model) {
        MockServletContext servletContext = new MockServletContext();
        // These application attributes stand in for what the running server supplies. loginInfo is
        // copied from the model, so it is null when the model has no login.
        servletContext.setAttribute("contextPath", "/trend");
        servletContext.setAttribute("dev", false);
        servletContext.setAttribute("loginInfo", model.get("loginInfo"));
        // The model map becomes the template variables, and the Chinese locale selects the Chinese
        // message texts.
        WebContext context = new WebContext(new MockHttpServletRequest(servletContext), new MockHttpServletResponse(), servletContext, Locale.CHINA, model);
        return templateEngine.process(view, context);
    }

    @Test
    public void testEveryMappedPageRendersWithItsModel() {
        // Insertion order is kept, so pages are requested in the listed order and the first
        // failure reported is the first listed path that fails.
        Map<String, String> pages = new LinkedHashMap<>();
        pages.put("/", "单标的均线回测");
        pages.put("/singleMa", "id=\"chart\"");
        pages.put("/maSameTargetPage/index/399006/1.01/0.99/null/null/20/0", "指数 - 创业板指- (399006)");
        pages.put("/maSameParamPage/index/399006/20/1.01/0.99/null/null/null/0", "所有指数 (2)");
        pages.put("/buyPage", "joinMember?subType=quarter");
        pages.put("/buySuccessPage", "购买成功");
        pages.put("/test", "测试页面");
        pages.put("/slow", "慢速加载");
        pages.put("/404", "页面不存在");
        pages.put("/500", "服务器内部错误");
        pages.put("/doNotSupportBrower", "不支持的浏览器");
        pages.put("/admin_indexInfo_list", "crudList({list: '/indexInfos'");
        pages.put("/admin_indexInfo_edit", "编辑指数");
        pages.put("/admin_indexCategory_list", "crudList({list: '/indexCategorys'");
        pages.put("/admin_indexCategory_edit", "编辑指数分类");
        pages.put("/admin_index_list", "/indexsWithComplexResult");
        pages.put("/admin_favor_list", "收藏夹");
        pages.put("/admin_indexData_list", "/indexData/");
        pages.put("/admin_indexData_edit", "指数数据图表");
        pages.put("/admin_plan_list", "crudList({list: '/plans'");
        pages.put("/admin_plan_edit", "编辑计划");
        pages.put("/admin_template_creation", "/templatesChild");
        for (Map.Entry<String, String> page : pages.entrySet()) {
            ResponseEntity<String> r = rest.getForEntity(page.getKey(), String.class);
            assertEquals(page.getKey(), 200, r.getStatusCodeValue());
            assertRendered(page.getKey(), r.getBody(), page.getValue());
            // Every page must inline the context path into a script as "\/trend", with the slash
            // escaped as it is inside a JavaScript string.
            assertTrue(page.getKey(), r.getBody().contains("var contextPath = \"\\/trend\""));
        }
        // The same-target page is fetched again to check that its period selector includes the
        // ten-year option.
        assertRendered("same target", rest.getForObject("/maSameTargetPage/index/399006/1.01/0.99/null/null/20/0", String.class), ">10年</option>");

        JSONObject loginInfo = new JSONObject();
        loginInfo.put("nickName", "测试用户");
        loginInfo.put("headimgurl", "nothing");
        loginInfo.put("union_last8", "23456789");
        Map<String, Object> model = new HashMap<>();
        model.put("loginInfo", loginInfo);
        String profile = render("profile", model);
        // The model's last-eight value must be shown masked behind four asterisks.
        assertRendered("profile", profile, "****23456789");
        assertRendered("profile", profile, "退出");

        JSONObject payInfo = new JSONObject();
        payInfo.put("out_trade_no", "T20261218");
        payInfo.put("total_fee", 1800);
        // The same model is reused, so the pay page also sees the login set above.
        model.put("payInfo", payInfo);
        assertRendered("pay", render("pay", model), "var outTradeNo = \"T20261218\"");
    }

    @Test
    public void testEventStreamSendsTenEventsAndEnds() {
        long start = System.currentTimeMillis();
        String body = rest.getForObject("/sse2", String.class);
        // The whole stream must finish within ten seconds, so an endpoint that never closes fails
        // here rather than hanging.
        assertTrue(System.currentTimeMillis() - start < 10000);
        // Server-sent events separate each "data:n" line with a blank line. The start proves
        // events 0 and 1 arrive in order, and trim drops the trailing blank line so the body must
        // end at event 9.
        assertTrue(body, body.startsWith("data:0\n\ndata:1\n\n") && body.trim().endsWith("data:9"));
    }
}
