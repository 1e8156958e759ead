/*
 * Calls AKToolUtil.init, then fetches one endpoint from a local HTTP service and prints the
 * response body.
 */
package cn.velmevel.trend.util;

import cn.hutool.http.HttpUtil;

public class TestAkshare {
    public static void main(String[] args) {
        AKToolUtil.init();
        String url = "http://127.0.0.1:8080/api/public/hf_sp_500";
        System.out.println(url);
        String fc = HttpUtil.get(url);
        System.out.println(fc);
    }
}
