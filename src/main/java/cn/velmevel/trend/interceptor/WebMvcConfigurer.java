package cn.velmevel.trend.interceptor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;

@SuppressWarnings("deprecation")
@Configuration
class WebMvcConfigurer extends WebMvcConfigurerAdapter {
    /**
     * Because this is a bean method in a configuration class, calling it from addInterceptors
     * returns the container-managed instance, so the interceptor's autowired fields get injected.
     */
    @Bean
    public OtherInterceptor getOtherIntercepter() {
        return new OtherInterceptor();
    }
    @Bean
    public LocalBrowerOnlyInterceptor getLocalBrowerOnlyInterceptor() {
        return new LocalBrowerOnlyInterceptor();
    }

    @Override
   public void addInterceptors(InterceptorRegistry registry) {
        // 增加对所有请求的拦截
        registry.addInterceptor(getOtherIntercepter()).addPathPatterns("/**");
        // Both interceptors match every path and run in the order they are added here.
        registry.addInterceptor(getLocalBrowerOnlyInterceptor()).addPathPatterns("/**");
    }
    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        // Any path that no handler serves is looked up under classpath static.
        registry.addResourceHandler("/**").addResourceLocations("classpath:/static/");
    }
}
