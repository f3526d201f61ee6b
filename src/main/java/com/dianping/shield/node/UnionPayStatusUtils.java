/*
 * Groups static helpers. They load safe mode texts from an XML pull parser into static strings,
 * report UpsePay and union flash pay status as event maps, and lazily cache the app's package
 * name, version name and encoded signature. recordUpsePayStatusOnInit stores upsePayAvailable,
 * which later gates recordUpsePayStatusOnPay. For each cache, a non-empty value is returned at
 * once; otherwise it is read from the app context and stored. A singleton instance acts as a
 * ValueSupplier that returns the device brand.
 */
package com.dianping.shield.node;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.android.common.fingerprint.utils.ValueSupplier;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.android.paymentchannel.utils.UpsePayStatusUtils;
import com.meituan.passport.standard.PassportUtils;
import com.sankuai.android.share.monitor.ErrorChecker;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public final class UnionPayStatusUtils implements ValueSupplier {
    /**
     * Set only by recordUpsePayStatusOnInit; while it is false, recordUpsePayStatusOnPay sends
     * nothing.
     */
    public static boolean upsePayAvailable = false;
    /**
     * Each safe mode text keeps its empty default until parseSafeModeStrings finds a matching
     * name.
     */
    public static String safeModeText = "";
    public static String safeModeTryFixText = "";
    public static String safeModeHasFixText = "";
    public static String safeModeHasCleanText = "";
    public static String safeModeNeedUpgradeText = "";
    public static String safeModeSolution1Text = "";
    public static String safeModeSolution2Text = "";
    public static String safeModeSolution22Text = "";
    public static String safeModeRestartText = "";
    public static String safeModeToUpgradeText = "";
    public static String safeModeExitText = "";
    public static String safeModeServicePhoneText = "";
    public static String safeModeHotfixFailureText = "";
    public static String safeModeDownloadingText = "";
    public static String safeModeDownloadFailedText = "";
    public static String safeModeInstallingText = "";
    /**
     * The three caches count as unset while empty, so a failed lookup is tried again on the next
     * call.
     */
    public static String cachedPackageName = "";
    public static String cachedSignature = "";
    public static String cachedVersionName = "";
    public static final UnionPayStatusUtils instance = new UnionPayStatusUtils();

    public void release() {
    }

    @Override
    public Object get() {
        // Build.BRAND is read on each call, not cached.
        return Build.BRAND;
    }

    // Reads the safe mode <string> entries from the parser into the static fields
    public static void parseSafeModeStrings(XmlPullParser xmlPullParser) {
        String name;
        try {
            while (true) {
                // XmlPullParser.END_DOCUMENT is 1, so the loop ends at the end of the document.
                int eventType = xmlPullParser.getEventType();
                if (eventType == 1) {
                    return;
                }
                // XmlPullParser.START_TAG is 2; only string start tags that carry a name attribute
                // are read.
                if (xmlPullParser.getEventType() == 2 && "string".equals(xmlPullParser.getName())) {
                    name = xmlPullParser.getAttributeValue((String) null, "name");
                    if (name != null) {
                        // Steps to the tag's content so that getText returns the text inside it.
                        xmlPullParser.next();
                        String text = xmlPullParser.getText();
                        // Names not listed are skipped, and a repeated name overwrites the earlier
                        // text.
                        switch (name) {
                            case "safe_mode":
                                safeModeText = text;
                                break;
                            case "safe_mode_has_fix":
                                safeModeHasFixText = text;
                                break;
                            case "safe_mode_has_clean":
                                safeModeHasCleanText = text;
                                break;
                            case "safe_mode_need_upgrade":
                                safeModeNeedUpgradeText = text;
                                break;
                            case "safe_mode_solution_1":
                                safeModeSolution1Text = text;
                                break;
                            case "safe_mode_solution_2":
                                safeModeSolution2Text = text;
                                break;
                            case "safe_mode_restart_app":
                                safeModeRestartText = text;
                                break;
                            case "safe_mode_solution_2_2":
                                safeModeSolution22Text = text;
                                break;
                            case "safe_mode_to_upgrade":
                                safeModeToUpgradeText = text;
                                break;
                            case "safe_mode_exit":
                                safeModeExitText = text;
                                break;
                            case "safe_mode_customer_service_phone_number":
                                safeModeServicePhoneText = text;
                                break;
                            case "safe_mode_hotfix_failure":
                                safeModeHotfixFailureText = text;
                                break;
                            case "safe_mode_downloading":
                                safeModeDownloadingText = text;
                                break;
                            case "safe_mode_download_failed":
                                safeModeDownloadFailedText = text;
                                break;
                            case "safe_mode_installing":
                                safeModeInstallingText = text;
                                break;
                            case "safe_mode_try_fix":
                                safeModeTryFixText = text;
                                break;
                        }
                    }
                }

                // Advances once per pass; after a string is read, this moves past its text.
                xmlPullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a class-method marker first, then stores the flag and reports with the init scene.
     */
    public static void recordUpsePayStatusOnInit() {
        NativeCodeRemovalMonitor.reportClassMethod("UpsePayAndUnionflashPayAnalyeUtils", "recordUpsepayStatusWhenInit");
        // The stored flag is UpsePayStatusUtils.isNull(), taken once here.
        upsePayAvailable = UpsePayStatusUtils.isNull();
        reportUpsePayStatus("recordUpsepayStatusWhenInit");
    }

    public static void recordUpsePayStatusOnPay() {
        NativeCodeRemovalMonitor.reportClassMethod("UpsePayAndUnionflashPayAnalyeUtils", "recordUpsepayStatusWhenPay");
        if(upsePayAvailable) {
            reportUpsePayStatus("recordUpsepayStatusWhenPay");
        }
    }

    //统计upsepay的信息
    public static void reportUpsePayStatus(String action) {
        HashMap<String, String> paras = new HashMap<>();
        boolean upsepayExceptionHappened = UpsePayStatusUtils.isError();
        // This local shadows the static upsePayAvailable and is read afresh, so the static flag
        // has no effect on the label.
        boolean upsePayAvailable = UpsePayStatusUtils.isNull();
        boolean isUpsePay = UpsePayStatusUtils.isSuccess();
        // Error wins, then success, then null, else the label is empty: with isError false and
        // isSuccess true, the label is isSuccess whatever isNull returns.
        String isAvailable = upsepayExceptionHappened ? "isError" : (isUpsePay ? "isSuccess" : (upsePayAvailable ? "isNull" : ""));
        paras.put("recordUpsepayStatus", isAvailable);
        paras.put("recordUpsepayScene", action);
        paras.put("pay_type", "upsepay");
        com.alipay.sdk.m.j.b_2.i0("\u6807\u51c6\u6536\u94f6\u53f0Android Pay\u5c55\u793a", paras);
    }

    //记录unionflashpay的状态
    public static void reportUnionFlashPayStatus() {
        NativeCodeRemovalMonitor.reportClassMethod("UpsePayAndUnionflashPayAnalyeUtils", "reportUnionflashpayStatus");
        HashMap<String, String> paras = new HashMap<>();
        // Both values are fixed; nothing is read from the device here.
        paras.put("isDynLoadSoFailed","0");
        paras.put("pay_type", "unionflashpay");
        com.alipay.sdk.m.j.b_2.i0("\u6807\u51c6\u6536\u94f6\u53f0\u4e91\u95ea\u4ed8\u5c55\u793a", paras);
    }

    public static String getVersionName() {
        if (!TextUtils.isEmpty(cachedVersionName)) {
            return cachedVersionName;
        } else {
            String packageName = getPackageName();
            Context context = PassportUtils.getAppContext();
            if (context != null) {
                PackageManager packageManager = context.getPackageManager();

                try {
                    // Any failure, such as an unknown package name, is printed and leaves the
                    // cache as it was.
                    cachedVersionName = packageManager.getPackageInfo(packageName, 0).versionName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return cachedVersionName;
        }
    }

    public static String getPackageName() {
        if (!TextUtils.isEmpty(cachedPackageName)) {
            return cachedPackageName;
        } else {
            // With no app context, the empty cache is returned unchanged.
            Context context = PassportUtils.getAppContext();
            if (context != null) {
                cachedPackageName = context.getPackageName();
            }

            return cachedPackageName;
        }
    }

    public static String getSignature() {
        if (!TextUtils.isEmpty(cachedSignature)) {
            return cachedSignature;
        } else {
            Context context = PassportUtils.getAppContext();
            if (context != null) {
                PackageManager packageManager = context.getPackageManager();
                String packageName = context.getPackageName();

                try {
                    // Only the first signature is encoded; a failure in the lookup or the indexing
                    // is caught below and leaves the cache empty.
                    cachedSignature = ErrorChecker.encode(packageManager.getPackageInfo(packageName, 64).signatures[0].toByteArray());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return cachedSignature;
        }
    }
}
