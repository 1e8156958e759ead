/*
 * Exposes GET /clearCache, which calls FileCacheUtil.clearAll and replies with a fixed
 * confirmation text.
 */
package cn.velmevel.trend.web;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class CacheController {



    @GetMapping("/clearCache")
    public String clearAll(){
        FileCacheUtil.clearAll();
        return "clearAll finished";
    }

}
