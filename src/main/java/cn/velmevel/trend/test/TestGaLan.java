/*
 * Converts a text file of date and close-point lines into a JSON array of objects with date and
 * closePoint fields. It prints the array and writes it as UTF-8 into a JSON file under the web
 * app's indices folder. It runs as a plain main method, without Spring.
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

public class TestGaLan {
	public static void main(String[] args) {
		File f = new File("D:/temp/galan.txt");
		List<String> lines = FileUtil.readUtf8Lines(f);
		JSONArray ja = JSONUtil.createArray();
		Date d = new Date();
		int i = 0;
		for (String line :lines) {
			// each line: date (yyyy/MM/dd) and close point, whitespace separated
			String[] segs = line.split("\\s");
			String time = segs[0];
			// Parsing with the slash pattern and formatting with the dash pattern changes only the
			// separators; a first token that doesn't fit the pattern makes DateUtil.parse throw
			// and ends the run.
			time = DateUtil.format(DateUtil.parse(time, "yyyy/MM/dd"),"yyyy-MM-dd");
			// The split is on a single whitespace character, so two spaces in a row leave an empty
			// segs[1], and a line with no whitespace makes segs[1] throw
			// ArrayIndexOutOfBoundsException.
			String cp = segs[1];
			JSONObject jo = JSONUtil.createObj();
			jo.put("date", time);
			jo.put("closePoint", cp);
			ja.add(jo);
			i++;
		}
		String str = JSONUtil.toJsonPrettyStr(ja);
		File file = new File("D:/project/trend/src/main/webapp/indices/xxxxxx.json");
		System.out.println(str);
		// writeUtf8String replaces any existing content of the target file.
		FileUtil.writeUtf8String(str, file);

	}
}
