/*
 * Starts the Spring Boot application context on a random port and prints whatever
 * IndexInfoService.list() returns as indented JSON through Hutool's JSONUtil. Only
 * indexInfoService is used; the other autowired services only have to resolve for the context to
 * load.
 */
package cn.velmevel.trend.test;

import cn.velmevel.trend.Application;
import cn.velmevel.trend.service.IndexCategoryService;
import cn.velmevel.trend.service.IndexInfoService;
import cn.velmevel.trend.service.IndexService;
import cn.velmevel.trend.service.LinkIndexInfoCategoryService;
import cn.velmevel.trend.service.SimulateService;
import cn.hutool.json.JSONUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(classes = Application.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class TestExample {
	@Autowired IndexInfoService indexInfoService;
	@Autowired IndexService indexService;
	@Autowired IndexCategoryService indexCategoryService;
	@Autowired LinkIndexInfoCategoryService linkIndexInfoCategoryService;
	@Autowired SimulateService simulateService;
	@Test
	public void init(){
		// toJsonPrettyStr serializes the returned object with line breaks and indentation, so
		// nested fields of each entry print on separate lines.
		System.out.println(JSONUtil.toJsonPrettyStr(indexInfoService.list()));
	}
}
