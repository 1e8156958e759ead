/*
 * Reads the list of index codes from a local HTTP service and looks up index names in the stored
 * index infos.
 */
package cn.velmevel.trend.service;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class IndexService {

    @Autowired
    RestTemplate restTemplate;

    @Autowired
    IndexInfoService indexInfoService;

    public List<Map> listIndex() {
        // Each element comes back as an untyped Map, keyed as the service's JSON is. A failed
        // request throws RestClientException instead of returning null.
        List<Map> indexs = restTemplate.getForObject("http://127.0.0.1:9888/trend/indices/codes.json", List.class);


        return indexs;
    }

    public String getIndexName(String code){
        return indexInfoService.getName(code);
    }
}
