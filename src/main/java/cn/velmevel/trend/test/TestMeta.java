/*
 * Exercises MetaService bind and unbind between a meta key and favor ids, printing
 * FavorService.list() before and after each change through show(). Only clear() carries @Test, and
 * it is empty, so JUnit runs neither init() nor initOld(); those have to be called by hand.
 */
package cn.velmevel.trend.test;

import cn.velmevel.trend.Application;
import cn.velmevel.trend.pojo.Favor;
import cn.velmevel.trend.service.FavorService;
import cn.velmevel.trend.service.MetaService;
import cn.velmevel.trend.util.LogPrintStream;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(classes = Application.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class TestMeta {
	@Autowired MetaService metaService;
	@Autowired FavorService favorService;
	
	@Test
	public void clear(){
	}
	
	/**
	 * Removes one fixed favor id from key index_399006 and prints the favor list before and after,
	 * so the two printouts can be compared.
	 */
	public void init(){
		LogPrintStream.init();
		show();
		String key = "index_399006";
		String id = "a2db82ac-e467-4597-8711-0eb3a2ce21cc";
		metaService.unbind(key, id);
		
		show();
	}
	
	/**
	 * Adds two favors by name and looks each one up again to get its id. It binds the first favor
	 * to a key, unbinds it, and prints the favors that inList and outList return for that key. The
	 * get calls must follow the add calls, and bind and unbind use the ids that get returns.
	 */
	public void initOld(){
		show();
		
		String favorName1 = "默认收藏夹";
		favorService.add(favorName1);		
		String favorName2 = "abc收藏夹";
		favorService.add(favorName2);
		
		Favor f1 = favorService.get(favorName1);
		Favor f2 = favorService.get(favorName2);
		
		System.out.println(f1.getId());
		System.out.println(f2.getId());
		
		String key1 = "index_399006";
		metaService.bind(key1, f1.getId());
		
		show();
		
		metaService.unbind(key1, f1.getId());
		
		show();
		
		favorService.list();
		
		List<Favor>inList = favorService.inList(key1);
		System.out.println(inList);
		List<Favor>notInList = favorService.outList(key1);
		System.out.println(notInList);
	}
	
	private void show(){
		List<Favor> fs =favorService.list();
		for (Favor f : fs) {
			System.out.println(f);
		}
	}
	
}
