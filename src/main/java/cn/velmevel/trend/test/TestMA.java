/*
 * Loads the data rows for one index and prints three moving average results from MAUtil for the
 * same rows. It prints the whole 20-period array, then the single 20-period value requested at the
 * last position, then calcMA for positions 0 through 20.
 */
package cn.velmevel.trend.test;

import cn.velmevel.trend.Application;
import cn.velmevel.trend.pojo.Data;
import cn.velmevel.trend.service.DataService;
import cn.velmevel.trend.service.IndexCategoryService;
import cn.velmevel.trend.service.IndexInfoService;
import cn.velmevel.trend.service.IndexService;
import cn.velmevel.trend.service.LinkIndexInfoCategoryService;
import cn.velmevel.trend.service.SimulateService;
import cn.velmevel.trend.util.LogPrintStream;
import cn.velmevel.trend.util.MAUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(classes = Application.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class TestMA {
	@Autowired IndexInfoService indexInfoService;
	@Autowired IndexService indexService;
	@Autowired DataService dataService;
	@Autowired IndexCategoryService indexCategoryService;
	@Autowired LinkIndexInfoCategoryService linkIndexInfoCategoryService;
	@Autowired SimulateService simulateService;
 
	@Test
	public void init(){
		LogPrintStream.init();
		int defaultEndIndex = 1;
		List<Data> datas = dataService.getDatas("index","399006",false);
		System.out.println(datas.size());
		// With defaultEndIndex 1, pos is the last index: 300 rows give 299.
		int pos = datas.size() -defaultEndIndex;
		System.out.println(pos);
		
		float[] mas = MAUtil.getMA(20,datas);
		for (float ma : mas) {
			System.out.println(ma);
		}
		// Uses the same period of 20 as the array call above, with pos pointing at the last row.
		float ma = MAUtil.getMA(pos,20,datas);
		System.out.println(ma);
		System.out.println( " ");
		
		// Runs 21 times, for i from 0 to 20 inclusive, passing each i as calcMA's first argument.
		for (int i = 0; i < 21; i++) {
			System.out.println(MAUtil.calcMA(i, datas));
		}
	}
}
