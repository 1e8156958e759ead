/*
 * Spring MVC check run before each handler: it answers true to let a request go on and false to
 * stop it after redirecting. The two after-handler hooks do nothing.
 */
package cn.velmevel.trend.interceptor;

import java.net.InetAddress;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

/**
 * The engine serves only the browser on this machine: a request from any other address is sent
 * to the doNotSupportBrower page.
 */
public class LocalBrowerOnlyInterceptor implements HandlerInterceptor {
    private static String notSupportedPage = "/doNotSupportBrower";

    @Override
    public boolean preHandle(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, Object o) throws Exception {
        if (InetAddress.getByName(httpServletRequest.getRemoteAddr()).isLoopbackAddress())
            return true;
        // Without this exemption the redirected request for the page, coming from the same remote
        // address, would be redirected again without end.
        if (notSupportedPage.equals(httpServletRequest.getServletPath()))
            return true;
        // The context path is added because sendRedirect reads a leading slash from the server
        // root, while getServletPath leaves it out.
        httpServletResponse.sendRedirect(httpServletRequest.getContextPath() + notSupportedPage);
        return false;
    }

    @Override
    public void postHandle(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, Object o, ModelAndView modelAndView) throws Exception {
    }

    @Override
    public void afterCompletion(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, Object o, Exception e) throws Exception {
    }
}
