/*
 * Loads the data rows for one index through DataService and prints the row count, the last
 * position, and the last row's date and close. It then computes an exponential moving average
 * series with EMAUtil.getEMA and prints each row's date and close beside its EMA value.
 * LogPrintStream.init() is called before any output is printed.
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
import cn.velmevel.trend.util.EMAUtil;
import cn.velmevel.trend.util.LogPrintStream;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(classes = Application.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class TestEMA {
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
		// With defaultEndIndex 1, pos is the index of the last row: 500 rows give 499. It is only
		// printed.
		int pos = datas.size() -defaultEndIndex;
		System.out.println(pos);
		// get(size - 1) throws IndexOutOfBoundsException on an empty list, so this test needs at
		// least one row.
		System.out.println(datas.get(datas.size() -1).getDate());
		System.out.println(datas.get(datas.size() -1).getClose());
		// Each assignment overwrites the one before it, so only the last value, 676, reaches
		// EMAUtil.getEMA.
		int ma = 144;
		ma = 169;
		ma = 576;
		ma = 676;

		float[] emas = EMAUtil.getEMA(ma,datas,null,null);
		System.out.println(emas.length);
		
		// The loop reads datas with the same i as emas, so datas.get(i) throws if emas is longer
		// than the row list.
		for (int i = 0; i < emas.length; i++) {
			System.out.println(datas.get(i).getDate() + " " + datas.get(i).getClose()+ " " +emas[i]);
		}
	}
}
