/*
 * Contract for one server environment: hosts for TCP, signal, web and API traffic, a port,
 * activation hooks, the environment type and a signal-info store.
 */
package com.sankuai.xm.network.setting;

import com.sankuai.xm.base.proto.protosingal.SignalInfo;

import java.util.List;

/**
 * Description:  描述服务环境
 */
public interface Setting {
    String getLvsTcpHost();
    String getSignalHost(int signalType);
    String getHttpUrl();
    String getApiUrl();
    short getPort();
    void onActivate();
    void onDeactivate();
    EnvType getType();
    void setSignals(List<SignalInfo>  signals);
    List<SignalInfo> getSignals();
}
