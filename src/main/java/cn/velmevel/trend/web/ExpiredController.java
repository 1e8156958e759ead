/*
 * GET /expired returns the static expiry result of CheckExpiredDateScheduledTasks.isExpired as
 * text.
 */
package cn.velmevel.trend.web;

import cn.velmevel.trend.schedule.CheckExpiredDateScheduledTasks;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class ExpiredController {

	@ResponseBody
	@GetMapping("/expired")
	public String expired() {
		return String.valueOf(CheckExpiredDateScheduledTasks.isExpired());
	}
}
