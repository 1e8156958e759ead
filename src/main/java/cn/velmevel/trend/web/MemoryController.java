/*
 * Exposes /m, which returns the JVM's memory figures as human-readable sizes, starting from
 * pretty-printed JSON reshaped for display in a browser.
 */
package cn.velmevel.trend.web;

import cn.hutool.core.io.FileUtil;
import cn.hutool.json.JSONUtil;
import cn.hutool.system.RuntimeInfo;
import cn.hutool.system.SystemUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class MemoryController {

    @GetMapping("/m")
    public String m(){
        RuntimeInfo info = SystemUtil.getRuntimeInfo();
        Map m = new LinkedHashMap();
        m.put("最大内存",FileUtil.readableFileSize(info.getMaxMemory()));
        m.put("已分配内存",FileUtil.readableFileSize(info.getTotalMemory()));
        m.put("已分配内存中的剩余空间",FileUtil.readableFileSize(info.getFreeMemory()));
        m.put("最大可用内存",FileUtil.readableFileSize(info.getUsableMemory()));
        String json = JSONUtil.toJsonPrettyStr(m);
        // Swaps commas for <br> and adds <br> inside each brace, so a browser shows one entry per
        // line; the result is no longer valid JSON.
        json = json.replaceAll(",","<br>");
        json = json.replaceAll("\\{","\\{<br>");
        json = json.replaceAll("\\}","<br>\\}");

        return json;
    }
}
