/*
 * Starts the application context on a random port, calls LogPrintStream.init, then loads the
 * categories once. The test fails only if starting the context or one of these calls throws.
 */
package cn.velmevel.trend.test;

import cn.velmevel.trend.Application;
import cn.velmevel.trend.service.CategoryService;
import cn.velmevel.trend.service.IndexCategoryService;
import cn.velmevel.trend.service.IndexInfoService;
import cn.velmevel.trend.service.IndexService;
import cn.velmevel.trend.service.LinkIndexInfoCategoryService;
import cn.velmevel.trend.service.SimulateService;
import cn.velmevel.trend.util.LogPrintStream;
import cn.velmevel.trend.web.CategoryController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(classes = Application.class,webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)

public class TestCategory {

	
	@Autowired
	IndexInfoService indexInfoService;
	@Autowired
	IndexService indexService;
	@Autowired
	IndexCategoryService indexCategoryService;
	@Autowired
	LinkIndexInfoCategoryService linkIndexInfoCategoryService;
	@Autowired
	SimulateService simulateService;
	@Autowired
	CategoryService categoryService;
	/**
	 * Autowiring the controller makes the test fail at startup if that bean cannot be created.
	 */
	@Autowired
	CategoryController categoryController;
	

    @Test
    public void init() throws Exception {
        LogPrintStream.init();
        // The returned list is not checked. Only an exception fails the test.
        categoryService.listCategorys();
    }
    
 
    
}
