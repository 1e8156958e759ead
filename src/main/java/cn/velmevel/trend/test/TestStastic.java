/*
 * Visits every info in every category and loads its full data through DataService, passing false
 * as the third argument. It prints the row count for only one info in every hundred. getDatas
 * still runs for every info, so run time grows with the total number of infos, not with how many
 * lines are printed.
 */
package cn.velmevel.trend.test;

import cn.velmevel.trend.Application;
import cn.velmevel.trend.pojo.Category;
import cn.velmevel.trend.pojo.Data;
import cn.velmevel.trend.pojo.Info;
import cn.velmevel.trend.service.CategoryService;
import cn.velmevel.trend.service.DataService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(classes = Application.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class TestStastic {
	@Autowired CategoryService categoryService;
	@Autowired DataService dataService;

	@Test
	public void test(){
		List<Category> categorys = categoryService.listCategorys();
		// i counts infos across all categories rather than per category, so the sampling runs over
		// category boundaries: the 1st, 101st, 201st info overall are printed.
		int i = 0;
		for (Category category : categorys) {
			List<Info> infos = category.getInfos();
			for (Info info : infos) {
				List<Data> allDatas = dataService.getDatas(category.getCode(),info.getCode(),false);
				// print only every 100th entry
				if(i%100==0)System.out.println(allDatas.size());
				i++;
			}
		}
	}
}
