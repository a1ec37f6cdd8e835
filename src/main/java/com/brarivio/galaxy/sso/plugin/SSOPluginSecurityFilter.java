/*
 * A servlet filter that, for each request, publishes the request and response in a thread-local
 * context and lets SSOPluginFilterHandler decide whether the chain continues. The context is
 * cleared afterwards in every case. init loads the shared configuration from the ConfigurerPath
 * init parameter and creates a static fetcher that other code obtains through
 * getSSOPluginSecurityFetcher. SSOPluginSecurityUtils reads the same thread-local, so it works
 * only during doFilter.
 */
package com.brarivio.galaxy.sso.plugin;

import com.brarivio.galaxy.sso.plugin.domain.SSOPluginActionContext;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SSOPluginSecurityFilter implements Filter {


    public void destroy() {
        // remove() clears only the thread that runs destroy, not the request threads.
        ssoPluginSecurityFetcher = null;
        ActionContextThreadLocal.remove();
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException, ServletException {

        try {
            ActionContextThreadLocal.set(new SSOPluginActionContext((HttpServletRequest) request, (HttpServletResponse) response));
            // A false result ends the request here, without reaching later filters or the servlet.
            if (!new SSOPluginFilterHandler(ActionContextThreadLocal.get()).process()) {
                return;
            }
            filterChain.doFilter(request, response);
        } finally {
            // Clearing in finally stops pooled threads from carrying a stale context into the next
            // request.
            ActionContextThreadLocal.remove();
        }

    }

    public void init(FilterConfig filterConfig) throws ServletException {
        //初始化配置文件
        SSOPluginFilterConfigurer.initSSOPluginFilterConfigurer(filterConfig.getInitParameter("ConfigurerPath"));

        //初始化SSOPluginSecurityFetcher 给外部调用
        ssoPluginSecurityFetcher = new SSOPluginSecurityFetcher();
        ssoPluginSecurityFetcher.setConfigurerPath(filterConfig.getInitParameter("ConfigurerPath"));

    }

    /**
     * 获取{@link SSOPluginSecurityFetcher}  实例，该实例方法可以根据访问票据，刷新票据获取用户信息{@link com.brarivio.galaxy.sso.plugin.domain.CoreMember} ,
     * 回收访问票据{@link SSOPluginSecurityFetcher#logout(String, String)}
     *
     * @return SSOPluginSecurityFetcher 实例
     */
    public static SSOPluginSecurityFetcher getSSOPluginSecurityFetcher() {
        return ssoPluginSecurityFetcher;
    }

    public static ThreadLocal<SSOPluginActionContext> ActionContextThreadLocal = new ThreadLocal<SSOPluginActionContext>();


    /**
     * Static, so all filter instances share one fetcher; it is null until init runs, and the last
     * init to run wins.
     */
    private static SSOPluginSecurityFetcher ssoPluginSecurityFetcher = null;
}
