/*
 * Boots the full Spring application context on a random port and prints the date of every data row
 * that DataService.getDatas returns for category index and code 399006, with false as the third
 * argument. Only dataService is used; the other autowired services only have to resolve as beans
 * for the context to start.
 */
package cn.velmevel.trend.test;

import cn.velmevel.trend.Application;
import cn.velmevel.trend.pojo.Data;
import cn.velmevel.trend.service.DataService;
import cn.velmevel.trend.service.IndexCategoryService;
import cn.velmevel.trend.service.IndexInfoService;
import cn.velmevel.trend.service.LinkIndexInfoCategoryService;
import cn.velmevel.trend.service.SimulateService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(classes = Application.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class TestData {
	@Autowired IndexInfoService indexInfoService;
	@Autowired DataService dataService;
	@Autowired IndexCategoryService indexCategoryService;
	@Autowired LinkIndexInfoCategoryService linkIndexInfoCategoryService;
	@Autowired SimulateService simulateService;
 
	@Test
	public void init(){
		List<Data> completeAllDatas = dataService.getDatas("index","399006",false);
		// An empty list prints nothing and still passes, because the test makes no assertions.
		for (Data data : completeAllDatas) {
			System.out.println("data.getDate:" + data.getDate());
		}
	}
}
