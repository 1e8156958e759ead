/*
 * Fetches the index list from the local service and prints it pretty-printed, then prints the
 * element count.
 */
package cn.velmevel.trend.util;

import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONUtil;

public class IndexUtil {
    public static void main(String[] args) {
        String html = HttpUtil.get("http://127.0.0.1:8080/api/public/index_all_cni");
        JSONArray array = JSONUtil.parseArray(html);
        System.out.println(JSONUtil.toJsonPrettyStr(array) );
        System.out.println(array.size());
    }
}
