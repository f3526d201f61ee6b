/*
 * Holds three public integer risk values, one each for platform, app and partner, with no logic
 * beyond the static PaladinEntry.record call on class load.
 */
package com.meituan.passport.pojo;

import com.meituan.android.paladin.PaladinEntry;

public class RiskResult {

    /**
     * 平台风险
     */
    public int riskPlatform;

    /**
     * app风险
     */
    public int riskApp;

    /**
     * 商家风险
     */
    public int riskPartner;

    static {
        PaladinEntry.record("2dbd9687c5bd3ff83f9cf1d1eadcf046");
    }

}
