package cn.velmevel.trend;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.web.client.RestTemplate;

/**
 * The web engine: started by Bootstrap, or on its own over the data in download/release of the
 * working folder.
 */
@SpringBootApplication
@EnableScheduling
public class Application {

    @Bean
    public RestTemplate restTemplate() {
        return new RestTemplate();
    }

    public static void main(String[] args) {
        // Not headless: controllers open the Swing login dialog.
        new SpringApplicationBuilder(Application.class).headless(false).run(args);
    }
}
