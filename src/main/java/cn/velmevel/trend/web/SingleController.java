/*
 * Serves the single_ma_view page at both "/" and "/singleMa". Each request starts a new thread
 * running CheckExpiredDateScheduledTasks.fresh() and returns the view name without waiting for
 * that thread.
 */
package cn.velmevel.trend.web;

import cn.velmevel.trend.schedule.CheckExpiredDateScheduledTasks;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;

@Controller
public class SingleController {

    @GetMapping("/")
    public String single_ma_view(){
        new Thread(){
            @Override
            public void run() {
                CheckExpiredDateScheduledTasks.fresh();
            }
        }.start();

        return "single_ma_view";

    }

    @GetMapping("/singleMa")
    public String singmeMa() {

        new Thread(){
            @Override
            public void run() {
                CheckExpiredDateScheduledTasks.fresh();
            }
        }.start();

        return "single_ma_view";
    }
}
