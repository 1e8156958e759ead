/*
 * Walks every category from CategoryService and every info inside it, builds a key from the
 * category code and the info code, and asks FavorService for that key's favors. It prints the key
 * and name of each favor whose isIn() is true. A Hutool timer measures the category load and the
 * whole walk, and the number of infos visited is printed at the end. Any exception is caught and
 * printed, so JUnit does not see it.
 */
package cn.velmevel.trend.test;

import cn.velmevel.trend.Application;
import cn.velmevel.trend.pojo.Category;
import cn.velmevel.trend.pojo.Favor;
import cn.velmevel.trend.pojo.Info;
import cn.velmevel.trend.service.CategoryService;
import cn.velmevel.trend.service.DataService;
import cn.velmevel.trend.service.FavorService;
import cn.velmevel.trend.service.IndexCategoryService;
import cn.velmevel.trend.service.IndexInfoService;
import cn.velmevel.trend.service.IndexService;
import cn.velmevel.trend.service.LinkIndexInfoCategoryService;
import cn.velmevel.trend.service.SimulateService;
import cn.velmevel.trend.util.LogPrintStream;
import cn.velmevel.trend.web.FavorController;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.date.TimeInterval;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(classes = Application.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class TestFavor {
	@Autowired IndexInfoService indexInfoService;
	@Autowired IndexService indexService;
	@Autowired IndexCategoryService indexCategoryService;
	@Autowired LinkIndexInfoCategoryService linkIndexInfoCategoryService;
	@Autowired SimulateService simulateService;
	@Autowired FavorService favorService;
	@Autowired DataService dataService;
	@Autowired CategoryService categoryService;
	@Autowired FavorController favorController;
	
	@Test
	public void init(){
		LogPrintStream.init();
		try {
			TimeInterval  ti = DateUtil.timer();
			// intervalRestart returns the milliseconds since the timer was created or last
			// restarted and then restarts it, so each print covers only the step just before it.
			System.out.println(ti.intervalRestart()); 
			List<Category> categorys = categoryService.listCategorys();
			System.out.println(ti.intervalRestart()); 
			// Called right after the previous restart, this reading covers almost no work.
			System.out.println(ti.intervalRestart()); 
			int count = 0;
			for (Category category : categorys) {
				List<Info>infos = category.getInfos();
				for (Info info : infos) {
					count++;
					// Example: category code index and info code 399006 give the key index_399006,
					// the same form TestMeta passes to MetaService.
					String key = category.getCode()+"_"+info.getCode();
					List<Favor> favors = favorService.meta2FavorsMap(key);
					for (Favor favor : favors) {
						if(favor.isIn()) {
							System.out.println(key + " " + favor.getName());
						}
					}
				}
			}
			// count is the total number of infos across all categories, counted whether or not any
			// favor matches.
			System.out.println(count);
			System.out.println(ti.intervalRestart()); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
