/*
 * Runs on every request and passes each one through, then after the handler shares the context
 * path, a dev flag and the login details with pages as servlet-context attributes. These
 * attributes live on the servlet context, which all requests share, so each handled request
 * overwrites them. When login data is absent or cannot be read, a placeholder is stored instead.
 */
package cn.velmevel.trend.interceptor;

import cn.velmevel.trend.service.LoginService;
import cn.velmevel.trend.util.Constant;
import cn.hutool.json.JSONObject;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

public class OtherInterceptor implements HandlerInterceptor {

    @Autowired
    LoginService loginService;

    @Override
    public boolean preHandle(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, Object o) throws Exception {
        // Returning true lets every request reach its handler.
        return true;
    }

    @Override
    public void postHandle(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, Object o, ModelAndView modelAndView) throws Exception {
        // 设置ContextPath到上下文对象，提供其他页面能使用${contextPath}
        // 增加设置DEV到上下文 setAttribute("dev", Constant.isDev())

        String contextPath = httpServletRequest.getServletContext().getContextPath();
        httpServletRequest.getServletContext().setAttribute("contextPath", contextPath);
        httpServletRequest.getServletContext().setAttribute("dev", Constant.isDev());
        // This placeholder gives pages the same headimgurl and nickName keys to read when no real
        // login data exists.
        JSONObject jo_empty = new JSONObject();
        jo_empty.put("headimgurl", "nothing");
        jo_empty.put("nickName", "nothing");
        // The placeholder is stored both when no login exists and when toJson throws.
        if (loginService.exist())
        {
            try {
                JSONObject jo = loginService.toJson();
                httpServletRequest.getServletContext().setAttribute("loginInfo", jo);

            }catch (Exception e){
                System.out.println(e.getMessage());
                httpServletRequest.getServletContext().setAttribute("loginInfo", jo_empty);
            }
        }
        else
            httpServletRequest.getServletContext().setAttribute("loginInfo", jo_empty);
    }

    @Override
    public void afterCompletion(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, Object o, Exception e) throws Exception {

    }
}
