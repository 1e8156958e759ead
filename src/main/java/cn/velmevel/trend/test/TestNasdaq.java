/*
 * Reads slash-dated close-point lines and writes them as a JSON array of date and closePoint
 * objects, in UTF-8, into the web app's indices folder. Along the way it prints each raw line and
 * its token count.
 */
package cn.velmevel.trend.test;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import java.io.File;
import java.util.Date;
import java.util.List;

public class TestNasdaq {
	public static void main(String[] args) {
		File f = new File("D:/temp/nasdaq.txt");
		List<String> lines = FileUtil.readUtf8Lines(f);
		System.out.println(lines.size());
		JSONArray ja = JSONUtil.createArray();
		Date d = new Date();
		int i = 0;
		for (String line :lines) {
			System.out.println(line);
			String[] segs = line.split("\\s");
			System.out.println(segs.length);
			// An empty line splits into one empty token, because split drops only trailing empties
			// after the first, so this skips blank lines and any line with no whitespace.
			if(1==segs.length) continue;
			String time = segs[0];
			// Only the separators change; a first token that doesn't match the slash pattern makes
			// DateUtil.parse throw.
			time = DateUtil.format(DateUtil.parse(time, "yyyy/MM/dd"),"yyyy-MM-dd");
			String cp = segs[1];
			JSONObject jo = JSONUtil.createObj();
			jo.put("date", time);
			jo.put("closePoint", cp);
			ja.add(jo);
			i++;
		}
		String str = JSONUtil.toJsonPrettyStr(ja);
		File file = new File("D:/project/trend/src/main/webapp/indices/nasdaq.json");
		System.out.println(str);
		FileUtil.writeUtf8String(str, file);

	}
}
