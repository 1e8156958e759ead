package cn.velmevel.trend.service;

import cn.velmevel.trend.pojo.Data;
import cn.velmevel.trend.pojo.IndexData;
import cn.velmevel.trend.util.StatisUtil;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class IndexDataService {

    @Autowired
    RestTemplate restTemplate;

    public float getYear(List<Data> datas) {
        // Returns StatisUtil.getYears unchanged.
        return StatisUtil.getYears(datas);
    }

    /**
     * The series indices/{code}.json that the web engine serves, read as IndexService reads
     * indices/codes.json.
     */
    public List<IndexData> listIndexData(String code) {
        IndexData[] datas = restTemplate.getForObject("http://127.0.0.1:9888/trend/indices/" + code + ".json", IndexData[].class);
        // The list is backed by the array and fixed-size: add or remove throws
        // UnsupportedOperationException.
        return Arrays.asList(datas);
    }
}
