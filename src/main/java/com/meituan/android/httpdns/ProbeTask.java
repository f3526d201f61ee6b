/*
 * Runnable with three kinds: kind 0 probes whether the IPv4 and IPv6 dispatch addresses can be
 * reached and sets the shared static NetStateHolder.ipStack, kind 1 fades in a frame layout, and
 * any other kind samples FPS. The probe reads and writes state on the NetStateHolder it is given:
 * stored addresses, the initializing and probing flags, and the lock that guards address writes.
 */
package com.meituan.android.httpdns;

import android.widget.FrameLayout;

import com.meituan.android.screenshot.ScreenShotFloatWindowActivity;
import com.meituan.metrics.sampler.fps.MetricsFpsSamplerImpl;
import com.sankuai.android.share.monitor.ErrorChecker;
import com.brirotix.impl.KeyValueStore;

public final class ProbeTask implements Runnable {

    public final Object target;
    public final int kind;

    public ProbeTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0x0: {
                NetStateHolder network = (NetStateHolder) this.target;
                boolean localV4Available;
                boolean localV6Available;
                int newIpStack;

                // Only the first probe, the one that starts with initializing set, loads addresses
                // saved under httpdns_ipv4 and httpdns_ipv6. An empty or missing saved value
                // leaves the current address in place.
                if (network.initializing) {
                    KeyValueStore storage = network.storage;

                    if (storage != null) {

                        String localV4 = storage.readString("httpdns_ipv4");
                        if (!ErrorChecker.isEmpty(localV4)) {
                            synchronized (network.lock) {
                                network.ipv4Address = localV4;
                            }
                        }

                        String localV6 = network.storage.readString("httpdns_ipv6");
                        if (!ErrorChecker.isEmpty(localV6)) {
                            synchronized (network.lock) {
                                network.ipv6Address = localV6;
                            }
                        }

                    }

                    // If the IP type is still -1 or httpdns is disabled, the probe sleeps 5000 ms
                    // before continuing. An interrupt only prints the stack trace and the probe
                    // goes on.
                    if (DnsConfig.getInstance().getIpType() == -0x1 || !DnsConfig.getInstance().isEnabled()) {
                        try {
                            Thread.sleep(0x1388);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    network.log("初始化阶段的ip stack:" + NetStateHolder.ipStack);
                }
                // The previous stack is captured before canConnect runs, so a change can be
                // detected afterwards.
                int lastIpStack = NetStateHolder.ipStack;
                localV4Available = network.canConnect(network.ipv4Address);
                localV6Available = network.canConnect(network.ipv6Address);

                // 2: both reachable, 1: only IPv6 reachable, 0: otherwise
                if (localV4Available && localV6Available) {
                    newIpStack = 0x2;
                } else if (localV4Available) {
                    newIpStack = 0x0;
                } else if (localV6Available) {
                    newIpStack = 0x1;
                } else {
                    newIpStack = 0x0;
                }

                // ipStack is static, so every NetStateHolder in the process sees the result of the
                // latest probe.
                NetStateHolder.ipStack = newIpStack;
                // The log line records each dispatch address and whether connecting to it
                // succeeded or failed, followed by the new stack.
                StringBuilder sLogMsg = new StringBuilder("ipv4调度地址");
                sLogMsg.append(network.ipv4Address);
                sLogMsg.append("连接");
                sLogMsg.append(localV4Available ? "成功" : "失败");
                sLogMsg.append(", ipv6调度地址");
                sLogMsg.append(network.ipv6Address);
                sLogMsg.append("连接");
                sLogMsg.append(!localV6Available ? "失败" : "成功");
                sLogMsg.append(", 当前ip stack:");
                sLogMsg.append(NetStateHolder.ipStack);
                network.log(sLogMsg.toString());

                // A change is logged only outside the initializing run, since the first probe has
                // no real prior state to compare against.
                if (lastIpStack != NetStateHolder.ipStack && !network.initializing) {
                    network.log("ip stack变更,变更前状态:" + lastIpStack + ", 变更后状态:" + NetStateHolder.ipStack);
                }
                // Both flags are cleared at the end of every kind-0 run, so the stored-address
                // load and the wait are not repeated unless initializing is set again.
                network.initializing = false;
                network.probing = false;
                return;
            }
            case 0x1: {
                ScreenShotFloatWindowActivity.fadeIn((FrameLayout) this.target);
                return;
            }
            default: {
                MetricsFpsSamplerImpl.sampleFps((MetricsFpsSamplerImpl) this.target);
            }
        }
    }
}
