package com.meituan.msi.api.wxauthinfo;

import com.meituan.msi.extend.ExtendableMsiApi;

/** The host's handling of the WeChat account APIs (unbindWXAccount), registered with the ServiceLoader. */
public interface WxAuthExtension extends ExtendableMsiApi.MsiApiExtension {
}
