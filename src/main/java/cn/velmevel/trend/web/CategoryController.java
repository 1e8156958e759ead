/*
 * Serves GET /categorys as one JSON map that combines the category list, the keyword list from
 * DataService and the current config, so a client gets all three in one request. The main method
 * starts the full application, calls the same handler on the context's bean and pretty-prints the
 * map.
 */
package cn.velmevel.trend.web;

import cn.velmevel.trend.Application;
import cn.velmevel.trend.pojo.Category;
import cn.velmevel.trend.service.CategoryService;
import cn.velmevel.trend.service.ConfigService;
import cn.velmevel.trend.service.DataService;
import cn.hutool.json.JSONUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class CategoryController {

	@Autowired DataService dataService;
	@Autowired CategoryService categoryService;
	@Autowired ConfigService configService;


	public static void main(String[] args) throws Exception {
		// The services are injected, so the controller comes from a started engine, on a free port.
		ConfigurableApplicationContext context = new SpringApplicationBuilder(Application.class).run("--server.port=0");
		// A controller built with new would have null service fields, which is why the instance is
		// taken from the context here.
		Map<String,Object> map = context.getBean(CategoryController.class).categorys();
		System.out.println(JSONUtil.toJsonPrettyStr(map));
		// Closing the context stops the application that was started above.
		context.close();
	}

	@GetMapping("/categorys")
	public Map<String,Object> categorys() throws Exception {
		Map<String,Object> result = new HashMap<>();

		List<Category> categorys = categoryService.listCategorys();
		List<String> allKeywords = dataService.getAllKeywords();

		result.put("categorys", categorys);
		result.put("allKeywords", allKeywords);
		result.put("config", configService.get());

		return result;
	}

}
