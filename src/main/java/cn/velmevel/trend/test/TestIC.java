/*
 * Reads tab-separated lines and keeps the second column as closePoint beside a made-up date. It
 * then reverses the array and prints it as indented JSON; nothing is written to disk.
 */
package cn.velmevel.trend.test;

import cn.hutool.core.date.DateField;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TestIC {
	public static void main(String[] args) {
		File f = new File("D:/temp/ic_min.txt");
		List<String> lines = FileUtil.readUtf8Lines(f);
		JSONArray ja = JSONUtil.createArray();
		Date d = new Date();
		int i = 0;
		for (String line :lines) {
			// A line without a tab yields one segment, and segs[1] then throws
			// ArrayIndexOutOfBoundsException.
			String[] segs = line.split("\t");
			String time = segs[0];
			String cp = segs[1];
			JSONObject jo = JSONUtil.createObj();
			// dates are synthetic: one day per line starting today
			jo.put("date", DateUtil.offset(d,DateField.DAY_OF_MONTH,i).toDateStr());
			jo.put("closePoint", cp);
			ja.add(jo);
			i++;
		}
		// After the reversal the last line comes first, so the date offsets run downward: 3 lines
		// get offsets 2, 1, 0 in printed order.
		Collections.reverse(ja);
		System.out.println(JSONUtil.toJsonPrettyStr(ja));

	}

}
