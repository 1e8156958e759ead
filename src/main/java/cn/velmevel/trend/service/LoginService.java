/*
 * Keeps the logged-in user's data as a JSON object in the file from Constant.getLoginFile(). exist
 * treats a non-empty file as logged in. getJson_static reads the object and adds the last eight
 * characters of its unionId. update fetches fresh user JSON from a remote endpoint by that unionId
 * and overwrites the file only when the reply is JSON.
 */
package cn.velmevel.trend.service;

import cn.velmevel.trend.util.Constant;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import java.io.File;
import java.nio.charset.Charset;

import org.springframework.stereotype.Service;

@Service
public class LoginService {
    public static void main(String[] args) {
        System.out.println(JSONUtil.toJsonPrettyStr(new LoginService().toJson()));
    }

    /**
     * 是否已经登陆了
     *
     * @return
     */
    public boolean exist() {
        File loginFile = Constant.getLoginFile();
        // A missing file also has length 0, so it counts as not logged in.
        if (0 != loginFile.length())
            return true;
        return false;
    }

    public JSONObject toJson() {
        return getJson_static();
    }

    public static JSONObject getJson_static() {
        File loginFile = Constant.getLoginFile();
        JSONObject jo = JSONUtil.readJSONObject(loginFile, Charset.forName("utf-8"));
        String unionId = jo.getStr("unionId");
        String union_last8 = "xxxxxxxx";
        try {
            // Example: unionId "abcdefghij12345678" (length 18) gives sub(10, 18) = "12345678". A
            // null unionId throws on length(); the exception is caught and "xxxxxxxx" is kept.
            union_last8 = StrUtil.sub(unionId, unionId.length() - 8, unionId.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Added only to the returned object and never written back to the file.
        jo.put("union_last8", union_last8);
        return jo;
    }

    public String getUnionId() {
        return getUnionId_static();
    }

    public static String getUnionId_static() {
        // Any failure reading or parsing the login file, such as an empty file, returns null
        // instead of throwing.
        try {
            JSONObject jo = getJson_static();
            return jo.getStr("unionId");
        } catch (Exception e) {
            return null;
        }
    }

    public void update() {
        String unionid = getUnionId();
        String url = "https://trend.example/frontwxuserJson?unionid=" + unionid;
        String json = HttpUtil.get(url);
        // A reply that is not JSON, such as an error page, is printed and the existing login file
        // is left as it was.
        if (JSONUtil.isJson(json)) {
            File loginFile = Constant.getLoginFile();
            FileUtil.writeUtf8String(json, loginFile);
        } else {
            System.out.println("error result:" + json);
        }
    }
}
