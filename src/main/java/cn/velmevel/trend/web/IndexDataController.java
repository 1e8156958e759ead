/*
 * Exposes one GET endpoint that returns the list IndexDataService.listIndexData gives for the
 * index code in the path, without further processing.
 */
package cn.velmevel.trend.web;

import cn.velmevel.trend.pojo.IndexData;
import cn.velmevel.trend.service.IndexDataService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class IndexDataController {
    @Autowired
    IndexDataService indexDataService;
    @GetMapping("/indexData/{code}")
    public List<IndexData> get(@PathVariable("code") String code) throws Exception {
        List<IndexData> result = indexDataService.listIndexData(code);
        return result;
    }


}
