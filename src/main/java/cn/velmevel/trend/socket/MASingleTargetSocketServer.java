/*
 * Lets other code push text over a WebSocket to the client that connected most recently, through
 * the static send method. Each onOpen stores its session and replaces the static instance, so send
 * reaches only the newest connection. Earlier sessions stay open but receive nothing from send.
 */
package cn.velmevel.trend.socket;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.PathParam;
import javax.websocket.server.ServerEndpoint;

import org.springframework.stereotype.Component;

@ServerEndpoint(value = "/MASingleTargetSocketServer")
@Component
public class MASingleTargetSocketServer {
    public static MASingleTargetSocketServer instance;
    public static AtomicBoolean abEver100 = new AtomicBoolean(false);

    /**
     * Synchronized on the class, so concurrent callers send one at a time. It needs onOpen to have
     * run at least once so that instance is set.
     */
    public synchronized static void send(String msg) throws IOException {
        instance.sendMessage(msg);
    }

    public void sendMessage(String msg) throws IOException {
        if (this.session == null)
            return;
        // The async remote returns before delivery, so send failures do not surface here as
        // IOException.
        if (session.isOpen())
            session.getAsyncRemote().sendText(msg);
    }

    Session session;

    @OnOpen
    public void onOpen(Session session, @PathParam(value = "sid") String userName) throws IOException {
        this.session = session;
        System.out.println("连接  webSocket" );
        instance = this;

    }

    @OnClose
    public void onClose() {
        System.out.println("断开webSocket连接！");
    }

    @OnError
    public void onError(Session session, Throwable throwable) {
        System.out.println("发生错误");
        throwable.printStackTrace();
    }

}
