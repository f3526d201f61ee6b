/*
 * Routes network requests to one of five lazily created tunnel services: cellular VIP, cellular,
 * QUIC, TCP VIP and the default TCP service. selectService decides for each request and creates a
 * service on first need under a class-wide lock, using double-checked volatile fields; exec,
 * startService, getConnectionManager, addConnectionCallback and the count helpers all go through
 * it. The TCP VIP service is the only one created and closed explicitly, through initTcpVipService
 * and closeTcpVipService. The QUIC service needs initQuicConfig to push settings into the QUIC
 * library before it is built.
 */
package com.dianping.nvnetwork.shark;

import android.content.Context;
import android.os.Build;

import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.NetConfig;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.http.HttpService;
import com.dianping.nvnetwork.shark.cellular.CellularNetworkManager;
import com.dianping.nvnetwork.util.NetUtils;
import com.dianping.nvtunnelkit.core.TaskScheduler;
import com.dianping.nvtunnelkit.kit.AbstractChannel;
import com.dianping.nvtunnelkit.kit.InnerConnection;
import com.dianping.nvtunnelkit.utils.NetworkUtils2;
import com.meituan.android.common.kitefly.KiteUtils;
import com.sankuai.meituan.common.net.request.RequestPriority;
import com.sankuai.meituan.mquic.MQuicConfig;
import com.sankuai.meituan.mquic.MQuicManager;

import java.util.Objects;

import rx.Observable;

public final class SharkServiceManager implements HttpService {
    /**
     * A request uses cellular only when its inner extra "useCellular" is a Boolean true; a null
     * request, a missing extra or any non-Boolean value gives false.
     */
    public static boolean isUseCellular(Request request) {
        if (request == null) {
            return false;
        }
        Object useCellular = request.getInnerExtra("useCellular");
        if (useCellular instanceof Boolean) {
            return (Boolean) useCellular;
        }
        return false;
    }

    public final NetConfig settings;
    public final Context context;
    public volatile SharkTunnelService tcpVipService;
    public volatile SharkTunnelService tcpOldService;
    public volatile SharkTunnelService quicService;
    // not for vip
    public volatile SharkTunnelService cellularService;
    // vip for cellular
    public volatile SharkTunnelService cellularVipService;

    public SharkServiceManager(Context context) {
        this.context = context;
        this.settings = NetConfig.getInstance();
    }

    /**
     * With a null request, selectService skips the cellular, QUIC-only and VIP branches, so the
     * callback goes to the default TCP service, created on demand; any failure is logged and
     * swallowed.
     */
    public final void addConnectionCallback(NvConnectionCallback connectionCallback) {
        try {
            selectService(null).addConnectionCallback(connectionCallback);
        } catch (Exception e) {
            KiteUtils.debugLog("addNvConnectionCallback error, " + e.getMessage());
        }
    }

    /**
     * Double-checked creation: the unlocked check skips the lock once the service exists, and the
     * locked check keeps two racing callers from both creating and starting one. The lock is the
     * class object, shared with selectService, so it spans every manager instance.
     */
    public final void initTcpVipService(int deviceLevel) {
        if (tcpVipService != null) {
            return;
        }
        synchronized (SharkServiceManager.class) {
            if (tcpVipService != null) {
                return;
            }
            tcpVipService = new SharkTunnelService(context, SharkTunnelService.UseType.TCP_VIP, deviceLevel);
            tcpVipService.start();
        }
    }

    /**
     * Detaches the callback from the current inner connection before closing, then clears the
     * field so a later initTcpVipService builds a fresh service.
     */
    public final synchronized void closeTcpVipService() {
        if (tcpVipService != null) {
            InnerConnection inner = tcpVipService.getChannel().findInnerConnection();
            if (inner != null) {
                inner.setCallback(null);
            }
            tcpVipService.close();
            tcpVipService = null;
        }
    }

    @Override
    public final Observable<Response> exec(Request request) {
        SharkTunnelService service = selectService(request);
        if (service == tcpVipService) {
            androidx.core.math.CommonUtils.logWarning("VeryHigh request, " + "use sharkTcpVipService: " + request.url());
        }
        if (service == cellularVipService) {
            androidx.core.math.CommonUtils.logWarning("VeryHigh request, " + "request use cellularService: " + request.url());
        }
        return service.exec(request);
    }

    /**
     * Checks in a fixed order. Cellular requests go to the cellular VIP service when their
     * priority is VeryHigh and to the cellular service otherwise. QUIC-only requests go to the
     * QUIC service. Everything else goes to the TCP VIP service when it exists and the request is
     * VeryHigh, and to the default TCP service otherwise. For example, a VeryHigh request without
     * useCellular gets tcpVipService after initTcpVipService has run, and tcpOldService before
     * that.
     */
    public final SharkTunnelService selectService(Request request) {

        if (isUseCellular(request)) {
            if (request != null && request.getPriority() == RequestPriority.VeryHigh.getValue()) {
                if (cellularVipService == null) {
                    synchronized (SharkServiceManager.class) {
                        if (cellularVipService == null) {
                            cellularVipService = new SharkTunnelService(context, SharkTunnelService.UseType.TCP_CELLULAR_VIP, NetConfig.getInstance().getCellularVipLevel());
                            NVGlobal.debug();
                        }
                    }
                }
                // Only the two cellular branches call onServiceSelected, so each cellular
                // selection requests the cellular network and schedules a refresh of the chosen
                // service.
                onServiceSelected(cellularVipService);
                return cellularVipService;
            }
            if (cellularService == null) {
                synchronized (SharkServiceManager.class) {
                    if (cellularService == null) {
                        cellularService = new SharkTunnelService(context, SharkTunnelService.UseType.TCP_CELLULAR, NetConfig.getInstance().getCellularLevel());
                        NVGlobal.debug();
                    }
                }
            }
            onServiceSelected(cellularService);
            return cellularService;
        }
        if (request != null && request.isOnlyQuic()) {
            if (quicService == null) {
                synchronized (SharkServiceManager.class) {
                    if (quicService == null) {
                        initQuicConfig();
                        quicService = new SharkTunnelService(context, SharkTunnelService.UseType.QUIC);
                        NVGlobal.debug();
                    }
                }
            }
            // The QUIC-only branch returns the service without starting it and without checking
            // the network, ABI, SDK or library-load conditions used below.
            return quicService;
        }


        // When a network is available, the active-network QUIC flag decides; with no network, the
        // general QUIC flag is used instead.
        boolean quicCondition = false;
        if (NetworkUtils2.isNetworkAvailable(context)) {
            quicCondition = NetConfig.getInstance().isQuicEnabledOnActiveNetwork();
        } else {
            quicCondition = NetConfig.getInstance().isQuicEnabled();
        }

        // The QUIC service is created here only when all five conditions hold, and it is started
        // only when preconnect is enabled. This path never returns it, so the request still falls
        // through to a TCP service.
        if (quicService == null &&
                quicCondition &&
                NetUtils.is64Bit() &&
                Build.VERSION.SDK_INT >= NetConfig.getInstance().getQuicMinSdkVersion() &&
                MQuicManager.isQuicLoadedOk()) {
            synchronized (SharkServiceManager.class) {
                if (quicService == null) {
                    initQuicConfig();
                    quicService = new SharkTunnelService(context, SharkTunnelService.UseType.QUIC);
                    if (NetConfig.getInstance().isQuicPreconnectEnabled()) {
                        quicService.start();
                    }
                    NVGlobal.debug();
                }
            }
        }

        // Read once into a local so that the null check and the return see the same value, even if
        // closeTcpVipService clears the field meanwhile.
        SharkTunnelService vipService = tcpVipService;
        if (vipService != null) {
            if (request != null && request.getPriority() == RequestPriority.VeryHigh.getValue()) {
                return vipService;
            }
        }

        // The default TCP service is created lazily and never cleared here, so after its first
        // creation this early return avoids the lock.
        if (tcpOldService != null) {
            return tcpOldService;
        }

        // old shark service
        synchronized (SharkServiceManager.class) {
            if (tcpOldService == null) {
                tcpOldService = new SharkTunnelService(context, SharkTunnelService.UseType.TCP_OLD);
            }
        }
        return tcpOldService;
    }

    /**
     * Builds a new QUIC config from NetConfig, copying values into its transport, congestion and
     * client-custom sections. It then sets the library's static switches and hands the config
     * over. It runs inside the class lock, before the QUIC service is constructed.
     */
    public final void initQuicConfig() {
        final MQuicConfig config = new MQuicConfig();

        MQuicConfig.TransportConfig transportConfig = config.getTransportConfig();
        transportConfig.setActive_connection_id_limit_(settings.getActiveConnectionIdLimit());
        transportConfig.setDisable_active_migration_(settings.isDisableActiveMigration());
        transportConfig.setInitial_max_data_(settings.getInitialMaxData());
        transportConfig.setMax_ack_delay_(settings.getMaxAckDelay());
        transportConfig.setMax_idle_timeout_(settings.getMaxIdleTimeout());
        transportConfig.setInitial_max_stream_data_bidi_local_(settings.getInitialMaxStreamDataBidiLocal());
        transportConfig.setInitial_max_streams_bidi_(settings.getInitialMaxStreamsBidi());
        transportConfig.setEnable_0_rtt_(NetConfig.getInstance().isEnable0Rtt());
        transportConfig.setMax_retransmit_duration_(NetConfig.getInstance().getMaxRetransmitDuration());

        MQuicConfig.CongestionConfig congestionConfig = config.getCongestionConfig();
        congestionConfig.setAck_thresh_(settings.getAckThresh());
        congestionConfig.setCc_algo_(settings.getCcAlgo());
        congestionConfig.setInit_cwnd_(settings.getInitCwnd());
        congestionConfig.setInitial_rtt_(settings.getInitialRtt());
        congestionConfig.setMax_udp_payload_size_(settings.getMaxUdpPayloadSize());
        congestionConfig.setUse_adaptive_reorder_threshold_(settings.isUseAdaptiveReorderThreshold());
        congestionConfig.setUse_app_limit_(settings.isUseAppLimit());
        congestionConfig.setUse_dynamic_switch_cc_algo_(settings.isUseDynamicSwitchCcAlgo());
        congestionConfig.setUse_min_rtt_expire(settings.isUseMinRttExpire());

        MQuicConfig.ClientCustomConfig clientCustomConfig = config.getClientCustomConfig();
        clientCustomConfig.setMax_write_pkt_cnt_(settings.getMaxWritePktCnt());
        clientCustomConfig.setEnable_jni_opt_(settings.isEnableJniOpt());
        clientCustomConfig.setEnable_report_connect_errno_(settings.isEnableReportConnectErrno());
        clientCustomConfig.setConnect_retry_count_(settings.getConnectRetryCount());
        clientCustomConfig.setConnect_retry_interval_(settings.getConnectRetryInterval());
        clientCustomConfig.setEnable_log_send_errno_(settings.isEnableLogSendErrno());

        clientCustomConfig.setEnable_report_connect_trace_(settings.isEnableReportConnectTrace());
        clientCustomConfig.setEnable_write_log_(settings.isEnableWriteLog());
        clientCustomConfig.setCwnd_init_open_(settings.getCwndInitOpen());
        clientCustomConfig.setPto_ratio_(settings.getPtoRatio());
        clientCustomConfig.setDisable_clear_cid_(settings.isDisableClearCid());
        clientCustomConfig.setServer_abtest_(settings.getServerAbtest());
        clientCustomConfig.setEnable_free_ECC_(settings.isEnableFreeEcc());
        clientCustomConfig.setPsk_interval_(settings.getPskInterval());
        clientCustomConfig.setKeep_alive_interval_(settings.getKeepAliveInterval());
        clientCustomConfig.setSocket_retry_count_(settings.getSocketRetryCount());
        clientCustomConfig.setSocket_retry_errno_(settings.getSocketRetryErrno());
        try {
            // An empty or null index sends 0. A non-numeric one throws NumberFormatException,
            // which is caught, so the setter is skipped and the field keeps whatever value it
            // already held.
            clientCustomConfig.setAbtest_index_(androidx.core.math.CommonUtils.isNullOrEmpty(settings.getAbTestIndex()) ? 0 : Integer.parseInt(settings.getAbTestIndex()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These values go into static fields of MQuicConfig rather than into the config object, so
        // they apply process-wide and are overwritten on each call.
        MQuicConfig.switchSocketCb = settings.isSwitchSocketCb();
        MQuicConfig.loopNum = settings.getLoopNum();
        MQuicConfig.quicImplV2Enable = settings.isQuicImplV2Enable();
        MQuicConfig.quicClientV2Enable = settings.isQuicClientV2Enable();

        if (settings.isQuicImplV2Enable()) {
            MQuicManager.initQuicThreadPool(settings.getQuicThreadPoolSize(), false);
        }

        MQuicManager.setQuicConfig(config); //配置quic相关的参数
        // Each numbered switch receives the setting with the same number, applied after the config
        // object has been set.
        MQuicManager.setQuicSwitch(2002, settings.getQuicSwitch2002());
        MQuicManager.setQuicSwitch(2003, settings.getQuicSwitch2003());
        MQuicManager.setQuicSwitch(2005, settings.getQuicSwitch2005());
        MQuicManager.setQuicSwitch(2006, settings.getQuicSwitch2006());
        MQuicManager.setQuicSwitch(2007, settings.getQuicSwitch2007());
        MQuicManager.setQuicSwitch(2008, settings.getQuicSwitch2008());
        MQuicManager.setQuicSwitch(2009, settings.getQuicSwitch2009());
        MQuicManager.setQuicSwitch(2120, settings.getQuicSwitch2120());
        MQuicManager.setQuicSwitch(2300, settings.getQuicSwitch2300());
    }

    /**
     * requireNonNull fails fast with NullPointerException if the scheduler singleton is absent,
     * before the cellular network request is made. The refresh is posted as a type-0
     * SharkTaskRunnable, which calls refresh on the service after the configured cellular check
     * delay; repeated selections each post another refresh.
     */
    public final void onServiceSelected(SharkTunnelService service) {
        Objects.requireNonNull(TaskScheduler.getInstance());

        CellularNetworkManager.getInstance(context).requestCellularNetwork();

        SharkTaskRunnable task = new SharkTaskRunnable(service, 0);
        TaskScheduler.getInstance().postDelayed(task, NetConfig.getInstance().getCellularCheckDelay());
    }

    public final AbstractChannel getConnectionManager(Request request) {
        return selectService(request).getChannel();
    }

    public final void startService(Request request) {
        selectService(request).start();
    }

    /**
     * Any exception while selecting or querying returns Integer.MAX_VALUE instead of propagating,
     * whereas getActiveCount below lets exceptions escape.
     */
    public final int getQueueSize() {
        try {
            return selectService(null).getQueueSize();
        } catch (Exception e) {
            return Integer.MAX_VALUE;
        }
    }

    public final int getActiveCount() {
        return selectService(null).getActiveCount();
    }
}
