/*
 * Relays membership payment between the page and an external pay portal. view sends the logged-in
 * user's union id and the requested subscription type to the portal, parses the JSON reply and
 * hands it to the "pay" template as payInfo. frontqueryOrder4weixin_sub forwards an order number
 * to the portal and returns its reply unchanged as the response body. Both encode their query
 * values with encodeParam.
 */
package cn.velmevel.trend.web;

import cn.velmevel.trend.schedule.CheckExpiredDateScheduledTasks;
import cn.velmevel.trend.service.LoginService;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class SubController {


    @Autowired
    LoginService loginService;

    @Autowired
    CheckExpiredDateScheduledTasks checkExpiredDateScheduledTasks;


    @GetMapping("/joinMember")
    public String view(String subType, Model m) {
        // StrUtil.format fills the {} placeholders in argument order.
        String urlFormat = "https://pay-portal.example/frontsubWithWeixin?unionid={}&subType={}";
        String unionId = loginService.getUnionId();
        String url = StrUtil.format(urlFormat, encodeParam(unionId), encodeParam(subType));
        System.out.println(url);
        // Blocking call, and the reply must be a JSON object or parseObj throws.
        String json = HttpUtil.get(url);
        System.out.println(json);
        JSONObject jo = JSONUtil.parseObj(json);
        System.out.println(jo);

        m.addAttribute("payInfo", jo);

        return "pay";
    }

    @ResponseBody
    @PostMapping("/queryOrder4weixin_subFromServer")
    public String frontqueryOrder4weixin_sub(String outTradeNo) {
        String url = "https://pay-portal.example/frontqueryOrder4weixin_sub?sub.out_trade_no=" + encodeParam(outTradeNo);
        System.out.println(url);
        String result = HttpUtil.get(url);
        System.out.println(result);
        return result;
    }

    /**
     * URL-encodes as UTF-8 so values holding &, = or spaces stay one parameter; null comes back as
     * null. Every JVM must support UTF-8, so the catch is not expected to run.
     */
    private static String encodeParam(String value) {
        if (value == null)
            return null;
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }



}
