/*
 * Collects static helpers for a cashier and the code around it. It finds the discount labels that
 * belong to a selected card or pay type and turns them into discounts, payable amounts and
 * restored label check states; it builds analytics maps and reports cashier, login and routing
 * events; and it offers small tools for intents, six-digit strings, share channels, device
 * identifiers, card scanner file names, colors, file deletion, APK signature hashing, reflection
 * and map building. The discount methods look for labels in the card or payment passed in, else in
 * a CashDesk's balance-combine list, payment list page or transaction info, each method using its
 * own subset of these sources in that order. Two static fields hold shared state: idProvider,
 * built on the first identifier request that has a Context, and commonColor, written by
 * setCustomColors and read by getCommonColor.
 */
package com.dianping.agentsdk.pagecontainer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dianping.nvnetwork.tunnel.tool.SecureTools;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.meituan.IdProvider;
import com.meituan.android.cashier.common.CashierStatistics;
import com.meituan.android.cashier.model.bean.Cashier;
import com.meituan.android.cashier.model.bean.CashierPayment;
import com.meituan.android.cashier.model.bean.CashierPopWindowBean;
import com.meituan.android.common.fingerprint.utils.ValueSupplier;
import com.meituan.android.httpdns.PayUtils;
import com.meituan.android.identifycardrecognizer.bean.CustomColorInfo;
import com.meituan.android.pay.common.payment.bean.MTPayment;
import com.meituan.android.pay.common.payment.data.IBankcardData;
import com.meituan.android.pay.common.payment.data.IDiscount;
import com.meituan.android.pay.common.payment.data.PaymentData;
import com.meituan.android.pay.common.payment.utils.PaymentListUtils;
import com.meituan.android.pay.common.payment.utils.PaymentPreferences;
import com.meituan.android.pay.common.promotion.bean.CombineLabel;
import com.meituan.android.pay.common.promotion.bean.LabelSwitch;
import com.meituan.android.pay.common.promotion.bean.PayLabel;
import com.meituan.android.pay.common.promotion.bean.ReduceInfo;
import com.meituan.android.pay.common.selectdialog.bean.MtPaymentListPage;
import com.meituan.android.pay.desk.component.analyse.DeskAnalyseUtils;
import com.meituan.android.pay.desk.component.bean.standardcomponent.BalanceCombinePayment;
import com.meituan.android.pay.desk.component.bean.standardcomponent.CashDesk;
import com.meituan.android.pay.desk.component.data.DeskData;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.common.analyse.cat.CatReporter;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.android.paybase.widgets.label.Label;
import com.meituan.android.risk.mtretrofit.monitor.report.CombineDiscountUtils;
import com.meituan.passport.exception.monitor.ExceptionMonitor;
import com.meituan.retail.v.android.R;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.keymodule.ShareLauncher;
import com.sankuai.android.share.keymodule.shareChannel.miCar.MiCarShareChannel;
import com.sankuai.android.share.keymodule.shareChannel.password.PasswordShareChannel;
import com.sankuai.android.share.keymodule.shareChannel.poster.PosterShareHandler;
import com.sankuai.android.share.keymodule.shareChannel.qq.QQShareChannel;
import com.sankuai.android.share.keymodule.shareChannel.service.CopyShareChannel;
import com.sankuai.android.share.keymodule.shareChannel.service.FeedbackShareChannel;
import com.sankuai.android.share.keymodule.shareChannel.service.ImageShareChannel;
import com.sankuai.android.share.keymodule.shareChannel.service.ReportShareChannel;
import com.sankuai.android.share.keymodule.shareChannel.service.ScreenDownloadChannel;
import com.sankuai.android.share.keymodule.shareChannel.vote.VoteCustomShareHandler;
import com.sankuai.android.share.keymodule.shareChannel.weixin.WeixinShareChannel;
import com.sankuai.meituan.router.DiscountCashierUtils;
import com.sankuai.xm.log.XmLogger;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CashierUtils implements ValueSupplier {

    /**
     * Subtracts the milliseconds since boot from the current wall-clock time, then integer
     * division by 1000 drops the fraction. For example, now at 1,700,000,500 ms with 400,500 ms
     * since boot gives 1,700,000,000 ms, which is returned as the boxed long 1,700,000.
     */
    @Override
    public Object get() {
        // Wall-clock time of the device boot, in seconds
        return (System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000;
    }

    /**
     * A ready instance for callers that need this class as a ValueSupplier; it carries no state of
     * its own, so sharing it has no side effects.
     */
    public static final CashierUtils INSTANCE = new CashierUtils();

    public static final int defaultValue = 0;

    /**
     * Written only by setCustomColors and read by getCommonColor; it stays 0 until a color is set,
     * and it keeps its last value when setCustomColors gets neither a parsable color nor a
     * Context.
     */
    public static int commonColor;

    /**
     * Built lazily by the first getPrimaryIdentifier or getSecondaryIdentifier call that has a
     * Context, and then shared by both methods for the rest of the process.
     */
    public static IdProvider idProvider;

    /** Traces a step of the pay router in the debug log. */
    public static void logTrace(String tag, String step) {
        // The message joins tag and step with a hash, so logTrace("Router", "start") logs
        // "Router#start" under the "PayTrace" tag.
        android.util.Log.d("PayTrace", tag + "#" + step);
    }

    /**
     * A parameter of the page's intent: the query parameter of its uri, else the string extra of
     * that name; null when neither is there.
     */
    public static String getIntentQueryParam(Intent intent, String key) {
        // A null intent or an empty key returns null at once, without reading any extras.
        if (intent == null || TextUtils.isEmpty(key)) {
            return null;
        }
        Uri data = intent.getData();
        // Opaque URIs such as "mailto:x" are skipped because Android's getQueryParameter throws on
        // non-hierarchical URIs. A query value, even an empty one, is non-null and wins over the
        // extra of the same name.
        String value = data == null || data.isOpaque() ? null : data.getQueryParameter(key);
        return value != null ? value : intent.getStringExtra(key);
    }

    /**
     * True only for exactly six ASCII digits that are all the same: "111111" is true, "111112" is
     * false, and "11111" is false because its length is five.
     */
    public static boolean isRepeatedDigitString(String sNumStr) {
        if (isSixDigitNumeric(sNumStr)) {
            char c0 = sNumStr.charAt(0);
            for (int i = 0; i < sNumStr.length(); i++) {
                if (c0 != sNumStr.charAt(i)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Each digit must equal the digit before it plus d, with no wrap-around. With d = 1, "123456"
     * passes and "890123" fails at the fourth digit because 0 != 9 + 1; with d = -1, "654321"
     * passes. Any input that is not six digits returns false before the loop.
     */
    public static boolean isArithmeticDigitSequence(String sNumStr, int d) {
        if (isSixDigitNumeric(sNumStr)) {
            for (int i = 0; i < sNumStr.length(); i++) {
                if (i > 0) {
                    if (Integer.parseInt(sNumStr.charAt(i) + "") != Integer.parseInt(sNumStr.charAt(i - 1) + "") + d) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;

    }

    /**
     * Accepts a step of +1 or -1, so both "345678" and "876543" are true, while "135791" (a step
     * of 2) and "111111" (a step of 0) are false.
     */
    public static boolean isSequentialDigitString(String sNumStr) {
        if (isSixDigitNumeric(sNumStr)) {
            if (isArithmeticDigitSequence(sNumStr, 1) || isArithmeticDigitSequence(sNumStr, -1)) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * The length test runs first, so null and any length other than 6 fail without a regex match.
     * matches() must cover the whole string, and [0-9] accepts only ASCII digits, so "12a456" and
     * full-width digits fail.
     */
    public static boolean isSixDigitNumeric(String sNumStr) {
        if (sNumStr != null && sNumStr.length() == 6) {
            if (sNumStr.matches("[0-9]+")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Restores the saved check state of discount labels. It reads the JSON stored under
     * "transmission_param", finds the combine labels of the saved bank card (for quick pay) or of
     * the saved pay type, and then copies each saved "check" value onto the LabelSwitch of the
     * child label whose code matches.
     */
    public static void initCombineLabelCheckStatus(Activity activity, IDiscount desk) {
        // Records this call under the pair of names given, before any other work; the same pattern
        // opens most methods below.
        NativeCodeRemovalMonitor.reportClassMethod("DiscountMtUtils", "initCombineLabelCheckStatus");
        if (desk != null) {
            String params = PaymentPreferences.getString(activity, "transmission_param");
            JSONArray labelsArray = null;
            ArrayList<CombineLabel> labels = null;
            // An empty or missing saved value leaves labels null, so the method then ends without
            // changing anything.
            if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    // getString and getJSONArray throw when a key is missing, which jumps to the
                    // catch. If labels_status was read but bank_card is missing, labels stays null
                    // and nothing is updated.
                    String payType = jsonObject.getString("pay_type");
                    labelsArray = jsonObject.getJSONArray("labels_status");
                    if (PayUtils.isQuickPay(payType)) {
                        String bankCard = jsonObject.getString("bank_card");
                        labels = getCombineLabelsByBankCard(desk, bankCard);
                    } else {
                        labels = getCombineLabelByPayType(desk, payType);
                    }
                } catch (JSONException je) {
                    com.alipay.sdk.m.j.b_2.m0("DiscountMtUtils_initCombineLabelCheckStatus",
                            je.getMessage());
                }
            }

            if (!CollectionUtils.isEmpty(labels)) {
                for (CombineLabel combineLabel : labels) {
                    // A null combine label, or a missing labels_status array, returns from the
                    // whole method, so the labels after it are not updated either.
                    if (combineLabel == null || labelsArray == null) {
                        return;
                    }
                    List<PayLabel> payLabels = combineLabel.getChildrenLabel();
                    if (CollectionUtils.isEmpty(payLabels)) {
                        continue;
                    }
                    for (PayLabel payLabel : payLabels) {
                        if (payLabel == null) {
                            continue;
                        }
                        if (payLabel.getLabelSwitch() != null) {
                            LabelSwitch labelSwitch = payLabel.getLabelSwitch();
                            // A linear search over the saved entries: the first entry whose "code"
                            // equals the label code sets the check value and stops the search. A
                            // malformed entry is reported, and the search goes on to the next
                            // entry.
                            for (int i = 0; i < labelsArray.length(); i++) {
                                try {
                                    JSONObject jsonObject = labelsArray.getJSONObject(i);
                                    if (labelSwitch != null
                                            && TextUtils.equals(payLabel.getLabelCode(),
                                            jsonObject.getString("code"))) {
                                        labelSwitch.setCheck(jsonObject.getInt("check"));
                                        break;
                                    }
                                } catch (JSONException je) {
                                    com.alipay.sdk.m.j.b_2.m0(
                                            "DiscountMtUtils_updateCombineLabelCheckStatus",
                                            je.getMessage());
                                }
                            }
                            // Writes the same LabelSwitch object back after its check value has
                            // been changed.
                            payLabel.setLabelSwitch(labelSwitch);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only a CashDesk is searched; any other IDiscount returns null. The balance-combine list
     * takes priority, and the payment list page is consulted only when that list is empty. In
     * either list the first entry whose card's bank card string equals bankCard wins, and
     * TextUtils.equals also matches two nulls.
     */
    public static ArrayList<CombineLabel> getCombineLabelsByBankCard(IDiscount cashDesk,
                                                                     String bankCard) {
        if (cashDesk instanceof CashDesk) {
            CashDesk desk = (CashDesk) cashDesk;
            List<BalanceCombinePayment> combinePayments = desk.getBalanceCombineDetailList();
            if (!CollectionUtils.isEmpty(combinePayments)) {
                for (BalanceCombinePayment combinePayment : combinePayments) {
                    if (combinePayment != null && combinePayment.getCardInfo() != null) {
                        if (TextUtils.equals(combinePayment.getCardInfo().getBankCard(),
                                bankCard)) {
                            return CombineDiscountUtils.getCombineLabelsWithChildren(combinePayment.getLabels());
                        }
                    }
                }
            } else {
                // Fallback used only when the balance-combine list is null or empty; a non-empty
                // list with no matching card returns null without reaching this branch.
                MtPaymentListPage mtPaymentListPage = desk.getMtPaymentListPage();
                if (mtPaymentListPage != null) {
                    List<IBankcardData> modelList = mtPaymentListPage.getMtPaymentList();
                    if (!CollectionUtils.isEmpty(modelList)) {
                        for (IBankcardData iBankcardData : modelList) {
                            if (iBankcardData != null && iBankcardData.getCardInfo() != null) {
                                if (TextUtils.equals(iBankcardData.getCardInfo().getBankCard(),
                                        bankCard)) {
                                    return CombineDiscountUtils.getCombineLabelsWithChildren(iBankcardData.getLabels());
                                }
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Works like getCombineLabelsByBankCard but matches on the pay type. It adds a third source:
     * when there is neither a balance-combine list nor a payment list page, the transaction info
     * labels are returned without any matching.
     */
    public static ArrayList<CombineLabel> getCombineLabelByPayType(IDiscount cashDesk, String payType) {
        NativeCodeRemovalMonitor.reportClassMethod("DiscountMtUtils", "getCombineLabelByPayType");
        if (cashDesk instanceof CashDesk) {
            CashDesk desk = (CashDesk) cashDesk;
            List<BalanceCombinePayment> combinePayments = desk.getBalanceCombineDetailList();
            if (!CollectionUtils.isEmpty(combinePayments)) {
                for (BalanceCombinePayment combinePayment : combinePayments) {
                    if (combinePayment != null) {
                        if (TextUtils.equals(payType, combinePayment.getPayType())) {
                            return CombineDiscountUtils.getCombineLabelsWithChildren(combinePayment.getLabels());
                        }
                    }
                }
            } else if (desk.getMtPaymentListPage() != null) {
                List<IBankcardData> modelList = desk.getMtPaymentListPage().getMtPaymentList();
                if (!CollectionUtils.isEmpty(modelList)) {
                    for (IBankcardData iBankcardData : modelList) {
                        if (iBankcardData != null) {
                            if (TextUtils.equals(payType, iBankcardData.getPayType())) {
                                return CombineDiscountUtils.getCombineLabelsWithChildren(iBankcardData.getLabels());
                            }
                        }
                    }
                }
            } else if (desk.getTransInfo() != null) {
                return CombineDiscountUtils.getCombineLabelsWithChildren(desk.getTransInfo().getLabels());
            }
        }
        return null;
    }

    /**
     * True only when labels were found and CombineDiscountUtils reports that at least one has
     * children; a null or empty label list gives false.
     */
    public static boolean hasMtPayCombineLabelChildren(IDiscount desk, IBankcardData paymentData) {
        NativeCodeRemovalMonitor.reportClassMethod("DiscountMtUtils", "hasMtPayCombineLabelChildren");
        List<CombineLabel> combineLabels = getMtPayCombineLabel(desk, paymentData);
        if (!CollectionUtils.isEmpty(combineLabels)) {
            return CombineDiscountUtils.hasCombineLabelChildren(combineLabels);
        }
        return false;
    }

    /**
     * Source priority: the labels of the payment passed in, else those of the non-balance entry of
     * the balance-combine list, else the transaction info. When the combine list is non-empty but
     * getCombinePayment finds nothing (for example, a list of three), null is returned without
     * trying the transaction info.
     */
    public static List<CombineLabel> getMtPayCombineLabel(IDiscount desk, IBankcardData paymentData) {
        NativeCodeRemovalMonitor.reportClassMethod("DiscountMtUtils", "getMtPayCombineLabel");
        if (paymentData != null) {
            return paymentData.getLabels();
        } else if (desk instanceof CashDesk) {
            CashDesk cashDesk = (CashDesk) desk;
            if (!CollectionUtils.isEmpty(cashDesk.getBalanceCombineDetailList())) {
                BalanceCombinePayment combinePayment = getCombinePayment(desk);
                return combinePayment == null ? null : combinePayment.getLabels();
            } else if (cashDesk.getTransInfo() != null) {
                return cashDesk.getTransInfo().getLabels();
            }
        }

        return null;
    }

    /**
     * Flattens the children of every combine label into a new list in their original order. The
     * result is never null; it is empty when no labels or children exist.
     */
    public static ArrayList<PayLabel> getMtPayCombineLabelPage(IDiscount desk, IBankcardData paymentData) {
        NativeCodeRemovalMonitor.reportClassMethod("DiscountMtUtils", "getMtPayCombineLabelPage");
        List<CombineLabel> combineLabels = getMtPayCombineLabel(desk, paymentData);
        ArrayList<PayLabel> payLabels = new ArrayList<>();
        if (!CollectionUtils.isEmpty(combineLabels)) {
            for (CombineLabel combineLabel : combineLabels) {
                if (!CollectionUtils.isEmpty(combineLabel.getChildrenLabel())) {
                    payLabels.addAll(combineLabel.getChildrenLabel());
                }
            }
        }
        return payLabels;
    }

    /**
     * False for a null DeskData, a desk that is not a CashDesk, or a desk without an A/B test
     * object; otherwise it returns that object's save-money flag.
     */
    public static boolean isMtPaySaveMoneyStyle(DeskData deskData) {
        NativeCodeRemovalMonitor.reportClassMethod("DiscountMtUtils", "isMtPaySaveMoneyStyle");
        if (deskData == null) {
            return false;
        }
        boolean isSaveMoneyStyle = false;
        if (deskData.getDesk() instanceof CashDesk) {
            CashDesk desk = (CashDesk) deskData.getDesk();
            if (desk.getLabelAbTest() != null) {
                isSaveMoneyStyle = desk.getLabelAbTest().isSaveMoneyStyle();
            }
        }

        return isSaveMoneyStyle;
    }

    /**
     * Only a balance-combine list of exactly two entries is examined. The result is the last entry
     * whose pay type is not balance, so [balance, card] yields card; when both entries are
     * non-balance the second one wins, and when both are balance the result is null.
     */
    public static BalanceCombinePayment getCombinePayment(IDiscount desk) {
        NativeCodeRemovalMonitor.reportClassMethod("DiscountMtUtils", "getCombinePayment");
        BalanceCombinePayment result = null;
        if (desk instanceof CashDesk) {
            CashDesk cashDesk = (CashDesk) desk;
            if (!CollectionUtils.isEmpty(cashDesk.getBalanceCombineDetailList()) && cashDesk.getBalanceCombineDetailList().size() == 2) {
                for (BalanceCombinePayment combinePayment : cashDesk.getBalanceCombineDetailList()) {
                    if (!PayUtils.isBalancePay(combinePayment.getPayType())) {
                        result = combinePayment;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Uses the labels of the selected payment, or the desk fallbacks of getMtPayCombineLabel; only
     * the label styles 1 and 3 show the view.
     */
    public static boolean isShowMtPaySaveMoneyView(DeskData deskData) {
        NativeCodeRemovalMonitor.reportClassMethod("DiscountMtUtils", "isShowMtPaySaveMoneyView");
        List<CombineLabel> labels = getMtPayCombineLabel(deskData.getDesk(), deskData.getSelectPayment());
        int combineLabelStyle = CombineDiscountUtils.getCombineLabelStyle(labels);

        if (combineLabelStyle == 1
                || combineLabelStyle == 3) {
            return true;
        }
        return false;
    }

    /**
     * Counts rewards from the card's labels, or else from the CashDesk's transaction info. Neither
     * the balance-combine list nor the payment list page is consulted, and a null label list is
     * passed on to the counter as is.
     */
    public static int getMtPayReward(IDiscount desk, IBankcardData bankcardData) {
        NativeCodeRemovalMonitor.reportClassMethod("DiscountMtUtils", "getMtPayReward");
        List<CombineLabel> combineLabels = null;
        if (bankcardData != null) {
            combineLabels = bankcardData.getLabels();
        } else {
            if (desk instanceof CashDesk) {
                CashDesk cashDesk = (CashDesk) desk;
                if (cashDesk.getTransInfo() != null) {
                    combineLabels = cashDesk.getTransInfo().getLabels();
                }
            }
        }

        return CombineDiscountUtils.getCombineRewardCount(combineLabels);
    }

    /**
     * Uses the card's labels first and the CashDesk's transaction info second; when neither
     * applies, the result is the amount 0.00.
     */
    public static BigDecimal getMtPayCombineDiscount(IDiscount desk, IBankcardData paymentData) {
        NativeCodeRemovalMonitor.reportClassMethod("DiscountMtUtils", "getMtPayCombineDiscount");
        BigDecimal defaultDiscount = PayUtils.parseAmount("0.00");
        if (paymentData != null) {
            return CombineDiscountUtils.getCombineDiscount(paymentData.getLabels());  // 这张卡的优惠
        } else {
            if (desk instanceof CashDesk) {
                CashDesk cashDesk = (CashDesk) desk;
                if (cashDesk.getTransInfo() != null) {
                    return CombineDiscountUtils.getCombineDiscount(cashDesk.getTransInfo().getLabels());
                }
            }
        }
        return defaultDiscount;
    }

    /**
     * Same lookup as getMtPayCombineDiscount, but passes isCalculateDiscount on to the
     * real-discount calculation; it reports itself under the getMtPayCombineDiscount name.
     */
    public static BigDecimal getMtPayCombineDiscountByFlag(IDiscount desk, IBankcardData paymentData, boolean isCalculateDiscount) {
        NativeCodeRemovalMonitor.reportClassMethod("DiscountMtUtils", "getMtPayCombineDiscount");
        BigDecimal defaultDiscount = PayUtils.parseAmount("0.00");
        if (paymentData != null) {
            return CombineDiscountUtils.getCombineRealDiscount(paymentData.getLabels(), isCalculateDiscount);  // 这张卡的优惠
        } else {
            if (desk instanceof CashDesk) {
                CashDesk cashDesk = (CashDesk) desk;
                if (cashDesk.getTransInfo() != null) {
                    return CombineDiscountUtils.getCombineRealDiscount(cashDesk.getTransInfo().getLabels(), isCalculateDiscount);
                }
            }
        }
        return defaultDiscount;
    }

    /**
     * Subtracts the combine discount from totalPay and floors the result at 0.01. For example,
     * 10.00 minus 3.50 gives 6.50, and 10.00 minus 12.00 gives -2.00, which becomes 0.01. A null
     * desk skips the subtraction, though the floor still applies.
     */
    public static float getMtPayMoney(IDiscount desk, float totalPay, IBankcardData paymentData) {
        NativeCodeRemovalMonitor.reportClassMethod("DiscountMtUtils", "getMtPayMoney");
        float combineDiscount = totalPay;
        if (desk != null) {
            combineDiscount = PayUtils.subtractAmounts(totalPay, getMtPayCombineDiscount(desk, paymentData)).floatValue();
        }
        // 兼容 防止出现负数的情况
        if (PayUtils.compareAmounts(combineDiscount, 0.01) < 0)
            combineDiscount = 0.01F;

        return combineDiscount;
    }

    /**
     * Unlike getMtPayMoney, this always subtracts; with a null desk and a null card the discount
     * is 0.00, so the result is totalPay, floored at 0.01.
     */
    public static float getMtPayMoneyByFlag(IDiscount desk, float totalPay, IBankcardData paymentData, boolean isCalculateDiscount) {
        NativeCodeRemovalMonitor.reportClassMethod("DiscountMtUtils", "getMtPayMoney");
        float combineDiscount = PayUtils.subtractAmounts(totalPay, getMtPayCombineDiscountByFlag(desk, paymentData, isCalculateDiscount)).floatValue();
        // 兼容 防止出现负数的情况
        if (PayUtils.compareAmounts(combineDiscount, 0.01) < 0)
            combineDiscount = 0.01F;

        return combineDiscount;
    }

    /**
     * Checks the default selection of the pay list and reports anomalies. It counts selected
     * entries, counting a wallet through its recommended sub-payments rather than its own flag,
     * and counts entries whose status is not invalid. It also keeps the wallet entry, whose status
     * is then mapped to one of four report codes.
     */
    public static void logDefaultSelectedPayType(Context context, Cashier cashier) {
        NativeCodeRemovalMonitor.reportClassMethod("CashierAnalyseUtils", "logDefaultSelectedPayType");
        if (cashier == null || context == null) {
            return;
        }
        List<CashierPayment> cashierPayments = cashier.getPaymentDataList();
        if (CollectionUtils.isEmpty(cashierPayments)) {
            return;
        }
        CashierPayment walletPayment = null;
        int selectedCount = 0;
        int invalidCount = 0;
        for (int i = 0; i < cashierPayments.size(); i++) {
            if (null == cashierPayments.get(i)) {
                continue;
            }
            if (PayUtils.isWalletPay(cashierPayments.get(i).getPayType())) {
                List<MTPayment> subPayments = cashierPayments.get(i).getRecommendPayment();
                if (!CollectionUtils.isEmpty(subPayments)) {
                    for (MTPayment payment : subPayments) {
                        if (payment.isSelected()) {
                            selectedCount++;
                        }
                    }
                }
            } else {
                if (cashierPayments.get(i).isSelected()) {
                    selectedCount++;
                }
            }
            // status != disable
            if (!PaymentListUtils.isInvalidStatus(cashierPayments.get(i).getStatus())) {
                // The counter rises for every non-null entry whose status is not invalid, so a
                // final value of zero means every entry is invalid.
                invalidCount++;
            }

            // If several wallet entries exist, the last one in the list is kept.
            if (PayUtils.isWalletPay(cashierPayments.get(i).getPayType())) {
                walletPayment = cashierPayments.get(i);
            }
        }

        // One or two selected entries report nothing; zero, or three and more, each report to both
        // channels.
        if (selectedCount == 0) {
            CatReporter.reportString("noSelectedPayType", context.getString(R.string.cashier__no_selected_pay_type));
            AnalyseUtils.reportEvent("b_zsalpxsl", null);
        } else if (selectedCount > 2) {
            CatReporter.reportString("multiSelectedPayTypes",
                    context.getString(R.string.cashier__multi_selected_pay_types));
            AnalyseUtils.reportEvent("b_pay_8c8s2vxw_mv", null);
        }

        if (invalidCount == 0) {
            CatReporter.reportString("allPayTypesInvalid",
                    context.getString(R.string.cashier__all_pay_types_invalid));
        }

        // Statuses 1, 2 and 4 each have their own code, and any other status falls to the last
        // code.
        if (walletPayment != null) {
            int walletStatus = walletPayment.getStatus();
            if (walletStatus == 1) {
                CatReporter.reportCode("paybiz_mt_pay_status", 1140052);
            } else if (walletStatus == 2) {
                CatReporter.reportCode("paybiz_mt_pay_status", 1140054);
            } else if (walletStatus == 4) {
                CatReporter.reportCode("paybiz_mt_pay_status", 1140053);
            } else {
                CatReporter.reportCode("paybiz_mt_pay_status", 1140051);
            }
        }
    }

    // Maps a share type, by its ordinal, to the channel that handles it
    public static ShareLauncher createShareChannel(IShareBase.ShareType channelType) {

        ShareLauncher base = null;

        // The choice depends on the enum's ordinal, so reordering or inserting ShareType constants
        // changes which channel a type maps to. Ordinals 3 to 7, 11, 19 and any above 20 have no
        // case.
        switch (channelType.ordinal()) {
            case 0:
            case 1:
            case 18:
                base = new WeixinShareChannel();
                break;
            case 2:
            case 8:
                base = new QQShareChannel();
                break;
            case 9:
                base = new MiCarShareChannel();
                break;
            case 10:
                base = new ScreenDownloadChannel();
                break;
            case 12:
                base = new CopyShareChannel();
                break;
            case 13:
                base = new VoteCustomShareHandler();
                break;
            case 14:
                base = new PasswordShareChannel();
                break;
            case 15:
                base = new PosterShareHandler();
                break;
            case 16:
                base = new FeedbackShareChannel();
                break;
            case 17:
                base = new ImageShareChannel();
                break;
            case 20:
                base = new ReportShareChannel();
                break;
            default:
                break;
        }

        // An unmapped type throws with the type in its message, so callers never receive null.
        if (base == null) {
            throw new RuntimeException("base is null, Can not find the channel according to the channelType. Is the" +
                    " " + "channelType exist ? 【channelTye = " + channelType + "】");
        }

        return base;

    }

    /**
     * 获取PrimaryId
     *
     * @param context context
     * @return String
     */
    public static String getPrimaryIdentifier(Context context) {
        // The first call with a Context builds and initialises the shared idProvider. After that,
        // calls return identifiers even with a null Context; a null Context before any
        // initialisation yields null.
        boolean needIgnoredValue = false;
        if (idProvider == null) {
            if (context == null) {
                needIgnoredValue = true;
            } else {
                idProvider = new IdProvider();
                idProvider.init(context);
            }
        }
        if (!needIgnoredValue) {
            return idProvider.getPrimary();
        }
        return null;
    }

    /**
     * Shares the idProvider cache with getPrimaryIdentifier, so whichever method is called first
     * with a Context initialises it for both.
     */
    public static String getSecondaryIdentifier(Context context) {
        boolean needIgnoredValue = false;
        if (idProvider == null) {
            if (context == null) {
                needIgnoredValue = true;
            } else {
                idProvider = new IdProvider();
                idProvider.init(context);
            }
        }
        if (!needIgnoredValue) {
            return idProvider.getSecondary();
        }
        return null;
    }

    /**
     * Builds an analytics map with the trade number, platform, pay type and selection, plus the
     * campaign id when a non-balance reduce exists. The contents of right labels and then bottom
     * labels go in that order under activity_tip, which is added only when at least one label
     * exists. is_folded is added only for a CashierPayment.
     */
    public static Map getPayTypeMgeLab(PaymentData paymentData) {
        NativeCodeRemovalMonitor.reportClassMethod("CashierAnalyseUtils", "getPayTypeMgeLab");
        Map map = new HashMap();
        map.put("tradeNo", AnalyseUtils.getTradeNo());
        map.put("platform", "android");
        map.put("pay_type", paymentData.getPayType());
        map.put("is_select", paymentData.isSelected());
        if (paymentData.getPaymentReduce() != null) {
            ReduceInfo reduceInfo = paymentData.getPaymentReduce().getNoBalanceReduceInfo();
            if (reduceInfo != null) {
                map.put("activity_id", reduceInfo.getCampaignId());
            }
        }
        List activityTips = new ArrayList();
        List<CombineLabel> rightLabels = paymentData.getRightLabels();
        if (!CollectionUtils.isEmpty(rightLabels)) {
            for (Label label : rightLabels) {
                activityTips.add(label.getContent());
            }
        }
        List<CombineLabel> bottomLabels = paymentData.getBottomLabels();
        if (!CollectionUtils.isEmpty(bottomLabels)) {
            for (Label label : bottomLabels) {
                activityTips.add(label.getContent());
            }
        }
        if (!CollectionUtils.isEmpty(activityTips)) {
            map.put("activity_tip", activityTips);
        }
        if (paymentData instanceof CashierPayment) {
            map.put("is_folded", ((CashierPayment) paymentData).isFolded());
        }
        return map;
    }

    /**
     * Similar to getPayTypeMgeLab, but the labels are serialised as JSON, with right labels built
     * at position 0 and bottom labels at position 1. When both are null or JSON null, "activity"
     * gets the string "-999".
     */
    public static Map reportCashierPayment(PaymentData paymentData) {
        NativeCodeRemovalMonitor.reportClassMethod("CashierAnalyseUtils", "reportCashierPayment");
        Map map = new HashMap();
        map.put("tradeNo", AnalyseUtils.getTradeNo());
        map.put("platform", "android");
        map.put("pay_type", paymentData.getPayType());
        map.put("is_select", paymentData.isSelected());

        JsonArray activityArray = new JsonArray();
        JsonElement rightLabel = DeskAnalyseUtils.buildLabelJson(paymentData.getRightLabels(), 0);
        JsonElement bottomLabel = DeskAnalyseUtils.buildLabelJson(paymentData.getBottomLabels(), 1);
        if (rightLabel != null && !rightLabel.isJsonNull()) {
            activityArray.add(rightLabel);
        }
        if (bottomLabel != null && !bottomLabel.isJsonNull()) {
            activityArray.add(bottomLabel);
        }
        map.put("activity", activityArray.size() > 0 ? activityArray.toString() : "-999");
        map.put("is_folded", ((CashierPayment) paymentData).isFolded());
        return map;
    }

    /**
     * Unlike getIntentQueryParam, this has no extras fallback: a null intent or URI gives "",
     * while a URI without the key gives null from getQueryParameter.
     */
    public static String getUriQueryParameter(Intent intent, String key) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri != null) {
            return uri.getQueryParameter(key);
        }
        return "";
    }

    /**
     * Returns zero unless the desk is a CashDesk and the payment is a BalanceCombinePayment. In
     * that case the balance deduction is computed from the desk price, totalPay and the combine
     * discount of that payment.
     */
    public static BigDecimal getMtBalanceDeductAmount(float totalPay, IDiscount desk,
                                                      IBankcardData paymentData) {
        NativeCodeRemovalMonitor.reportClassMethod("DiscountMtUtils", "getMtBalanceDeductAmount");
        BigDecimal balanceDeductDiscount = PayUtils.toAmount(0);
        NativeCodeRemovalMonitor.reportClassMethod("DiscountMtUtils", "getMtPayDiscount");
        BigDecimal combineDiscount = PayUtils.parseAmount("0.00");
        if (desk != null) {
            combineDiscount = getMtPayCombineDiscount(desk, paymentData);
        }

        if (desk instanceof CashDesk && paymentData instanceof BalanceCombinePayment) {
            balanceDeductDiscount = DiscountCashierUtils.getBalanceDeductAmount(
                    ((CashDesk) desk).getPrice(), totalPay, combineDiscount);
        }
        return balanceDeductDiscount;
    }

    /**
     * A null desk returns 0.00 without looking at the payment, whereas calling
     * getMtPayCombineDiscountByFlag directly would still read the payment's labels.
     */
    public static BigDecimal getMtPayDiscount(IDiscount desk, IBankcardData paymentData, boolean isCalculateDiscount) {
        NativeCodeRemovalMonitor.reportClassMethod("DiscountMtUtils", "getMtPayDiscount");
        BigDecimal defaultDiscount = PayUtils.parseAmount("0.00");
        if (desk != null) {
            return getMtPayCombineDiscountByFlag(desk, paymentData, isCalculateDiscount);
        }
        return defaultDiscount;
    }

    /**
     * Reports the caller's class and method names under fixed keys to the route flow monitor.
     */
    public static void reportRouteFlow(String cpn, String operation) {
        Map map = new HashMap();
        map.put("Class", cpn);
        map.put("Method", operation);

        CatReporter.reportWithMap("old_route_flow_monitor", map, "");
    }

    /**
     * A null window bean is not a promotion; otherwise only the types 5 and 6 count.
     */
    public static boolean isPromotionScene(CashierPopWindowBean windowBean) {
        NativeCodeRemovalMonitor.reportClassMethod("CashierAnalyseUtils", "isPromotionScene");
        return windowBean != null && (windowBean.getType() == 5
                || windowBean.getType() == 6);
    }

    /**
     * Searches the recommended sub-payments of wallet entries for the first credit pay and returns
     * its real-name auth type; -1 means there is no payment list or no credit sub-payment.
     */
    public static int getCreditPayAuthType(Cashier cashier) {
        NativeCodeRemovalMonitor.reportClassMethod("CashierAnalyseUtils", "getCreditPayAuthType");
        List<CashierPayment> cashierPayments = cashier.getPaymentDataList();

        if (CollectionUtils.isEmpty(cashierPayments)) {
            return -1;
        }

        for (int i = 0; i < cashierPayments.size(); i++) {
            CashierPayment payment = cashierPayments.get(i);
            if (PayUtils.isWalletPay(payment.getPayType())) {
                List<MTPayment> subPayments = payment.getRecommendPayment();

                if (CollectionUtils.isEmpty(subPayments)) {
                    continue;
                }
                for (MTPayment subPayment : subPayments) {
                    if (PayUtils.isCreditPay(subPayment.getPayType())) {
                        return subPayment.getRealNameAuthType();
                    }
                }
            }
        }
        return -1;
    }

    /** True when the text has something in it. */
    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * The accepted codes are exactly those for which getFileType returns a non-empty file name, so
     * the two switches must be kept in step.
     */
    public static boolean isSupportedCardType(int cardType) {
        switch (cardType) {
            case 0:
            case 1:
            case 2:
            case 4:
            case 5:
            case 9:
            case 16:
            case 17:
            case 100:
            case 101:
                return true;
            default:
                return false;
        }
    }

    /**
     * Copies source into target in place and returns target itself; on duplicate keys the value
     * from source wins.
     */
    public static Map mergeMaps(Map target, Map source) {
        target.putAll(source);
        return target;
    }

    // Verifies a Base64 SHA1withRSA signature of the content against the embedded public key
    public static boolean verifySignature(String content, String sign) {
        // Any failure, such as bad Base64, an unusable key or a malformed signature, is printed
        // and gives false, as a non-matching signature does. The content bytes use the platform
        // default charset, so the signer must sign the same encoding.
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // The fixed X.509 public key is decoded and parsed again on every call.
            byte[] keyBytes = SecureTools.decryptBASE64("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCWMddA1y8VHiRS8mOmepx+/OPZvMI6jTJ2OcPTCACUsIWGAFuuMQAo3Dv+9TZ8KzIVFzJa84vcakohgsD+qGLg70E7CsuE/xdocCZFo8dyQ5geNn4LvgiYV8qerpcyTnN7VVIolIBLh86sB4hWAF90XcNd2klXeGVAA2d4nCW+EQIDAQAB");
            PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));
            java.security.Signature signature = java.security.Signature.getInstance("SHA1WithRSA");
            signature.initVerify(publicKey);
            signature.update(content.getBytes());
            return signature.verify(SecureTools.decryptBASE64(sign));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Logs a fixed message under the "imcoredata" tag, with params attached.
     */
    public static void logOfflineJsonCallback(Object... params) {
        XmLogger.getInstance().debug("imcoredata", "DataOfflineController::OfflineJsonCallback, Res = 0", params);
    }

    /**
     * Forwards the format and arguments under the same "imcoredata" tag as the other log helpers.
     */
    public static void logImCoreWarning(String format, Object... params) {
        XmLogger.getInstance().warning("imcoredata", format, params);
    }

    public static void logImCoreError(String format, Object... params) {
        XmLogger.getInstance().error("imcoredata", format, params);
    }

    public static void logImCoreVerbose(String format, Object... params) {
        XmLogger.getInstance().verbose("imcoredata", format, params);
    }

    /**
     * Logs the throwable together with a fixed source label and params.
     */
    public static void logMessageProcessorError(Throwable e, Object... params) {
        XmLogger.getInstance().errorWithThrowable("imcoredata", e, "DataMessageProcessor::onData", params);
    }

    /**
     * Finds the first credit sub-payment under a wallet entry. A status other than 0 or 2 gives 1;
     * otherwise an agreement present gives 2, and no agreement gives 3. No payment list or no
     * credit sub-payment gives 0.
     */
    public static int getCreditPayStatus(Cashier cashier) {
        NativeCodeRemovalMonitor.reportClassMethod("CashierAnalyseUtils", "getCreditPayStatus");
        List<CashierPayment> cashierPayments = cashier.getPaymentDataList();

        if (CollectionUtils.isEmpty(cashierPayments)) {
            return 0;
        }

        for (int i = 0; i < cashierPayments.size(); i++) {
            CashierPayment payment = cashierPayments.get(i);
            if (PayUtils.isWalletPay(payment.getPayType())) {
                List<MTPayment> subPayments = payment.getRecommendPayment();

                if (CollectionUtils.isEmpty(subPayments)) {
                    continue;
                }
                for (MTPayment subPayment : subPayments) {
                    if (PayUtils.isCreditPay(subPayment.getPayType())) {
                        if (subPayment.getStatus() != 0 && subPayment.getStatus() != 2) {
                            return 1;
                        } else if (subPayment.getAgreement() != null) {
                            return 2;
                        } else {
                            return 3;
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * 页面更新时记录埋点日志
     *
     * @param param 刷新的场景参数
     */
    public static void recordRefreshingCashier(String param, String refreshKey) {
        NativeCodeRemovalMonitor.reportClassMethod("CashierAnalyseUtils", "recordRefreshingCashier");
        // A one-entry map holding the scene; refreshKey is passed on to the statistics call as is.
        final HashMap<String, Object> values = new HashMap<>(1);
        values.put("refresh_scene", param);
        CashierStatistics.logEvent("b_pay_4gjqy71v_sc", values, refreshKey);
    }

    public static void reportLoginError(int status, Map map) {
        // Each status from 401 to 405 is reported with its own sub-type and code string; every
        // other status is ignored.
        switch (status) {
            case 401:
                ExceptionMonitor.reportException("login_error", "login_error_401", "401", map);
                break;
            case 402:
                ExceptionMonitor.reportException("login_error", "login_error_402", "402", map);
                break;
            case 403:
                ExceptionMonitor.reportException("login_error", "login_error_403", "403", map);
                break;
            case 404:
                ExceptionMonitor.reportException("login_error", "login_error_404", "404", map);
                break;
            case 405:
                ExceptionMonitor.reportException("login_error", "login_error_405", "405", map);
                break;
            default:
                break;
        }
    }

    /**
     * Lists every top-level pay type, each followed by "|", with a wallet's sub-payment types
     * placed right after the wallet. For example, wallet W with sub-payments S1 and S2, followed
     * by X, gives "W|S1|S2|X|". An empty list gives "".
     */
    public static String getAllPayType(Cashier cashier) {
        NativeCodeRemovalMonitor.reportClassMethod("CashierAnalyseUtils", "getAllPayType");
        StringBuilder paytypes = new StringBuilder();
        List<CashierPayment> cashierPayments = cashier.getPaymentDataList();

        if (CollectionUtils.isEmpty(cashierPayments)) {
            return paytypes.toString();
        }

        for (int i = 0; i < cashierPayments.size(); i++) {
            CashierPayment payment = cashierPayments.get(i);
            paytypes.append(payment.getPayType());
            paytypes.append("|");
            if (PayUtils.isWalletPay(payment.getPayType())) {
                List<MTPayment> subPayments = payment.getRecommendPayment();
                if (CollectionUtils.isEmpty(subPayments)) {
                    continue;
                }
                for (MTPayment subPayment : subPayments) {
                    paytypes.append(subPayment.getPayType());
                    paytypes.append("|");
                }
            }
        }
        return paytypes.toString();
    }

    /**
     * Get file name according to file type.
     *
     * @param fileType File type.
     * @return File name.
     */
    public static String getFileType(int fileType) {
        // Unknown codes give "", as do codes without a case here.
        String fileName = "";
        switch (fileType) {
            case 0:
            case 4:
            case 5:
                //营业执照
                fileName = "edfu_cardscanner_businesslicense_edfu";
                break;
            case 1:
            case 2:
            case 17:
                //身份证
                fileName = "edfu_cardscanner_new_identitycard_edfu";
                break;
            case 9:
                //门头招牌识别
                fileName = "edfu_cardscanner_signboard_edfu";
                break;
            case 16:
                fileName = "edfu_cardscanner_online_car_tail_edfu";
                break;
            case 100:
                fileName = "edfu_cardscanner_cameracalibrator_edfu";
                break;
            case 101:
                fileName = "edfu_cardscanner_cameracalibratorv2_edfu";
                break;
            default:
                fileName = "";
                break;
        }
        return fileName;
    }

    /**
     * Set custom colors.
     *
     * @param context       Activity context.
     * @param customColorInfo custom ColorInfo data.
     */
    public static void setCustomColors(Context context, CustomColorInfo customColorInfo) {
        // commonColor is set from the custom string when it parses, else from the default
        // resource, and it stays unchanged when no Context is available.
        if (customColorInfo != null && !TextUtils.isEmpty(customColorInfo.getCommonColor())) {
            try {
                // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and a set of color names, and
                // throws IllegalArgumentException for anything else; for example, "#FF0000" yields
                // 0xFFFF0000.
                commonColor = Color.parseColor(customColorInfo.getCommonColor());
            } catch (IllegalArgumentException e) {
                if (context != null) {
                    commonColor = context.getResources().getColor(R.color.identifycard_recognizer_color_default);
                }
                com.alipay.sdk.m.j.b_2.m0("CustomColorUtils_setCustomColors_commonColor", e.getMessage());
            }
        } else {
            if (context != null) {
                commonColor = context.getResources().getColor(R.color.identifycard_recognizer_color_default);
            }
        }

        if (customColorInfo != null && !TextUtils.isEmpty(customColorInfo.getDemoCheckedColor())) {
            try {
                Color.parseColor(customColorInfo.getDemoCheckedColor());
            } catch (IllegalArgumentException e) {
                if (context != null) {
                    context.getResources().getColor(R.color.identifycard_recognizer_color_demo_positive);
                }
                com.alipay.sdk.m.j.b_2.m0("CustomColorUtils_setCustomColors_demoCheckedColor", e.getMessage());
            }
        } else {
            if (context != null) {
                context.getResources().getColor(R.color.identifycard_recognizer_color_demo_positive);
            }
        }

        if (customColorInfo != null && !TextUtils.isEmpty(customColorInfo.getDemoFaultColor())) {
            try {
                Color.parseColor(customColorInfo.getDemoFaultColor());
            } catch (IllegalArgumentException e) {
                if (context != null) {
                    context.getResources().getColor(R.color.identifycard_recognizer_color_demo_negative);
                }
                com.alipay.sdk.m.j.b_2.m0("CustomColorUtils_setCustomColors_demoFaultColor", e.getMessage());
            }
        } else {
            if (context != null) {
                context.getResources().getColor(R.color.identifycard_recognizer_color_demo_negative);
            }
        }

    }

    /**
     * Get common color value.
     *
     * @return Common color value.
     */
    public static int getCommonColor() {
        // Returns the value last stored by setCustomColors, or 0 before any call.
        return commonColor;
    }

    /**
     * Deletes the file or directory tree at the given path.
     *
     * @param path File or directory path.
     */
    public static void deleteFileTree(final String path) {
        // A null or empty path deletes nothing.
        if (path == null || "".equals(path)) {
            return;
        }
        List<File> delFiles = new ArrayList<>();
        File cacheDir = new File(path);
        // A breadth-first walk adds each entry to delFiles only after its parent, so deleting in
        // reverse order removes children before the directories that hold them; deleting a
        // directory that still has children would fail. An unreadable directory lists as null, so
        // its contents are left in place, and failed deletes are ignored.
        ConcurrentLinkedQueue<File> q = new ConcurrentLinkedQueue<>();
        q.add(cacheDir);
        while (!q.isEmpty()) {
            File f = q.poll();
            if (f.isDirectory()) {
                File[] fs = f.listFiles();
                if (fs != null) {
                    q.addAll(Arrays.asList(fs));
                }
            }
            delFiles.add(f);
        }
        for (int i = delFiles.size() - 1; i >= 0; i--) {
            delFiles.get(i).delete();
        }
    }

    /**
     * Returns the MD5 hex of the first non-null signature in the archive. A missing file, an
     * unparsable archive (a null PackageInfo throws and is caught) or no signatures gives ""; an
     * exception while hashing returns its message.
     */
    public static String getApkSignature(Context context, File apkFile) {
        try {
            PackageManager pm = context.getPackageManager();
            String path = apkFile.getAbsolutePath();
            Signature[] signatures = null;

            if (apkFile.exists()) {
                try {
                    PackageInfo pkgInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
                    pkgInfo.applicationInfo.sourceDir = path;
                    pkgInfo.applicationInfo.publicSourceDir = path;

                    signatures = pkgInfo.signatures;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (signatures == null) {
                return "";
            }
            try {
                for (Signature signature : signatures) {
                    byte[] signData = signature.toByteArray();

                    if (signData != null) {
                        return androidx.core.math.CommonUtils.md5Hex(signData);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return ex.getMessage();
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

        return "";
    }

    /**
     * Finds a declared constructor with exactly these parameter types, so private constructors
     * work after setAccessible. Any failure, including a missing class or an exception thrown by
     * the constructor, gives null.
     */
    public static Object createInstance(String className, Class[] paramsType, Object[] params) {
        try {
            Class<?> osConfigClass = Class.forName(className);
            Constructor<?> osConfigConstructor = osConfigClass.getDeclaredConstructor(paramsType);
            osConfigConstructor.setAccessible(true);
            return osConfigConstructor.newInstance(params);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Looks for a no-argument method named "obtain", declared first and then public inherited, and
     * invokes it with a null receiver. It therefore works only for a static method; an instance
     * method throws and yields null.
     */
    public static Object obtainInstance(String className) {
        try {
            Class<?> osConfigClass = Class.forName(className);
            Method m = null;
            try {
                m = osConfigClass.getDeclaredMethod("obtain");
            } catch (Exception ex) {
                m = osConfigClass.getMethod("obtain");
            }
            m.setAccessible(true);
            return m.invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Lookup starts on the runtime class: getDeclaredMethod misses inherited methods, so getMethod
     * is tried next, which finds only public ones. A null result can mean failure, a void method
     * or a real null return.
     */
    public static Object invokeMethod(Object instance, String methodName, Class[] parameterTypes, Object[] params) {
        try {
            Class<?> osConfigClass = instance.getClass();
            Method m = null;
            try {
                m = osConfigClass.getDeclaredMethod(methodName, parameterTypes);
            } catch (Exception ex) {
                m = osConfigClass.getMethod(methodName, parameterTypes);
            }
            m.setAccessible(true);
            Object res = m.invoke(instance, params);
            return res;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Same lookup as invokeMethod, but returns the accessible Method so callers can invoke it
     * several times; null if no method was found.
     */
    public static Method findMethod(Object instance, String methodName, Class[] parameterTypes) {
        try {
            Class<?> osConfigClass = instance.getClass();
            Method m = null;
            try {
                m = osConfigClass.getDeclaredMethod(methodName, parameterTypes);
            } catch (Exception ex) {
                m = osConfigClass.getMethod(methodName, parameterTypes);
            }
            m.setAccessible(true);
            return m;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * A fresh mutable map with one entry; the longer builders chain onto it.
     */
    public static HashMap<Object, Object> buildMap2(Object classKey, Object classValue) {
        HashMap<Object, Object> map = new HashMap<>();
        map.put(classKey, classValue);
        return map;
    }

    /**
     * Yields a map of three entries: err, component and isRebind.
     */
    public static HashMap<Object, Object> buildComponentErrorMap(Object err, Object component, Object isRebind) {
        HashMap<Object, Object> params = buildMap4("err", err, "component", component);
        params.put("isRebind", isRebind);
        return params;
    }

    /**
     * Puts entries in argument order, so a repeated key keeps its later value.
     */
    public static HashMap<Object, Object> buildMap4(Object classKey1, Object classValue1, Object classKey2,
                                                    Object classValue2) {
        HashMap<Object, Object> map = buildMap2(classKey1, classValue1);
        map.put(classKey2, classValue2);
        return map;
    }

    /**
     * Extends buildMap4 with two more pairs, giving up to four entries.
     */
    public static HashMap<Object, Object> buildMap8(Object classKey1, Object classValue1, Object classKey2,
                                                    Object classValue2, Object classKey3, Object classValue3,
                                                    Object classKey4, Object classValue4) {
        HashMap<Object, Object> map = buildMap4(classKey1, classValue1, classKey2, classValue2);
        map.put(classKey3, classValue3);
        map.put(classKey4, classValue4);
        return map;
    }

    /**
     * Yields eight fixed keys for web view initialisation, four from buildMap8 and four added
     * here, with the values passed as they are.
     */
    public static HashMap<Object, Object> buildWebViewInitInfo(Object process, Object webViewType, Object isPreload,
                                                               Object isMTWebViewPreload, Object firstInit,
                                                               Object appForeground, Object realInitDuration,
                                                               Object usage) {
        HashMap<Object, Object> map = buildMap8("process", process, "webViewType", webViewType, "isPreload", isPreload,
                "isMTWebViewPreload", isMTWebViewPreload);
        map.put("firstInit", firstInit);
        map.put("appForeground", appForeground);
        map.put("realInitDuration", realInitDuration);
        map.put("usage", usage);
        return map;
    }

    /** A map of one entry. */
    public static java.util.Map<String, Object> mapOf(String key, Object value) {
        // Unlike buildMap2, the keys are typed as String; the map is a mutable HashMap, so callers
        // may add entries.
        java.util.Map<String, Object> map = new java.util.HashMap<>();
        map.put(key, value);
        return map;
    }
}
