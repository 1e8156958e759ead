/*
 * Keeps a shared expiry flag that it fetches over HTTP. The Spring-scheduled job runs fresh every
 * hour. fresh fetches a JSON document for the current unionid and replaces the static JSON object.
 * isExpired reads the "expired" field from that object, so until a fetch succeeds the object stays
 * empty and every check reports expired.
 */
package cn.velmevel.trend.schedule;

import cn.velmevel.trend.service.LoginService;
import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class CheckExpiredDateScheduledTasks {

    /**
     * Replaced as a whole on each fetch rather than changed in place; public and static, so
     * callers read it without the bean.
     */
    public static JSONObject expiredJO = new JSONObject();
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");

    /**
     * fixedRate is in milliseconds: 1000 * 60 * 60 = 3,600,000 ms, one hour between starts.
     */
    @Scheduled(fixedRate = 1000 * 60 * 60)
    public void freshExpiredInfo() {
        System.out.println("更新是否过期信息,每隔1个小时执行一次或者被调用的时候执行：" + dateFormat.format(new Date()));
        fresh();
    }

    public static void fresh() {
        String unionid = LoginService.getUnionId_static();
        // With no unionid the previous expiredJO stays in place unchanged.
        if (null != unionid) {
            String  url = "https://service.example/frontexpireInfo?unionid=" + unionid;
            String expireInfo = HttpUtil.get(url);
            expiredJO = JSONUtil.parseObj(expireInfo);
        }
    }

    public static boolean isExpired(){
        try {
            return expiredJO.getBool("expired");
        }
        catch (Exception e){
            return true;
        }
    }

}
