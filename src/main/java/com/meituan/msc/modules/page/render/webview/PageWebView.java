package com.meituan.msc.modules.page.render.webview;

import android.view.View;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;
import com.meituan.msc.modules.manager.JSCallbackInvoker;

import com.cmic.sso.sdk.c.b.g;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.manager.ModuleManager2;
import com.meituan.msc.modules.page.render.PageLifecycleCallbacks;
import com.meituan.msc.modules.page.render.PageStateCallbacks;

import java.util.List;

/**
 * 页面容器
 */
public interface PageWebView extends PageLifecycleCallbacks, PageStateCallbacks {

    /**
     * 绑定 module
     *
     * @param moduleManager 注册到页面容器的 module 集合
     */
    void bindModule(final ModuleManager2 moduleManager, JSCallbackInvoker cid);

    /**
     * 将 MSCEngine 关联到页面容器
     *
     * @param engine 与此页面容器关联的引擎
     */
    void attachEngine(MSCEngine engine);

    /**
     * 页面容器资源释放
     */
    void release();

    /**
     * 页面是否就绪
     */
    boolean isReady();

    /**
     * 注册 js interface
     *
     * @param obj 注册的 java 对象
     * @param interfaceName   js interface Name
     */
    void addJavascriptInterface(Object obj, String interfaceName);

    /**
     * 给页面下发消息
     */
    void postMessage(final g message);

    /**
     * 拉起页面地址
     *
     * @param url 待加载 url
     */
    void loadUrl(String url);

    /** Loads the page template templateName. */
    void loadHtml(String templateName);

    /**
     * 给页面传递消息
     *
     * @param callback 接收 js 执行结果的回调函数
     */
    void evaluateJavascript(g js, @Nullable ValueCallback<String> callback);

    /**
     * 切换渲染容器
     */
    void setRenderMode(int switchType);

    /**
     * 获取当前渲染是使用的view
     */
    View getWebView();

    /**
     * 获取当前页面业务 url
     */
    String getUrl();

    void resetState();

    /**
     * 获取当前页面被创建的时间
     */
    long getCreateTimeMillis();

    /**
     * 以下字符串作日志使用，方便问题追踪
     */
    String tag();

    /**
     * 获取当前页面容器的 UserAgentString
     */
    String getUserAgentString();

    /**
     * 设置 UserAgentString
     */
    void setUserAgentString(String ua);

    /**
     * 设置webview back color
     */
    void setWebViewBackgroundColor(int color);

    /**
     * webview render 进程 crash 时候的时间戳
     */
    List<Long> getRenderProcessGoneTimeList();

    //首屏预加载下，设置预加载状态
    void setPreloadState(WebViewFirstPreloadStateManager.PreloadState preloadState);

    //首屏预加载下，获取预加载状态
    WebViewFirstPreloadStateManager.PreloadState getPreloadState();

    /**
     * 获取当前页面容器的 webview 初始化耗时
     */
    long getWebViewInitializationDuration();

    /**
     * 设置当前页面容器创建场景
     */
    void setCreateScene(WebViewCacheManager.WebViewCreateScene scene);

    /**
     * 获取当前页面容器创建场景
     */
    WebViewCacheManager.WebViewCreateScene getWebViewCreateScene();

    /**
     * 获取页面Console日志中的错误信息
     */
    String getConsoleLogErrorMessage();

    /**
     * 设置全屏回调
     */
    void setOnFullScreenListener(FullScreenListener listener);

    //设置onPageFinishedListener
    void setOnPageFinishedListener(EventCallback onPageFinishedListener);

    //设置刷新监听
    void setOnReloadListener(ReloadListener listener);
}
