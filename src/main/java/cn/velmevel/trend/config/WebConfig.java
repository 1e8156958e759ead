/*
 * Supplies the embedded Tomcat container factory as a Spring bean and customises each web
 * application context it creates, so that static resources are served through a resource root with
 * a larger cache.
 */
package cn.velmevel.trend.config;

import org.apache.catalina.Context;
import org.apache.catalina.webresources.StandardRoot;
import org.springframework.boot.context.embedded.EmbeddedServletContainerFactory;
import org.springframework.boot.context.embedded.tomcat.TomcatEmbeddedServletContainerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class WebConfig {
	@Bean
	public EmbeddedServletContainerFactory embeddedServletContainerFactory() {
		  TomcatEmbeddedServletContainerFactory factory = new TomcatEmbeddedServletContainerFactory() {
		            @Override
		            protected void postProcessContext(Context context) {
		                // StandardRoot measures its cache limit in kilobytes, so 20*2048 = 40960
		                // KB allows about 40 MB of cached resources.
		                int maxCacheSize = 20*2048;
		                StandardRoot standardRoot = new StandardRoot(context);
		                standardRoot.setCacheMaxSize(maxCacheSize);
		                // Replaces the context's default resource root with the one configured
		                // above.
		                context.setResources(standardRoot);
		            }
		 
		        };
		 
			return factory;
		
	}
}
