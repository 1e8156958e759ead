/*
 * Streams the numbers 0 to 9 as server-sent events at "/sse2".
 */
package cn.velmevel.trend.web;

import java.io.IOException;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

@RestController
public class SseController {
    /**
     * 以服务器推送事件发送 0 到 9
     */
    @GetMapping(value = "/sse2", produces = MediaType.TEXT_EVENT_STREAM_VALUE)
    public SseEmitter streamSseMvc() {
        // All ten events are sent and the emitter is completed before it is returned, so Spring
        // holds the early sends and writes them once the emitter is attached to the response. An
        // IOException on one send is printed and the loop goes on.
        SseEmitter emitter = new SseEmitter();
        for (int i = 0; i < 10; i++) {
            try {
                emitter.send(i);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        emitter.complete();
        return emitter;
    }
}
