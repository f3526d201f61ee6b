package com.sankuai.xm.network.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sankuai.xm.base.BaseConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HostManagerTest {

    @Test
    public void environmentPicksTheHostsAndIsKeptInBaseConfig() {
        HostManager hosts = HostManager.getInstance();
        // No region config: the built-in hosts of the configured environment (release by default).
        assertEquals(EnvType.ENV_RELEASE, hosts.getEnvType());
        assertEquals("prod", hosts.getEnvName());

        hosts.initSetting(EnvType.ENV_TEST);
        assertTrue(hosts.getSetting() instanceof TestSetting);
        assertEquals("test", hosts.getEnvName());
        assertEquals(EnvType.ENV_TEST, BaseConfig.getInstance().getEnvType());

        // A refresh rereads the environment from BaseConfig, so the choice survives it.
        hosts.refresh();
        assertTrue(hosts.getSetting() instanceof TestSetting);

        hosts.initSetting(EnvType.ENV_STAGING);
        assertEquals("st", hosts.getEnvName());
        assertEquals(80, hosts.getSetting().getPort());
        hosts.initSetting(EnvType.ENV_RELEASE);
    }
}
