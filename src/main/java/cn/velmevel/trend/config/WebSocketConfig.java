/*
 * Exposes one Spring bean that finds classes annotated with @ServerEndpoint and deploys them as
 * WebSocket endpoints inside the embedded container.
 */
package cn.velmevel.trend.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.socket.server.standard.ServerEndpointExporter;

@Configuration
public class WebSocketConfig {

	@Bean
	  //这个类是由spring-websocket支持提供的
	  //使用内置web容器时，需要这个ServerEndpointExporter来注册和部署endpoint
	  public ServerEndpointExporter serverEndpointExporter() {
	      return new ServerEndpointExporter();
	  }
}
