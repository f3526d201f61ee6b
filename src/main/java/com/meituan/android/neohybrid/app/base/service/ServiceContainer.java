/*
 * Holds one instance of each shared service and hands it out through several getters, and getters
 * that read the same field return the same object. init must run before the getters are used,
 * since until then they return null. Calling init again replaces every service it creates, while
 * the params store exists from construction.
 */
package com.meituan.android.neohybrid.app.base.service;

import com.meituan.android.neohybrid.protocol.services.ConfigService;
import com.meituan.android.neohybrid.protocol.services.MetricsService;
import com.meituan.android.neohybrid.protocol.services.NetworkService;

import java.util.HashMap;

public final class ServiceContainer {

    public RequestService configService;
    public NeoLogger logger;
    public NetworkServiceImpl network;
    public ReportService eventReporter;
    public final ContainerParamsStore paramsStore = new ContainerParamsStore();

    public final void init() {
        configService = new RequestService();
        logger = new NeoLogger();
        // The created map is not used.
        new HashMap<>();
        // The network service's constructor reads the app config through the framework context, so
        // that config must be reachable when init runs.
        network = new NetworkServiceImpl();
        eventReporter = new ReportService();
    }

    public final ConfigService getConfigService() {
        return configService;
    }

    /** The same service as getConfigService: it requests the remote config. */
    public final ConfigService getRequestService() {
        return configService;
    }

    public final NeoLogger getLogger() {
        return logger;
    }

    public final NetworkService getNetwork() {
        return network;
    }

    public final NetworkService getNetworkService() {
        return network;
    }

    public final MetricsService getMetricsService() {
        return eventReporter;
    }

    public final ReportService getReportService() {
        return eventReporter;
    }

    public final MetricsService getEventReporter() {
        return eventReporter;
    }

    /** Values kept for each component container (its service and trace ids). */
    public final ContainerParamsStore getParamsStore() {
        return paramsStore;
    }
}
