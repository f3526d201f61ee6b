/*
 * Helpers for the discount cashier read promotion labels, floating layers and reduce data from
 * payment beans. They compute discounts, balance deductions and totals, pick the best-discount or
 * guide payment, and report ticket outcomes to monitors. Most helpers first report a class and
 * method name to NativeCodeRemovalMonitor, then derive their result from bean getters;
 * getCashierDiscount supplies the cap that getDeductSwitchDiscount passes to
 * getBalanceDeductAmount. getArbiterKey keeps one key in a static volatile cache, guarded by the
 * class monitor within the process and by a file lock across processes. Instances hold no fields
 * and only dismiss dialogs.
 */
package com.sankuai.meituan.router;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.httpdns.PayUtils;
import com.meituan.android.pay.common.payment.bean.DeductSwitchDiscount;
import com.meituan.android.pay.common.payment.bean.FinanceServiceBean;
import com.meituan.android.pay.common.payment.bean.FloatingLayer;
import com.meituan.android.pay.common.payment.bean.MTPayment;
import com.meituan.android.pay.common.payment.data.IBankcardData;
import com.meituan.android.pay.common.payment.data.PaymentData;
import com.meituan.android.pay.common.payment.utils.PaymentListUtils;
import com.meituan.android.pay.common.promotion.bean.CombineLabel;
import com.meituan.android.pay.common.promotion.bean.Material;
import com.meituan.android.pay.common.promotion.bean.PayLabel;
import com.meituan.android.pay.common.promotion.bean.PaymentReduce;
import com.meituan.android.pay.common.selectdialog.bean.WalletPaymentListPage;
import com.meituan.android.pay.desk.payment.bean.standarddesk.WalletPayment;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.utils.AmountFormatUtils;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.android.risk.mtretrofit.monitor.report.CombineDiscountUtils;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionMonitor;
import com.sankuai.common.utils.IoUtils;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorFacade;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Instances carry no state, so both shared instances act the same as click listener.
 */
public final class DiscountCashierUtils implements BasePayDialog.OnButtonClickListener {

    public static final DiscountCashierUtils instance = new DiscountCashierUtils();

    public static final DiscountCashierUtils secondInstance = new DiscountCashierUtils();

    /**
     * Cached key shared by all callers of getArbiterKey; once non-empty it is returned without
     * touching the lock file or storage.
     */
    public static volatile String arbiterKey;

    /**
     * A null exception still reports the failure, just with no extra info map; otherwise the
     * exception's code, message and type go into the map.
     */
    public static void reportTicketFailure(ApiException tokenInvalidEx) {
        if (tokenInvalidEx == null) {
            ExceptionMonitor.report("changeLogin_requestTicket", "changeLogin_requestTicket_failed", "不返回 ticket", null);
            return;
        }
        HashMap<String, Object> exceptionInfo = new HashMap<>();
        exceptionInfo.put("code", tokenInvalidEx.code);
        exceptionInfo.put("message", tokenInvalidEx.getMessage());
        exceptionInfo.put("type", tokenInvalidEx.type);
        ExceptionMonitor.report("changeLogin_requestTicket", "changeLogin_requestTicket_failed", "不返回 ticket", exceptionInfo);
    }

    public static boolean isSingleItem(Collection collection) {
        return collection != null && collection.size() == 1;
    }

    /**
     * Copies the check state from new labels onto the matching child labels of the old payment
     * data in place, matching on label code. Only the first new label with the same code is used;
     * if either label of that pair has no switch, the old state stays. Nothing happens when the
     * old data, its bottom labels or the new list is null or empty.
     */
    public static void updateCombineLabelChecks(PaymentData oldPaymentData, ArrayList<PayLabel> newLabel) {
        NativeCodeRemovalMonitor.reportClassMethod("DiscountCashierUtils", "updateCashierCombineLabelPage");
        if (oldPaymentData == null || CollectionUtils.isEmpty(oldPaymentData.getBottomLabels()) || CollectionUtils.isEmpty(newLabel)) {
            return;
        }
        for (CombineLabel combineLabel : oldPaymentData.getBottomLabels()) {
            if (CollectionUtils.isEmpty(combineLabel.getChildrenLabel())) {
                continue;
            }
            List<PayLabel> labels = combineLabel.getChildrenLabel();
            if (CollectionUtils.isEmpty(labels) || CollectionUtils.isEmpty(newLabel)) {
                continue;
            }
            for (PayLabel payLabelOld : labels) {
                for (PayLabel payLabelNew : newLabel) {
                    if (TextUtils.equals(payLabelOld.getLabelCode(), payLabelNew.getLabelCode())) {
                        if (payLabelOld.getLabelSwitch() == null || payLabelNew.getLabelSwitch() == null) {
                            break;
                        }
                        payLabelOld.getLabelSwitch().setCheck(payLabelNew.getLabelSwitch().getCheck());
                        break;
                    }
                }
            }

        }
    }

    /**
     * A label counts only if its type is not "total", its item type equals itemType, and it has a
     * switch whose check value isCheckedState accepts; payLabel itself must not be null.
     */
    public static boolean isCheckboxSelected(PayLabel payLabel, String itemType) {
        NativeCodeRemovalMonitor.reportClassMethod("DiscountCashierUtils", "checkboxIsSelected");
        return !TextUtils.equals(payLabel.getLabelType(), "total") && TextUtils.equals(payLabel.getItemType(), itemType) && payLabel.getLabelSwitch() != null && isCheckedState(payLabel.getLabelSwitch().getCheck());
    }

    /**
     * Two values, 1 and 2, count as checked; any other int, including 0, does not.
     */
    public static boolean isCheckedState(int state) {
        NativeCodeRemovalMonitor.reportClassMethod("DiscountCashierUtils", "getCheckedState");
        return state == 1 || state == 2;
    }

    /**
     * Returns the random UUID's string form; the other branch joins two random doubles with a
     * hyphen.
     */
    public static String generateUuid() {
        UUID uuid = UUID.randomUUID();
        if (uuid != null) {
            return uuid.toString();
        } else {
            Random random = new Random();
            return random.nextDouble() + "-" + random.nextDouble();
        }
    }

    /**
     * Returns zero unless amount exceeds maxDiscount. Example with amount 100, maxDiscount 10 and
     * balance 50: 100 exceeds 10 + 50 = 60, so the whole balance of 50 is deducted. With amount
     * 30, the sum 60 is not exceeded and maxDiscount is positive, so 30 - 10 - 0.01 = 19.99,
     * leaving one cent to pay. If maxDiscount is zero or less and the balance covers the amount,
     * the full amount is deducted.
     */
    public static BigDecimal getBalanceDeductAmount(float amount, float balance, BigDecimal maxDiscount) {
        NativeCodeRemovalMonitor.reportClassMethod("DiscountCashierUtils", "getBalanceDeductAmount");
        BigDecimal result = PayUtils.toAmount(0);
        if (PayUtils.compareAmounts(amount, maxDiscount) > 0) {
            BigDecimal discountAmount = PayUtils.addAmounts(maxDiscount, balance);
            if (PayUtils.compareAmounts(amount, discountAmount) > 0) {
                result = PayUtils.toAmount(balance);
            } else if (PayUtils.compareAmounts(maxDiscount, 0) > 0) {
                result = PayUtils.subtractAmounts(PayUtils.subtractAmounts(amount, maxDiscount), 0.01);
            } else {
                result = PayUtils.toAmount(amount);
            }
        }
        return result;
    }

    /**
     * Returns null when the selected payment does not support balance deduction. Otherwise it
     * returns a bean whose reduce is zero unless walletPayment has a combine-deduct setting with
     * the switch on. The cashier discount is computed first and serves as the cap in
     * getBalanceDeductAmount; walletPayment must be non-null on the supported path.
     */
    public static DeductSwitchDiscount getDeductSwitchDiscount(float amount, WalletPayment walletPayment, PaymentData selectedPaymentData) {
        NativeCodeRemovalMonitor.reportClassMethod("DiscountCashierUtils", "getCashierDeductSwitchDiscount");
        DeductSwitchDiscount deductSwitchDiscount = null;
        if (PaymentListUtils.supportsBalanceDeduct(selectedPaymentData)) {
            deductSwitchDiscount = new DeductSwitchDiscount();
            // 余额优惠的金额，float
            BigDecimal balanceDeductAmount = PayUtils.toAmount(0);
            BigDecimal discount = getCashierDiscount(walletPayment, selectedPaymentData);
            if (walletPayment.getBalanceCombineDeduct() != null && PaymentListUtils.supportsBalanceDeduct(selectedPaymentData) && walletPayment.getBalanceCombineDeduct().isSwitchOn()) {
                // 支持余额抵扣，并且用户开启了余额抵扣开关，会有余额优惠
                balanceDeductAmount = getBalanceDeductAmount(amount, walletPayment.getBalanceCombineDeduct().getBalance(), discount);
            }
            // Converted to float only here, after all arithmetic was done in BigDecimal.
            deductSwitchDiscount.setReduce(balanceDeductAmount.floatValue());
        }
        return deductSwitchDiscount;
    }

    /**
     * MTPayment data uses the combined label discount, and only when walletPayment is non-null;
     * otherwise the result is zero. Any other data, including null, falls back to
     * getPaymentReduceDiscount, which yields 0.00 for null.
     */
    public static BigDecimal getCashierDiscount(WalletPayment walletPayment, PaymentData localPaymentData) {
        NativeCodeRemovalMonitor.reportClassMethod("DiscountCashierUtils", "getCashierDiscount");
        BigDecimal discountRes = BigDecimal.valueOf(0);
        if (localPaymentData instanceof MTPayment) {
            if (walletPayment != null) {
                discountRes = CombineDiscountUtils.getCombineDiscount(getCombineLabel(localPaymentData));
            }
        } else {
            discountRes = getPaymentReduceDiscount(localPaymentData);
        }
        return discountRes;
    }

    /**
     * Same branching as getCashierDiscount, except that the MTPayment path passes
     * needRemoveFlashPay on to getCombineRealDiscount.
     */
    public static BigDecimal getCashierDiscountWithFlag(WalletPayment walletPayment, PaymentData localPaymentData, boolean needRemoveFlashPay) {
        NativeCodeRemovalMonitor.reportClassMethod("DiscountCashierUtils", "getCashierDiscount");
        BigDecimal discountRes = BigDecimal.valueOf(0);
        if (localPaymentData instanceof MTPayment) {
            if (walletPayment != null) {
                discountRes = CombineDiscountUtils.getCombineRealDiscount(getCombineLabel(localPaymentData), needRemoveFlashPay);
            }
        } else {
            discountRes = getPaymentReduceDiscount(localPaymentData);
        }
        return discountRes;
    }

    /**
     * Starts from 0.00 and adds the reduce discount, so null data gives 0.00.
     */
    public static BigDecimal getPaymentReduceDiscount(PaymentData localPaymentData) {
        BigDecimal discountRes = PayUtils.parseAmount("0.00");
        if (localPaymentData != null) {
            discountRes = PayUtils.addAmounts(discountRes, CombineDiscountUtils.getReduceDiscount(localPaymentData.getPaymentReduce()));
        }
        return discountRes;
    }

    /**
     * Subtracts the reduce discount from the amount and clamps at zero. For example, amount 5 with
     * a discount of 8 gives -3, which is returned as 0.0. A null reduce subtracts 0.00.
     */
    public static BigDecimal getDcepPayMoney(float amount, PaymentReduce reduce) {
        NativeCodeRemovalMonitor.reportClassMethod("DiscountCashierUtils", "getDCEPPayMoney");
        // Built from the float's decimal string rather than widened to double, so 0.1f stays 0.1
        // instead of becoming 0.10000000149011612.
        BigDecimal result = new BigDecimal(String.valueOf(amount));
        NativeCodeRemovalMonitor.reportClassMethod("DiscountCashierUtils", "getCommonDiscount");
        BigDecimal discount;
        if (reduce != null) {
            discount = PayUtils.toAmount(CombineDiscountUtils.getReduceDiscount(reduce));
        } else {
            discount = PayUtils.parseAmount("0.00");
        }
        result = PayUtils.subtractAmounts(result, discount);
        if (PayUtils.compareAmounts(result, 0) <= 0) {
            result = BigDecimal.valueOf(0.0);
        }
        return result;
    }

    /**
     * Non-zero only when the data is an MTPayment with a discount-type floating layer that has
     * reward data and walletPayment is non-null; the count then comes from its combine labels.
     */
    public static int getCombineRewardCount(WalletPayment walletPayment, PaymentData localPaymentData) {
        NativeCodeRemovalMonitor.reportClassMethod("DiscountCashierUtils", "getCashierCombineRewardCount");
        FloatingLayer floatingLayer = getPayDiscountFloatingLayer(localPaymentData);
        if (floatingLayer != null && floatingLayer.hasRewardData()) {
            if (localPaymentData instanceof MTPayment) {
                if (walletPayment != null) {
                    return CombineDiscountUtils.getCombineRewardCount(getCombineLabel(localPaymentData));
                }
            }
        }
        return 0;
    }

    /**
     * Only MTPayment data can carry a discount floating layer; other types, and null, give null.
     */
    public static FloatingLayer getPayDiscountFloatingLayer(PaymentData localPaymentData) {
        NativeCodeRemovalMonitor.reportClassMethod("DiscountCashierUtils", "getDiscountFloatingLayer");
        FloatingLayer discountLayer = null;
        if (localPaymentData instanceof MTPayment) {
            discountLayer = findDiscountFloatingLayer(((MTPayment) localPaymentData).getFloatingLayers());
        }
        return discountLayer;
    }

    /**
     * Returns the first discount-type layer in list order, or null for a null or empty list or
     * when nothing matches.
     */
    public static FloatingLayer findDiscountFloatingLayer(List<FloatingLayer> layers) {
        NativeCodeRemovalMonitor.reportClassMethod("DiscountCashierUtils", "getDiscountFloatingLayer");
        if (!CollectionUtils.isEmpty(layers)) {
            for (FloatingLayer floatingLayer : layers) {
                if (floatingLayer.isDiscountType()) {
                    return floatingLayer;
                }
            }
        }
        return null;
    }

    /**
     * Only MTPayment data has a material; anything else, including null, returns null.
     */
    public static Material getDiscountMaterial(PaymentData localPaymentData) {
        NativeCodeRemovalMonitor.reportClassMethod("DiscountCashierUtils", "getDiscountMaterial");
        Material discountMaterial = null;
        if (localPaymentData instanceof MTPayment) {
            discountMaterial = ((MTPayment) localPaymentData).getMaterial();
        }
        return discountMaterial;
    }

    /**
     * Falls back to the bank card labels only when the bottom labels are null or empty and the
     * data implements IBankcardData; the data itself must not be null.
     */
    public static List getCombineLabel(PaymentData localPaymentData) {
        NativeCodeRemovalMonitor.reportClassMethod("DiscountCashierUtils", "getCombineLabel");
        List<CombineLabel> labels = localPaymentData.getBottomLabels();
        if (CollectionUtils.isEmpty(labels) && localPaymentData instanceof IBankcardData) {
            labels = ((IBankcardData) localPaymentData).getLabels();
        }
        return labels;
    }

    /**
     * False unless walletPayment, its list page and the page's label AB test are all present.
     */
    public static boolean isCashierSaveMoneyStyle(WalletPayment walletPayment) {
        NativeCodeRemovalMonitor.reportClassMethod("DiscountCashierUtils", "isCashierSaveMoneyStyle");
        if (walletPayment != null) {
            WalletPaymentListPage listPage = walletPayment.getWalletPaymentListPage();
            if (listPage != null && listPage.getLabelAbTest() != null) {
                return listPage.getLabelAbTest().isSaveMoneyStyle();
            }
        }
        return false;
    }

    /**
     * Flattens the children of all bottom labels into one list. Returns null when the data or its
     * bottom labels are null or empty, but an empty list when labels exist without children. The
     * cast requires each children list to be an ArrayList at runtime.
     */
    public static ArrayList<PayLabel> getCombineLabelChildren(PaymentData localPaymentData) {
        NativeCodeRemovalMonitor.reportClassMethod("DiscountCashierUtils", "getCashierCombineLabelPage");
        ArrayList<PayLabel> combineDiscountList = null;
        if (localPaymentData != null && !CollectionUtils.isEmpty(localPaymentData.getBottomLabels())) {
            List<CombineLabel> combineLabels = localPaymentData.getBottomLabels();
            NativeCodeRemovalMonitor.reportClassMethod("DiscountCashierUtils", "getCashierCombineLabelPage");
            if (!CollectionUtils.isEmpty(combineLabels)) {
                combineDiscountList = new ArrayList<>();
                for (CombineLabel combineLabel : combineLabels) {
                    if (!CollectionUtils.isEmpty(combineLabel.getChildrenLabel())) {
                        combineDiscountList.addAll((ArrayList<PayLabel>) combineLabel.getChildrenLabel());
                    }
                }
            }
        }
        return combineDiscountList;
    }

    /**
     * localPaymentData must be non-null, as its bottom labels are read directly.
     */
    public static boolean hasCashierCombineLabelChildren(PaymentData localPaymentData) {
        NativeCodeRemovalMonitor.reportClassMethod("DiscountCashierUtils", "hasCashierCombineLabelChildren");
        return CombineDiscountUtils.hasCombineLabelChildren(localPaymentData.getBottomLabels());
    }

    /**
     * 根据子标签勾选的状态 计算总折扣
     */
    public static String getTotalDiscount(ArrayList<PayLabel> combineLabelList) {
        // Sums only the labels that isCheckboxSelected accepts with item type "discount"; for
        // example, selected discounts of 1.50 and 2.00 give 3.50 before formatting. Null or empty
        // input returns "0.00" without formatting.
        NativeCodeRemovalMonitor.reportClassMethod("DiscountCashierUtils", "getTotalDiscount");
        String count = "0.00";
        if (CollectionUtils.isEmpty(combineLabelList)) {
            return count;
        }
        BigDecimal total = new BigDecimal(count);
        for (PayLabel payLabel : combineLabelList) {
            if (isCheckboxSelected(payLabel, "discount")) {
                total = PayUtils.addAmounts(total, payLabel.getDiscount());
            }
        }
        return AmountFormatUtils.format(total.doubleValue());
    }

    /**
     * Returns [payment, Float discount] for the payment owning the combine label with the highest
     * discount, counting only labels that have children. Unfolded payments with a valid status in
     * mtPayments are scanned first, then valid recommended payments. The strict comparison keeps
     * the earliest payment on ties, so an equal recommended discount never replaces a listed one.
     * With no discount above 0 the result is [null, 0.0]; walletPayment must be non-null.
     */
    public static Object[] getInitMaxDiscountPaymentData(WalletPayment walletPayment, List<FinanceServiceBean> mtPayments) {
        NativeCodeRemovalMonitor.reportClassMethod("DiscountCashierUtils", "getInitMaxDiscountPaymentData");
        List<MTPayment> recommendMTPayments = walletPayment.getRecommendPayment();

        // 找到最优折扣
        Object[] maxDiscountPayment = new Object[2];
        float maxDiscount = 0;
        MTPayment selectedMTPayment = null;
        if (!CollectionUtils.isEmpty(mtPayments)) {
            for (FinanceServiceBean payment : mtPayments) {
                if (payment == null || payment.isFolded() || !isValidStatus(payment.getStatus())) {
                    continue;
                }
                List<CombineLabel> combineLabels = payment.getBottomLabels();
                if (CollectionUtils.isEmpty(combineLabels)) {
                    continue;
                }
                for (CombineLabel combineLabel : combineLabels) {
                    if (combineLabel == null || CollectionUtils.isEmpty(combineLabel.getChildrenLabel())) {
                        continue;
                    }
                    float discount = combineLabel.getDiscount();
                    if (discount > maxDiscount) {
                        maxDiscount = discount;
                        // Assigning a FinanceServiceBean to an MTPayment variable compiles because
                        // FinanceServiceBean is an MTPayment subtype.
                        selectedMTPayment = payment;
                    }
                }
            }
        }
        // Recommended payments are not checked with isFolded, unlike the list above.
        if (!CollectionUtils.isEmpty(recommendMTPayments)) {
            for (MTPayment payment : recommendMTPayments) {
                if (payment == null || !isValidStatus(payment.getStatus())) {
                    continue;
                }
                List<CombineLabel> combineLabels = payment.getBottomLabels();
                if (CollectionUtils.isEmpty(combineLabels)) {
                    continue;
                }
                for (CombineLabel combineLabel : combineLabels) {
                    if (combineLabel == null || CollectionUtils.isEmpty(combineLabel.getChildrenLabel())) {
                        continue;
                    }
                    float discount = combineLabel.getDiscount();
                    if (discount > maxDiscount) {
                        maxDiscount = discount;
                        selectedMTPayment = payment;
                    }
                }
            }
        }
        maxDiscountPayment[0] = selectedMTPayment;
        // The float is boxed as a Float, so callers must cast element 1 to Float.
        maxDiscountPayment[1] = maxDiscount;
        return maxDiscountPayment;
    }

    /**
     * Statuses 0 and 2 pass; a payment with any other value is skipped by both pickers.
     */
    public static boolean isValidStatus(int status) {
        return status == 0 || status == 2;
    }

    /**
     * Returns [payment, layer] for the first guide-type floating layer. Unfolded valid payments in
     * mtPayments are checked before valid recommended payments, and [null, null] is returned when
     * none is found. walletPayment is read only if mtPayments yields no match.
     */
    public static Object[] getSuitablePaymentAndFloatingLayer(WalletPayment walletPayment, List<FinanceServiceBean> mtPayments) {
        NativeCodeRemovalMonitor.reportClassMethod("DiscountCashierUtils", "getSuitablePaymentAndFloatingLayer");

        // 优先使用对应的 payment 的浮层
        Object[] floatingLayerIndex = new Object[2];
        if (!CollectionUtils.isEmpty(mtPayments)) {
            for (FinanceServiceBean payment : mtPayments) {
                if (payment == null || payment.isFolded() || !isValidStatus(payment.getStatus())) {
                    continue;
                }
                List<FloatingLayer> layers = payment.getFloatingLayers();
                if (CollectionUtils.isEmpty(layers)) {
                    continue;
                }
                for (FloatingLayer layer : layers) {
                    if (layer.isGuideType()) {
                        floatingLayerIndex[0] = payment;
                        floatingLayerIndex[1] = layer;
                        return floatingLayerIndex;
                    }
                }
            }
        }
        List<MTPayment> recommendMTPayments = walletPayment.getRecommendPayment();
        if (!CollectionUtils.isEmpty(recommendMTPayments)) {
            for (MTPayment payment : recommendMTPayments) {
                if (payment == null || !isValidStatus(payment.getStatus())) {
                    continue;
                }
                List<FloatingLayer> layers = payment.getFloatingLayers();
                if (CollectionUtils.isEmpty(layers)) {
                    continue;
                }
                for (FloatingLayer layer : layers) {
                    if (layer.isGuideType()) {
                        floatingLayerIndex[0] = payment;
                        floatingLayerIndex[1] = layer;
                        return floatingLayerIndex;
                    }
                }
            }
        }
        return floatingLayerIndex;
    }

    @Override
    public void onClickButton(Dialog dialog) {
        dialog.dismiss();
    }

    /**
     * Success is reported to the Skyeye facade under the same changeLogin_requestTicket key that
     * the failure report uses.
     */
    public static void reportTicketSuccess() {
        SkyeyeMonitorFacade.report("biz_passport", "changeLogin_requestTicket", "changeLogin_requestTicket_success", null, null);
    }

    /**
     * Returns the cached key if present; otherwise it reads the key from the "arbiter" storage
     * under "key", generating and storing a UUID when none exists. The synchronized method
     * serializes callers in this process and the file lock serializes processes, so two processes
     * cannot both find no key and store different ones.
     */
    public static synchronized String getArbiterKey(Context context) {
        if (!TextUtils.isEmpty(arbiterKey)) return arbiterKey;
        FileLock lock = null;
        FileOutputStream fileOutputStream = null;
        File file = CIPStorageCenter.requestFilePath(context, "arbiter", "arbiter.lock");
        // 跨进程文件锁，避免重复生成 key
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            fileOutputStream = new FileOutputStream(file);
            FileChannel channel = fileOutputStream.getChannel();
            // channel.lock() blocks until no other process holds the lock. If opening or locking
            // throws, the error is printed and the key is still read or generated without the
            // lock.
            lock = channel.lock();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            CIPStorageCenter storageCenter = CIPStorageCenter.instance(context, "arbiter", 2);
            // Read from storage while locked, since another process may already have stored a key
            // even though this process's cache was empty.
            arbiterKey = storageCenter.getString("key", null);
            if (TextUtils.isEmpty(arbiterKey)) {
                arbiterKey = generateUuid();
                storageCenter.setString("key", arbiterKey);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            releaseLock(lock);
            IoUtils.closeQuietly(fileOutputStream);
        }
        return arbiterKey;
    }

    /**
     * Accepts null; release failures are printed rather than thrown.
     */
    public static void releaseLock(FileLock lock) {
        if (lock != null) {
            try {
                lock.release();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
