package com.sankuai.meituan.retrofit2.mock;

/**
 * The debug mock switch of retrofit2 requests: while it is on and a mock host is set, every
 * MockInterceptor sends its requests to that host. The host comes from setMockHost or, when none
 * was set, from the system property "retrofit.mock.host"; there is no default host.
 */
public final class MockManager {
    public static final String MOCK_HOST_PROPERTY = "retrofit.mock.host";

    private static final MockManager INSTANCE = new MockManager();

    private volatile boolean enabled;
    private volatile String mockHost;

    private MockManager() {
    }

    public static MockManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getMockHost() {
        String host = mockHost;
        return host != null ? host : System.getProperty(MOCK_HOST_PROPERTY);
    }

    public void setMockHost(String mockHost) {
        this.mockHost = mockHost;
    }

    /** Supplies the device's uuid, which the mock server uses to pick the rules of this device. */
    public interface UuidProvider {
        String getUUID();
    }
}
