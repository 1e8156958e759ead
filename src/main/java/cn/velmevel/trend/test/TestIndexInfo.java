/*
 * Boots the application on its configured port (DEFINED_PORT) and feeds every entry from
 * IndexService.listIndex() into IndexInfoService.add, printing each name and code first.
 */
package cn.velmevel.trend.test;

import cn.velmevel.trend.Application;
import cn.velmevel.trend.service.IndexInfoService;
import cn.velmevel.trend.service.IndexService;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(classes = Application.class, webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT)
public class TestIndexInfo {
	@Autowired IndexInfoService indexInfoService;
	@Autowired IndexService indexService;
 
	@Test
	public void init(){
		List<Map> list = indexService.listIndex();
		for (Map map : list) {
			// The values under name and code must be Strings or the cast throws
			// ClassCastException; a missing key yields null, which is passed to add unchanged.
			String name = (String) map.get("name");
			String code = (String) map.get("code");
			System.out.println(name);
			System.out.println(code);
			indexInfoService.add(name, code);
		}
	}
}
