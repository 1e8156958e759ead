package cn.velmevel.trend.util;

import cn.hutool.http.HttpUtil;

import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import org.junit.Test;

/**
 * AKToolUtil starts `python3 -m aktools` (the stand-in in stubs/aktools, on the PYTHONPATH that
 * surefire sets) when nothing answers at 127.0.0.1:8080. Skipped where something already answers
 * there; it ends only the aktools that its own init() started.
 */
public class AKToolUtilTest {

    @Test
    public void testStartsTheServiceWhenNothingAnswers() {
        assumeFalse("something already answers at 127.0.0.1:8080", AKToolUtil.isRunning());
        try {
            AKToolUtil.init();
            assertTrue(AKToolUtil.isRunning());
            assertTrue(HttpUtil.get("http://127.0.0.1:8080/api/public/stock_info_a_code_name").contains("\"code\""));
        } finally {
            ProcessHandle.current().descendants().filter(p -> p.info().commandLine().orElse("").endsWith("-m aktools")).forEach(ProcessHandle::destroy);
        }
    }
}
