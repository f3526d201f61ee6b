/*
 * Holds a process-wide singleton that assembles the user-agent string sent with requests and
 * socket connections. Renderer user agents are recorded per RendererType, here only WEBVIEW
 * through setWebViewUserAgent. buildUserAgent reads them on every call, so a value set later
 * appears in strings built afterwards.
 */
package com.meituan.msc.modules.api.msi.hook;

import android.text.TextUtils;
import android.util.Pair;

import com.meituan.msc.extern.IEnvInfo;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.page.render.RendererType;

import java.util.concurrent.ConcurrentHashMap;

public final class UserAgentProvider {
    public volatile static UserAgentProvider instance;
    public final static String SYSTEM_USER_AGENT = System.getProperty("http.agent");

    /**
     * Uses double-checked locking: the volatile field lets the unsynchronised first check see a
     * fully constructed instance, and the second check inside the lock stops two threads from each
     * creating one.
     */
    public static UserAgentProvider getInstance() {
        if (instance == null) {
            synchronized (UserAgentProvider.class) {
                if (instance == null) {
                    instance = new UserAgentProvider();
                }
            }
        }
        return instance;
    }

    public ConcurrentHashMap<RendererType, String> rendererUserAgents;

    public UserAgentProvider() {
        rendererUserAgents = new ConcurrentHashMap<>();
    }

    /**
     * 拼接UA信息，小程序UA由 [渲染层UA] + [系统UA] + [小程序信息] 三部分组成
     */
    public String buildUserAgent() {
        // The order is: non-empty renderer agents in RendererType declaration order, each followed
        // by a space; then the system http.agent property; then fixed mini-program markers and
        // version text; then the host app code/version; then the optional custom name/value pair.
        // If http.agent is unset, SYSTEM_USER_AGENT is null and StringBuilder appends the text
        // "null".
        StringBuilder userAgentBuilder = new StringBuilder();

        for (RendererType renderType : RendererType.values()) {
            if (rendererUserAgents.containsKey(renderType) && !TextUtils.isEmpty(rendererUserAgents.get(renderType))) {
                userAgentBuilder.append(rendererUserAgents.get(renderType));
                userAgentBuilder.append(" ");
            }
        }

        userAgentBuilder.append(SYSTEM_USER_AGENT);
        userAgentBuilder.append(" ");

        userAgentBuilder.append("MicroMessenger/6.5.7 ");
        userAgentBuilder.append(" ");
        userAgentBuilder.append("miniprogram");
        userAgentBuilder.append("");

        userAgentBuilder.append("1.0");
        userAgentBuilder.append(".");
        userAgentBuilder.append("1.96.5-maicai");
        userAgentBuilder.append("");
        userAgentBuilder.append("1.96.5-maicai");

        IEnvInfo envInfo = MSCEnvHelper.getEnvInfo();
        userAgentBuilder.append(' ').append(envInfo.getAppCode()).append('/').append(envInfo.getAppVersionName());
        Pair<String, String> customUA = MSCEnvHelper.getCustomUA();
        if (customUA != null) {
            userAgentBuilder.append(" ").append(customUA.first).append("/").append(customUA.second);
        }

        return userAgentBuilder.toString();
    }

    public void setWebViewUserAgent(String webViewUserAgent) {
        rendererUserAgents.put(RendererType.WEBVIEW, webViewUserAgent);
    }
}
