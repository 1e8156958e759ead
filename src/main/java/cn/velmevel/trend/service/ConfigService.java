/*
 * Reads and writes the chart display settings as a JSON file at Constant.getConfigFile(). get
 * returns built-in defaults while the file does not exist. save overwrites the file with whatever
 * JSON string it is given.
 */
package cn.velmevel.trend.service;

import cn.velmevel.trend.util.Constant;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import java.io.File;
import java.nio.charset.Charset;

import org.springframework.stereotype.Service;

@Service
public class ConfigService {

    /**
     * Prints the current settings every second and never returns.
     */
    public static void main(String[] args) {
        while(true){
            System.out.println(JSONUtil.toJsonPrettyStr(new ConfigService().get()));
            ThreadUtil.sleep(1000);
        }
    }

    public JSONObject get() {
        return getJson_static();
    }

    public JSONObject getJson_static() {
        File file = Constant.getConfigFile();
        if (!file.exists()) {
            // The values are the strings "true" and "false", not booleans. These defaults are
            // never written to disk; only save creates the file.
            JSONObject jo = new JSONObject();
            jo.put("legend0", "true");
            jo.put("legend1", "true");
            jo.put("legend2", "true");
            jo.put("legend3", "true");
            jo.put("showMarkPoint", "false");
            jo.put("showMarkArea", "true");
            return jo;
        }
        JSONObject jo = JSONUtil.readJSONObject(file, Charset.forName("utf-8"));
        return jo;
    }

    public void save(String json) {
        File file = Constant.getConfigFile();
        // The string is written as given, without parsing, so get only finds out whether it is
        // valid JSON on the next read.
        FileUtil.writeUtf8String(json, file);
    }

}
