/*
 * Maps GET paths to view names that Spring MVC resolves to templates; all handlers but two only
 * return a name, including the admin list and edit pages under admin/. The profile handler
 * refreshes expiry data and login state before reading the login info. The purchase success page
 * calls the static CheckExpiredDateScheduledTasks.fresh before it renders.
 */
package cn.velmevel.trend.web;

import cn.velmevel.trend.schedule.CheckExpiredDateScheduledTasks;
import cn.velmevel.trend.service.LoginService;
import cn.hutool.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;

@Controller
public class AdminPageController {

	@Autowired LoginService loginService;

	@Autowired CheckExpiredDateScheduledTasks checkExpiredDateScheduledTasks;


	@GetMapping("/profile")
    public String profile(Model m){
		// Both refresh calls run before toJson(), so the model gets the state as it stands after
		// they finish.
		checkExpiredDateScheduledTasks.freshExpiredInfo();
		loginService.update();

		JSONObject loginInfo = loginService.toJson();
		// Templates read this under the name loginInfo; the same JSON is also printed to standard
		// output.
		m.addAttribute("loginInfo", loginInfo);
		System.out.println(loginInfo);
		return "profile";
	}


	@GetMapping("/buySuccessPage")
    public String buySuccessPage(){
		// This is a static call on the scheduled-task class, not a call on the injected bean that
		// profile uses.
		CheckExpiredDateScheduledTasks.fresh();
		return "buySuccessPage";
	}


	@GetMapping("/test")
    public String test(){
		return "test";
	}

	@GetMapping("/buyPage")
    public String buyPage(){
		return "buyPage";
	}
	@GetMapping("/slow")
    public String slow(){
		return "view_slow";
	}

	@GetMapping("/404")
    public String error404(){
		return "real404";
	}
	@GetMapping("/500")
    public String error500(){
		return "real500";
	}

	@GetMapping("/admin_indexCategory_list")
    public String listIndexCategory(){
		return "admin/listIndexCategory";
	}

	@GetMapping("/admin_index_list")
    public String listIndex(){
		return "admin/listIndex";
	}

	@GetMapping("/admin_favor_list")
    public String listFavor(){
		return "admin/listFavor";
	}

	@GetMapping("/admin_indexCategory_edit")
    public String editIndexCategory(){
		return "admin/editIndexCategory";
	}

	@GetMapping("/admin_template_creation")
    public String templateCreation(){
		return "admin/templateCreation";
	}


	@GetMapping("/admin_indexData_list")
    public String listIndexData(){
		return "admin/listIndexData";
	}
	@GetMapping("/admin_indexData_edit")
    public String editIndexData(){
		return "admin/editIndexData";
	}

	@GetMapping("/admin_plan_list")
    public String listPlan(){
		return "admin/listPlan";
	}
	@GetMapping("/admin_plan_edit")
    public String editPlan(){
		return "admin/editPlan";
	}

	@GetMapping("/admin_indexInfo_list")
    public String listIndexInfo(){
		return "admin/listIndexInfo";
	}
	@GetMapping("/admin_indexInfo_edit")
    public String editIndexInfo(){
		return "admin/editIndexInfo";
	}

	@GetMapping("/doNotSupportBrower")
    public String doNotSupportBrower(){
		return "doNotSupportBrower";
	}

}
