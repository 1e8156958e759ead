/*
 * Boots the application context with SimulateService and SimulateController injected and sets up
 * input values in local variables. They are an info code and category code, a period as a string,
 * buy and sell thresholds also converted to strings, a zero service charge, a start and end date,
 * a batch flag, a flag string and Constant.longShortType_onlyLong. None of these values is passed
 * to any call in this method. Exceptions from the try block are caught and printed rather than
 * failing the test.
 */
package cn.velmevel.trend.test;

import cn.velmevel.trend.Application;
import cn.velmevel.trend.service.IndexCategoryService;
import cn.velmevel.trend.service.IndexInfoService;
import cn.velmevel.trend.service.IndexService;
import cn.velmevel.trend.service.LinkIndexInfoCategoryService;
import cn.velmevel.trend.service.SimulateService;
import cn.velmevel.trend.util.Constant;
import cn.velmevel.trend.web.SimulateController;
import cn.hutool.json.JSONUtil;

import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(classes = Application.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class TestSimulateController {
	@Autowired IndexInfoService indexInfoService;
	@Autowired IndexService indexService;
	@Autowired IndexCategoryService indexCategoryService;
	@Autowired LinkIndexInfoCategoryService linkIndexInfoCategoryService;
	@Autowired SimulateService simulateService;
	@Autowired SimulateController simulateController;

	@Test
	public void  init() throws Exception {
		try {
			String infoCode = "399006";
			String categoryCode ="index";

			String strMa ="2";
			float buyThreshold = 1.05f;
			float sellThreshold = 1.00f;

			// String.valueOf gives 1.05 for the buy threshold but 1.0 for the sell threshold,
			// because a float of 1.00 prints with one decimal.
			String strBuyThreshold = String.valueOf(buyThreshold);
			String strSellThreshold = String.valueOf(sellThreshold);

			float serviceCharge = 0f;
			String strStartDate ="2010-06-01";
			String strEndDate ="2024-08-15";

			boolean batch= true;

			String flag = "nFYpDVomiLqOzlUqQj"; 
			String longShortType = Constant.longShortType_onlyLong;
			
			Map m = null;
			m.keySet();
			Set es = m.entrySet();
			for (Object object : es) {
				System.out.println(object);
			System.out.println(JSONUtil.toJsonPrettyStr(object));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
