package com.meituan.msi.context;

import android.content.Intent;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.meituan.msi.api.IError;
import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.provider.PathProvider;
import com.meituan.msi.provider.ProviderMarker;
import com.meituan.msi.provider.StorageProvider;

@Keep
public interface IMsiContext {
    /**
     * 获取事件分发器
     *
     * @return 分发器
     */
    EventDispatcher getMsiDispatcher();

    /**
     * msi接口的发送消息
     *
     * @param scope 范围
     * @param event 事件
     * @param data  参数
     */
    void dispatchEvent(String scope, String event, Object data);

    /**
     * 返回请求成功的结果
     *
     * @param result 响应数据
     * @param <T>    响应类型
     */
    <T> void onSuccess(T result);

    /**
     * ApiContext.getFileProvider delegates to a method of the same name on its own context.
     */
    PathProvider getFileProvider();

    /**
     * 返回请求失败的结果
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    @Deprecated
    void onError(int errorCode, String errorMsg);

    /**
     * 返回请求失败的结果，使用自定义错误码
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     * @param data      错误对象
     */
    void onError(int errorCode, String errorMsg, IError data);

    /**
     * 返回请求失败的结果
     *
     * @param errorMsg 错误信息
     * @param data     错误对象
     */
    void onError(String errorMsg, IError data);

    /**
     * 获取内部参数
     *
     * @return 内部参数
     */
    JsonObject getInnerArgs();

    /**
     * 获取UI参数
     *
     * @return UI参数
     */
    JsonObject getUIArgs();

    /**
     * getPathTypeProvider and getSharedPreferencesProvider return separate providers, one for path
     * types and one for storage.
     */
    ProviderMarker getPathTypeProvider();

    StorageProvider getSharedPreferencesProvider();

    /**
     * 启动Activity并等待结果
     *
     * @param intent       所需要跳转到的intent
     * @param requestCode  请求的code值
     */
    void startActivityForResult(Intent intent, int requestCode);

    /**
     * 启动Activity并通过回调返回结果
     *
     * @param intent               所需要跳转到的intent
     * @param activityResultCallback 结果回调
     */
    void startActivityForResult(Intent intent, ActivityResultCallback activityResultCallback);

    /**
     * 请求权限
     *
     * @param permissions 权限列表
     * @param reason      请求原因
     * @param callback    回调
     */
    void requestPermissions(@NonNull String[] permissions, String reason, PermissionCallback callback);

    /**
     * 获取Activity上下文
     */
    ActivityContext getActivityContext();

    /**
     * The return type is MetricsHelper even though the method is named getNavActivity.
     */
    MetricsHelper getNavActivity();

    String getContainerId();

    ContainerContext getContainerInfoContext();

    /**
     * Returns the ContainerInfo bean. getContainerInfoContext returns the ContainerContext
     * abstraction instead.
     */
    ContainerInfo getContainerInfo();

    SchemaContext getSchemaContext();

    PageContext getPageContext();

}
