/*
 * Reports at "/dev" whether Constant.isDev() is true, as the text "true" or "false".
 */
package cn.velmevel.trend.web;

import cn.velmevel.trend.util.Constant;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class TestController {

    @GetMapping("/dev")
    public String dev() {
        return String.valueOf(Constant.isDev());
    }

}
