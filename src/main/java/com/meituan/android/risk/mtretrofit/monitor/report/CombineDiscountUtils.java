/*
 * Gathers static helpers for the pay page's combined-discount labels, together with unrelated
 * monitoring, reflection, packet and loader callbacks. The label helpers classify a PayLabel by
 * its label type and item type, and read its checked state from the check value of its label
 * switch. They then sum or count over the children of each CombineLabel. Each label helper first
 * calls NativeCodeRemovalMonitor.reportClassMethod, and the aggregate helpers call other helpers
 * per child, so one call can file several reports. The reporting helpers share a lazily built
 * monitor service, a cached babel id, and a trans id that setTransId stores and putTransId copies
 * into maps. The instance methods wrap the Pike packet codec and react to the outcome of a dynamic
 * download for ProbeLoader.
 */
package com.meituan.android.risk.mtretrofit.monitor.report;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.agentsdk.framework.AgentInfo;
import com.dianping.monitor.impl.BaseMonitor;
import com.dianping.monitor.impl.DefaultMonitorService;
import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.NetMessage;
import com.dianping.sdk.pike.packet.PikePacket;
import com.dianping.sdk.pike.packet.ReceivedFrame;
import com.dianping.shield.env.ShieldEnv;
import com.google.gson.JsonObject;
import com.meituan.android.common.babel.BabelReporter2;
import com.meituan.android.httpdns.PayUtils;
import com.meituan.android.loader.DynDownloadCallback;
import com.meituan.android.pay.common.promotion.bean.CombineLabel;
import com.meituan.android.pay.common.promotion.bean.PayLabel;
import com.meituan.android.pay.common.promotion.bean.PaymentReduce;
import com.meituan.android.paybase.helper.ConfigCache;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.passport.exception.monitor.ExceptionMonitor;
import com.sankuai.meituan.kernel.net.probe.ProbeLoader;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorFacade;
import com.sankuai.titans.base.Titans;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class CombineDiscountUtils implements DynDownloadCallback {

    /**
     * Volatile so that the double-checked locking in getMonitorLogger never hands out a half-built
     * service to another thread.
     */
    public static volatile DefaultMonitorService monitorLogger;
    /**
     * Caches the result of getBabelId; an empty value makes the next call ask BabelReporter2
     * again.
     */
    public static String cachedBabelId;
    public static Handler mainHandler;
    /**
     * Set by setTransId, cleared by clearTransId, and added as "trans_id" by putTransId only while
     * non-empty.
     */
    public static String transId;
    /**
     * Only enableDebug writes this field, and nothing here sets it back to false, so once on,
     * logDebug keeps printing.
     */
    public static boolean debugEnabled;

    /**
     * True only for a non-null label whose label type is exactly "coupon"; TextUtils.equals turns
     * a null type into false rather than an exception.
     */
    public static boolean isCouponLabel(PayLabel paylabel) {
        NativeCodeRemovalMonitor.reportClassMethod("CombineDiscountUtils", "isCouponLabelType");
        if (paylabel != null && TextUtils.equals(paylabel.getLabelType(), "coupon")) {
            return true;
        }
        return false;
    }

    /**
     * The answer comes entirely from isDiscountType, which repeats the null check: item type
     * "discount" and label type not "total".
     */
    public static boolean isDiscountLabel(PayLabel paylabel) {
        NativeCodeRemovalMonitor.reportClassMethod("CombineDiscountUtils", "isDiscountLabel");
        if (paylabel != null && isDiscountType(paylabel))
            return true;
        return false;
    }

    /**
     * Check values 1 and 2 count as checked, while 0, 3, any other value or a missing switch count
     * as unchecked. A label with check 2 is therefore checked even though isCheckBoxEnabled(2) is
     * false.
     */
    public static boolean isPayLabelChecked(PayLabel paylabel) {
        NativeCodeRemovalMonitor.reportClassMethod("CombineDiscountUtils", "isCombineLabelItemChecked");
        if (paylabel != null && paylabel.getLabelSwitch() != null) {
            NativeCodeRemovalMonitor.reportClassMethod("CombineDiscountUtils", "isChecked");
            return 1 == paylabel.getLabelSwitch().getCheck() || 2 == paylabel.getLabelSwitch().getCheck();
        }
        return false;
    }

    /**
     * States 2 and 3 disable the box; 0, 1 and any other value leave it enabled.
     */
    public static boolean isCheckBoxEnabled(int checkState) {
        NativeCodeRemovalMonitor.reportClassMethod("CombineDiscountUtils", "getCheckBoxEnable");
        return checkState != 2 && checkState != 3;
    }

    /**
     * Returns without reporting until NVGlobal is initialised. Any exception is swallowed,
     * including the one a null reportData or a null monitor from getMonitorLogger would raise, so
     * reporting never reaches the caller.
     */
    public static void reportPv(String tag, int type, int result, JsonObject reportData, int level) {
        try {
            if (!NVGlobal.isInit()) {
                return;
            }
            String valLab = reportData.toString();
            BaseMonitor monitor = getMonitorLogger();
            monitor.pv4(System.currentTimeMillis(), tag, 0, 8, type, 10, 10, result, null, valLab, level);
        } catch (Exception e) {
        }
    }

    /**
     * Double-checked locking on a volatile field creates at most one DefaultMonitorService. If the
     * constructor throws, this returns null.
     */
    private static BaseMonitor getMonitorLogger() {
        try {
            if (null == monitorLogger) {
                synchronized (CombineDiscountUtils.class) {
                    if (null == monitorLogger) {
                        monitorLogger = new DefaultMonitorService(NVGlobal.context(), NVGlobal.appId());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return monitorLogger;
    }

    /**
     * A non-empty cached id is returned without touching BabelReporter2. When no reporter instance
     * exists, the empty string is cached, and because it fails the isEmpty test the lookup is
     * retried on the next call.
     */
    public static String getBabelId() {
        if (TextUtils.isEmpty(cachedBabelId)) {
            if (BabelReporter2.getInstance() != null) {
                cachedBabelId = BabelReporter2.getInstance().getId();
            } else {
                cachedBabelId = "";
            }
        }
        return cachedBabelId;
    }

    /**
     * Reads the field named mListeners declared directly on clazz; getDeclaredField does not
     * search superclasses. It reads the field from obj after making it accessible. A missing
     * field, a null clazz, or an obj of the wrong type all end in the Throwable catch, which
     * prints the trace and returns null.
     */
    public static Object getListeners(Object obj, Class clazz) {
        if (obj == null || TextUtils.isEmpty("mListeners")) {
            return null;
        }
        try {
            Field field = clazz.getDeclaredField("mListeners");
            field.setAccessible(true);
            return field.get(obj);
        } catch (Throwable tr) {
            tr.printStackTrace();
            return null;
        }
    }

    /**
     * Mutates the given list in place, dropping every label that has at least one child, and
     * returns that same list. It returns null for a null or empty list. The iterator's remove
     * needs a modifiable list, and a null element fails at getChildrenLabel. For example, [A(no
     * children), B(2 children)] becomes [A].
     */
    public static List removeCombineLabelsWithChildren(List<CombineLabel> combineLabels) {
        NativeCodeRemovalMonitor.reportClassMethod("CombineDiscountUtils", "removeCombineLabel");
        if (CollectionUtils.isEmpty(combineLabels)) {
            return null;
        }
        Iterator ite = combineLabels.iterator();
        while (ite.hasNext()) {
            CombineLabel combineLabel = (CombineLabel) ite.next();
            if (!CollectionUtils.isEmpty(combineLabel.getChildrenLabel())) {
                ite.remove();
            }
        }
        return combineLabels;
    }

    public static void logDebug(String tag) {
        if (debugEnabled) {
            // Priority 6 is Log.ERROR, so the message appears under the tag "yoda_d", and only
            // while debugEnabled is set.
            Log.println(6, "yoda_" + "d", tag);
        }
    }

    /**
     * Writes into the caller's map, replacing any existing "trans_id" entry; a null or empty trans
     * id leaves the map untouched.
     */
    public static void putTransId(HashMap headerMap) {
        if (!TextUtils.isEmpty(transId)) {
            headerMap.put("trans_id", transId);
        }
    }

    /** The params every pay page report carries: the trade number and, while set, the trans id. */
    public static void fillReportParams(HashMap<String, Object> reportMap) {
        // An empty or null trade number is left out rather than stored, so reports never carry a
        // blank tradeNo key.
        String tradeNo = com.meituan.android.paybase.common.analyse.AnalyseUtils.getTradeNo();
        if (!TextUtils.isEmpty(tradeNo)) {
            reportMap.put("tradeNo", tradeNo);
        }
        putTransId(reportMap);
    }

    /**
     * Tells callers whether the Titans class can be loaded at run time, without the caller having
     * to catch linkage errors itself.
     */
    public static boolean isTitansAvailable() {
        String titansClazzName = "com.sankuai.titans.base.Titans";
        if (TextUtils.isEmpty(titansClazzName)) {
            return false;
        }
        try {
            // Reading a static field checks that the Titans class can be used.
            int version = Titans.version;
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static void assertAgentInfoValid(AgentInfo agentInfo) {
        if (agentInfo == null) {
            return ;
        }
        if (ShieldEnv.debugEnabled) {
            throw new RuntimeException(agentInfo.toString() + " construct error!");
        }
    }

    /**
     * Starts from zero parsed from "0.00". With no reduce info, or no no-balance reduce info, it
     * returns that zero. Otherwise it returns the order's maximum reduce money combined with zero
     * through PayUtils.addAmounts.
     */
    public static BigDecimal getReduceDiscount(PaymentReduce reduceInfo) {
        NativeCodeRemovalMonitor.reportClassMethod("CombineDiscountUtils", "getCombineDiscount");
        BigDecimal discount = PayUtils.parseAmount("0.00");
        if (reduceInfo != null && reduceInfo.getNoBalanceReduceInfo() != null) {
            return PayUtils.addAmounts(reduceInfo.getNoBalanceReduceInfo().getOrderMaxReduceMoney(), discount);
        }
        return discount;
    }

    /**
     * Walks every child label of every combined label and accumulates only those that are both
     * checked and of discount type. For example, a child with check 2 and item type "discount" is
     * included, while a checked child whose label type is "total" is skipped. An empty or null
     * list yields the zero amount.
     */
    public static BigDecimal getCombineDiscount(List<CombineLabel> combineLabels) {
        NativeCodeRemovalMonitor.reportClassMethod("CombineDiscountUtils", "getCombineDiscount");
        BigDecimal discount = PayUtils.parseAmount("0.00");
        if (!CollectionUtils.isEmpty(combineLabels)) {
            Iterator ite = combineLabels.iterator();
            while (ite.hasNext()) {
                List<PayLabel> payLabels = ((CombineLabel) ite.next()).getChildrenLabel();
                if (!CollectionUtils.isEmpty(payLabels)) {
                    Iterator itePayLabels = payLabels.iterator();
                    while (itePayLabels.hasNext()) {
                        PayLabel paylabel = (PayLabel) itePayLabels.next();
                        if (isPayLabelChecked(paylabel) && isDiscountType(paylabel)) {
                            // The running total is passed back into addAmounts on each match, so
                            // the result is the combination of all matching discounts, starting
                            // from zero.
                            discount = PayUtils.addAmounts(paylabel.getDiscount(), discount);
                        }
                    }
                }
            }
        }
        return discount;
    }

    /**
     * Chooses the same children as getCombineDiscount, namely checked, discount-type and not
     * total. The flag then decides which amount each one adds: true adds getRealDiscount, and
     * false adds getDiscount, which matches getCombineDiscount.
     */
    public static BigDecimal getCombineRealDiscount(List<CombineLabel> combineLabels, boolean discountOrRealDiscount) {
        NativeCodeRemovalMonitor.reportClassMethod("CombineDiscountUtils", "getCombineDiscount");
        BigDecimal discount = PayUtils.parseAmount("0.00");
        if (!CollectionUtils.isEmpty(combineLabels)) {
            Iterator ite = combineLabels.iterator();
            while (ite.hasNext()) {
                List<PayLabel> labels = ((CombineLabel) ite.next()).getChildrenLabel();
                if (!CollectionUtils.isEmpty(labels)) {
                    Iterator itePayLabels = labels.iterator();
                    while (itePayLabels.hasNext()) {
                        PayLabel paylabel = (PayLabel) itePayLabels.next();
                        if (isPayLabelChecked(paylabel) && isDiscountType(paylabel)) {
                            discount = PayUtils.addAmounts((discountOrRealDiscount ? paylabel.getRealDiscount() : paylabel.getDiscount()), discount);
                        }
                    }
                }
            }
        }
        return discount;
    }

    /**
     * Unlike removeCombineLabelsWithChildren, this leaves the input untouched and returns a new
     * list of the labels that do have children. It still returns null, not an empty list, for a
     * null or empty input.
     */
    public static ArrayList getCombineLabelsWithChildren(List<CombineLabel> combineLabels) {
        NativeCodeRemovalMonitor.reportClassMethod("CombineDiscountUtils", "getCombineLabel");
        ArrayList labels = new ArrayList();
        if (CollectionUtils.isEmpty(combineLabels)) {
            return null;
        }
        Iterator ite = combineLabels.iterator();
        while (ite.hasNext()) {
            CombineLabel combineLabel = (CombineLabel) ite.next();
            if (!CollectionUtils.isEmpty(combineLabel.getChildrenLabel())) {
                labels.add(combineLabel);
            }

        }
        return labels;
    }

    /**
     * Ignores checked state and encodes what kinds of children exist. Any reward child adds 2, and
     * any discount child adds 1, so the result is 0, 1, 2 or 3. For example, one reward child and
     * two discount children give 2 + 1 = 3; total-type children add nothing.
     */
    public static int getCombineLabelStyle(List<CombineLabel> combineLabels) {
        NativeCodeRemovalMonitor.reportClassMethod("CombineDiscountUtils", "getCombineLabelStyle");
        int rewardStyle = 0;
        if (CollectionUtils.isEmpty(combineLabels)) {
            return 0;
        }
        int discountStyle = 0;
        Iterator ite = combineLabels.iterator();

        while (ite.hasNext()) {
            List<PayLabel> payLabels = ((CombineLabel) ite.next()).getChildrenLabel();
            if (!CollectionUtils.isEmpty(payLabels)) {
                Iterator itePayLabels = payLabels.iterator();
                while (itePayLabels.hasNext()) {
                    PayLabel paylabel = (PayLabel) itePayLabels.next();
                    if (isRewardType(paylabel)) {
                        rewardStyle = 2;
                    }
                    if (isDiscountType(paylabel)) {
                        discountStyle = 1;
                    }
                }
            }
        }
        return rewardStyle + discountStyle;
    }

    /**
     * Counts, rather than sums, the children that are checked and of reward type. For example,
     * three reward children with checks 1, 2 and 0 give a count of 2.
     */
    public static int getCombineRewardCount(List<CombineLabel> combineLabels) {
        NativeCodeRemovalMonitor.reportClassMethod("CombineDiscountUtils", "getCombineReward");
        int count = 0;
        if (!CollectionUtils.isEmpty(combineLabels)) {
            Iterator ite = combineLabels.iterator();

            while (ite.hasNext()) {
                List<PayLabel> payLabels = ((CombineLabel) ite.next()).getChildrenLabel();
                if (!CollectionUtils.isEmpty(payLabels)) {
                    Iterator itePayLabels = payLabels.iterator();
                    while (itePayLabels.hasNext()) {
                        PayLabel paylabel = (PayLabel) itePayLabels.next();
                        if (isPayLabelChecked(paylabel) && isRewardType(paylabel)) {
                            count++;
                        }
                    }
                }
            }
        }
        return count;
    }

    /**
     * Works on a flat list of labels, unlike the Combine variants. It sums the real discount of
     * checked, non-total discount labels. The list itself must be non-null, because it is iterated
     * without a check.
     */
    public static BigDecimal getLabelRealDiscount(List<PayLabel> paylabels) {
        NativeCodeRemovalMonitor.reportClassMethod("CombineDiscountUtils", "getLabelRealDiscount");
        BigDecimal discount = PayUtils.parseAmount("0.00");
        Iterator ite = paylabels.iterator();
        while (ite.hasNext()) {
            PayLabel paylabel = (PayLabel) ite.next();
            if (isPayLabelChecked(paylabel) && isDiscountType(paylabel)) {
                discount = PayUtils.addAmounts(paylabel.getRealDiscount(), discount);
            }
        }
        return discount;
    }

    /**
     * The label must be non-null; a missing switch reads as state 0, which isPayLabelChecked
     * treats as unchecked.
     */
    public static int getLabelSwitchState(PayLabel paylabel) {
        NativeCodeRemovalMonitor.reportClassMethod("CombineDiscountUtils", "getLabelSwitchState");
        if (paylabel.getLabelSwitch() != null)
            return paylabel.getLabelSwitch().getCheck();
        return 0;
    }

    /**
     * Maps a boolean onto the check values, true to 1 and false to 0; the disabled states 2 and 3
     * are never produced here.
     */
    public static int getLabelSwitch(boolean checked) {
        NativeCodeRemovalMonitor.reportClassMethod("CombineDiscountUtils", "getLabelSwitch");
        return checked ? 1 : 0;
    }

    /**
     * Created on first use and bound to the main looper, so anything posted through it runs on the
     * UI thread.
     */
    public static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        return mainHandler;
    }

    /**
     * Short-circuits on the first non-null combined label with a non-empty child list. Null
     * elements are skipped here, whereas the other list helpers would fail on them.
     */
    public static boolean hasCombineLabelChildren(List<CombineLabel> combineLabels) {
        NativeCodeRemovalMonitor.reportClassMethod("CombineDiscountUtils", "hasCombineLabelChildren");
        if (!CollectionUtils.isEmpty(combineLabels)) {
            Iterator ite = combineLabels.iterator();

            while (ite.hasNext()) {
                CombineLabel combineLabel = (CombineLabel) ite.next();
                if (null != combineLabel && !CollectionUtils.isEmpty(combineLabel.getChildrenLabel())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the same 1-or-2 rule as isPayLabelChecked, but with no null checks, so both the label
     * and its switch must be present.
     */
    public static boolean isChecked(CombineLabel combinelabel) {
        NativeCodeRemovalMonitor.reportClassMethod("CombineDiscountUtils", "isChecked");
        return 1 == combinelabel.getLabelSwitch().getCheck() || 2 == combinelabel.getLabelSwitch().getCheck();
    }

    /**
     * The "total" test comes first, so a label typed total never counts as a discount even when
     * its item type is "discount".
     */
    public static boolean isDiscountType(PayLabel paylabel) {
        NativeCodeRemovalMonitor.reportClassMethod("CombineDiscountUtils", "isDiscountType");
        return paylabel != null && !isTotalLabelType(paylabel) && TextUtils.equals(paylabel.getItemType(), "discount");
    }

    /**
     * Mirrors isDiscountType with item type "reward"; total labels are excluded in the same way.
     */
    public static boolean isRewardType(PayLabel paylabel) {
        NativeCodeRemovalMonitor.reportClassMethod("CombineDiscountUtils", "isRewardType");
        return paylabel != null && !isTotalLabelType(paylabel) && TextUtils.equals(paylabel.getItemType(), "reward");
    }

    /**
     * Compares the label type, not the item type; isDiscountType and isRewardType both rely on
     * this to keep summary labels out of sums and counts.
     */
    public static boolean isTotalLabelType(PayLabel paylabel) {
        NativeCodeRemovalMonitor.reportClassMethod("CombineDiscountUtils", "isTotalLabelType");
        return paylabel != null && TextUtils.equals(paylabel.getLabelType(), "total");
    }

    /**
     * Empties the ConfigCache instance registered under "cashier_router_config"; other cache names
     * are unaffected.
     */
    public static void clearCashierRouterConfig() {
        ConfigCache.getInstance("cashier_router_config").clear();
    }

    /**
     * Files an exception report under a fixed module and key with a fixed Chinese message, passing
     * the caller's label map through as extra data.
     */
    public static void reportTelecomLoginFailure(Map<String, String> label) {
        ExceptionMonitor.reportException(
                "chinatelecom_login_get_mobile",
                "chinatelecom_login_get_mobile_failed",
                "" + "电信一键登录预取号失败",
                label);
    }

    /**
     * Records the success counterpart of reportTelecomLoginFailure under the same module key, with
     * no extra data.
     */
    public static void reportTelecomLoginSuccess() {
        SkyeyeMonitorFacade.track(
                "biz_passport",
                "chinatelecom_login_get_mobile",
                "chinatelecom_login_get_mobile_success",
                null);
    }

    public static String getTransId() {
        return transId;
    }

    public static void setTransId(String id) {
        transId = id;
    }

    public static void clearTransId() {
        transId = null;
    }

    public static void enableDebug() {
        debugEnabled = true;
    }

    /**
     * Unwraps parameterized types until a plain Class remains. For example, List<String> resolves
     * to List.class. Any other kind of Type, such as a wildcard, a type variable or a generic
     * array, throws IllegalArgumentException.
     */
    public static Class getRawClass(Type type) {
        while (true) {
            if (type instanceof Class) {
                return (Class) type;
            } else if (type instanceof ParameterizedType) {
                type = ((ParameterizedType) type).getRawType();
            } else {
                throw new IllegalArgumentException("TODO");
            }
        }
    }

    /**
     * Accepts primitives, String, the boxed primitive wrappers and Void. Any other class,
     * BigDecimal included, returns false.
     */
    public static boolean isSimpleType(Class clazz) {
        if (clazz.isPrimitive()) {
            return true;
        } else if (clazz.equals(String.class)) {
            return true;
        } else if (clazz.equals(Integer.class)) {
            return true;
        } else if (clazz.equals(Long.class)) {
            return true;
        } else if (clazz.equals(Double.class)) {
            return true;
        } else if (clazz.equals(Float.class)) {
            return true;
        } else if (clazz.equals(Boolean.class)) {
            return true;
        } else if (clazz.equals(Short.class)) {
            return true;
        } else if (clazz.equals(Character.class)) {
            return true;
        } else if (clazz.equals(Byte.class)) {
            return true;
        } else {
            return clazz.equals(Void.class);
        }
    }

    /**
     * Builds a frame from the given string and packet, then stores the hash that PacketCodec
     * computes over that frame in its hash field.
     */
    public ReceivedFrame createPikePacket(String s, PikePacket pikePacket) {
        ReceivedFrame frame = new ReceivedFrame(s, pikePacket);
        frame.hash = com.dianping.sdk.pike.util.PacketCodec.computeHash(frame);
        return frame;
    }

    /**
     * A null array yields null without calling the decoder.
     */
    public ReceivedFrame parsePacket(byte[] bytes) {
        return bytes == null ? null : com.dianping.sdk.pike.util.PacketCodec.decode(bytes);
    }

    /**
     * A null message yields null; otherwise the message's data bytes go to the same decoder as
     * parsePacket.
     */
    public ReceivedFrame parseNvPacket(NetMessage message) {
        return message == null ? null : com.dianping.sdk.pike.util.PacketCodec.decode(message.data);
    }

    @Override
    public void onDynDownloadFailure() {
        ProbeLoader.logger.log("so name Sdt download failed.");
        ProbeLoader.downloadRequested = false;
    }

    @Override
    public void onDynDownloadSuccess() {
        ProbeLoader.logger.log("so name Sdt download success.");
        ProbeLoader.downloadRequested = false;
        // Loading is attempted only when ProbeLoader reports it is available, and the result of
        // load is kept in ProbeLoader.loaded.
        if (ProbeLoader.isAvailable()) {
            ProbeLoader.loaded = ProbeLoader.load();
        }

    }
}
