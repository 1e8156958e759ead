/*
 * Reads one JSON array file from Constant.getReleaseFolder() and maps it to a list of Info objects
 * with Hutool. It prints the file path, the raw array and the resulting list.
 */
package cn.velmevel.trend.test;

import cn.velmevel.trend.pojo.Info;
import cn.velmevel.trend.util.Constant;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONUtil;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;

public class TestOnly {
	public static void main(String[] args) {
		String jsonFileName  = "index.json"; 
		// Each assignment replaces the last, so only stock.json is read.
		jsonFileName  = "future.json";
		jsonFileName  = "stock.json";
		System.out.println(jsonFileName);
		File releaseFolder = Constant.getReleaseFolder();
		File jsonFile = new File(releaseFolder,jsonFileName);
		System.out.println(jsonFile);
		JSONArray ja = JSONUtil.readJSONArray(jsonFile,Charset.forName("utf-8"));
		System.out.println(ja);
		List<Info> infos = JSONUtil.toList(ja, Info.class);
		System.out.println(infos);
		
	}
}
