/*
 * Converts a comma-separated daily price file into a JSON array of date/closePoint objects and
 * writes it to brka.json in the indices folder. This is the same shape as the type2 output in
 * TesGetAllData, except that closePoint stays a string here.
 */
package cn.velmevel.trend.test;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import java.io.File;
import java.util.Date;
import java.util.List;

public class TestBRKa {
    public static void main(String[] args) {
        File f=new File("D:/temp/brk.a.txt");
        List<String> lines = FileUtil.readUtf8Lines(f);
        JSONArray ja=JSONUtil.createArray();

        Date now=new Date();
        int i=0;
        for (String line : lines) {
            // Quotes are removed before splitting, so the fields come out unquoted.
            line=StrUtil.replace(line, "\"", "");
            System.out.println(line);

            String[] segs = line.split(",");
            String time=segs[1];

            // Column 1 is parsed as yyyyMMdd and reformatted, so 20240603 becomes 2024-06-03.
            time=DateUtil.format(DateUtil.parse(time,"yyyyMMdd"),"yyyy-MM-dd");
            String cp=segs[2];
            JSONObject jo=JSONUtil.createObj();
            jo.put("date", time);
            jo.put("closePoint", cp);
            ja.add(jo);

            i++;

        }
        String str=JSONUtil.toJsonPrettyStr(ja);
        File file=new File("D:/project/trend/src/main/webapp/indices/brka.json");
        System.out.println(str);
        FileUtil.writeUtf8String(str, file);
    }
}
