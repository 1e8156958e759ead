package cn.velmevel.trend.util;

import cn.velmevel.trend.pojo.Data;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EMAUtilTest {

    @Test
    public void testSmoothingFactorIsTwoOverWindowPlusOne() {
        List<Data> datas = new ArrayList<>();
        for (int i = 0; i < 3; i++)
            datas.add(new Data("2024-01-0" + (i + 1), 10 + 2 * i));
        // a window of 1 follows the closes; a window of 3 moves half way to each close
        assertEquals("[10.0, 12.0, 14.0]", EMAUtil.getEMAList(1, datas, null, null).toString());
        assertEquals("[10.0, 11.0, 12.5]", EMAUtil.getEMAList(3, datas, null, null).toString());
    }
}
