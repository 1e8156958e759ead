/*
 * Parses lines holding a code and a name into a map keyed by code, sorts the codes, and prints a
 * JSON array of code/name objects in that sorted order. Lines are trimmed and split on runs of
 * whitespace, so leading spaces and repeated spaces do not shift the columns.
 */
package cn.velmevel.trend.test;

import cn.hutool.core.io.FileUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TestIndexListLixinger {
	public static void main(String[] args) {
		File f = new File("D:/temp/indexList.txt");
		List<String> lines = FileUtil.readUtf8Lines(f);
		JSONArray ja = JSONUtil.createArray();
		Date d = new Date();
		int i = 0;
		Map<String,String> map = new HashMap<>();
		for (String line :lines) {
			String[] segs = line.trim().split("\\s+");
			// Blank lines and lines without a name are skipped.
			if (segs.length < 2)
				continue;
			String code = segs[0];
			String name = segs[1];
			// A code that appears twice keeps the name from its later line, because put
			// overwrites. A name containing spaces keeps only its first word, because only segs[1]
			// is read.
			map.put(code, name);
			
			i++;
		}
		Set<String> keysSet = map.keySet();
		List<String> keysList = new ArrayList<>(keysSet);
		// Sorting compares strings, so codes of different lengths order by character: 10 comes
		// before 9. HashMap iteration order would not be sorted at all.
		Collections.sort(keysList);
		for (String key : keysList) {
			  JSONObject jo = JSONUtil.createObj();
			  jo.put("code", key);
			  jo.put("name", map.get(key));
			  ja.add(jo);
		}
		String str = JSONUtil.toJsonPrettyStr(ja);
		
		System.out.println(str);

	}
}
