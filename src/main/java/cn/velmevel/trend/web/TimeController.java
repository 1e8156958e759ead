/*
 * Holds the request thread for the number of milliseconds given in the path, then returns an empty
 * body.
 */
package cn.velmevel.trend.web;

import cn.hutool.core.thread.ThreadUtil;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class TimeController {

    @GetMapping("/sleep/{ms}")
    public String sleep(@PathVariable("ms") long ms) {
        ThreadUtil.sleep(ms);
        return "";
    }

}
