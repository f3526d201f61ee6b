package com.meituan.msi.provider;

/**
 * APP信息Provider
 */
public interface AppInfoProvider {
    /**
     * 设备唯一id
     *
     * @return 唯一id
     */
    String getUUID() ;

    /**
     * 业务线
     *
     * @return Appid
     */
    String getAppID();

    /**
     * 获取App的渠道
     *
     * @return 渠道
     */
    String getChannel();

    /**
     * 获取App的版本，字符串形式
     *
     * @return 版本
     */
    String getAppVersion();

    /**
     * 获取当前登录用户的userId
     *
     * @return userId
     */
    String getUserId();

    /**
     * 是否是debugger
     *
     * @return 结果
     */
    boolean isDebugMode();

}
