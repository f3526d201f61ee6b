package com.meituan.passport.service;

/**
 * 按照业务模块进行分类
 */
public enum NetWorkServiceType {

    //账号密码 or 手机号快速登录
    TYPE_ACCOUNT_LOGIN,
    /**
     * These two sit under the account or quick phone login heading above, with no heading of their
     * own.
     */
    TYPE_DYNAMIC_LOGIN,
    TYPE_REQUESTCODE,

    //发送短信验证码
    TYPE_SEND_SMS_CODE,

    //发送联美的短信验证码
    TYPE_BP_SEND_SMS_CODE,

    //绑定手机号
    TYPE_BIND_PHONE,

    //身份验证服务获取
    TYPE_IDENTIFY_VERIFICATION_SERVICE,

    //身份验证
    TYPE_VERIFY_LOGIN,

    //身份验证（即获取身份验证第二页的信息）
    TYPE_IDENTIFY_VERIFICATION,

    // 手机号登录接口
    TYPE_BIND_MOBILE_LOGIN,

    // Sets the signed-in user's password (SettingPasswordActivity)
    TYPE_MODIFY_PASSWORD,
}
