/*
 * Static helpers for payment, login, networking, logging, file-path and React Native touch code,
 * grouped under short header comments. The payment-type and bank-info checks report a class and
 * method name to NativeCodeRemovalMonitor, then test a type string or the fields of a response
 * bean. The amount helpers turn numbers into decimal strings and then into BigDecimal values
 * rounded half-up to two places. The DNS listener and config initializer live in volatile static
 * fields that a synchronized setter fills once; while a field is empty, the getters fall back to
 * the service loader and then to a built-in class. Logging builds a CacheKeyBuilder message,
 * prints it when enabled, then passes it to Logan, and the path checks compare canonical files by
 * walking up their parents.
 */
package com.meituan.android.httpdns;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.webkit.URLUtil;
import android.webkit.WebResourceResponse;

import com.meituan.android.paybase.utils.ScreenUtils;
import com.dianping.networklog.Logan;
import com.dianping.nvnetwork.tnold.zip.ZipDecoder;
import com.dianping.nvnetwork.tnold.zip.ZipEncoder;
import com.dianping.nvnetwork.tnold.zip.gzip.GzipZipDecoder;
import com.dianping.nvnetwork.tnold.zip.gzip.GzipZipEncoder;
import com.dianping.nvnetwork.tnold.zip.hpack.HpackZipDecoder;
import com.dianping.nvnetwork.tnold.zip.old.OldZipDecoder;
import com.dianping.nvnetwork.tnold.zip.old.OldZipEncoder;
import com.dianping.shield.dynamic.protocols.DynamicHost;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.uimanager.events.TouchEvent;
import com.facebook.react.uimanager.events.TouchEventType;
import com.meituan.android.common.fingerprint.utils.ValueSupplier;
import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.meituan.android.hybridcashier.utils.HybridUrlUtils;
import com.meituan.android.mercury.msc.adaptor.bean.CacheKeyBuilder;
import com.meituan.android.pay.common.payment.bean.MTPayment;
import com.meituan.android.pay.common.payment.data.IBankcardData;
import com.meituan.android.pay.common.payment.data.IDiscount;
import com.meituan.android.pay.common.payment.data.PaymentTypeSets;
import com.meituan.android.pay.common.payment.utils.PaymentListUtils;
import com.meituan.android.pay.common.payment.utils.PaymentPreferences;
import com.meituan.android.pay.common.selectdialog.IPaymentListPage;
import com.meituan.android.pay.desk.component.bean.standardcomponent.CashDesk;
import com.meituan.android.pay.desk.component.data.DeskData;
import com.meituan.android.pay.model.bean.BankInfo;
import com.meituan.android.pay.model.bean.PopWindowInfo;
import com.meituan.android.pay.process.ntv.NtvProcess;
import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.android.paycommon.lib.DetainmentDialogInfo;
import com.meituan.android.privacy.interfaces.PrivacyManagerFactory;
import com.meituan.met.mercury.load.core.Logger;
import com.meituan.msc.common.resource.ResourceDecoder;
import com.meituan.msc.modules.devtools.DebugHelper;
import com.meituan.msi.provider.PathProvider;
import com.meituan.passport.PassportConfig;
import com.meituan.passport.RecommendLoginHelper;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionMonitor;
import com.meituan.passport.standard.PassportUtils;
import com.meituan.passport.utils.ActionBarHelper;
import com.sankuai.meituan.mapfoundation.datacollector.DataCollector;
import com.sankuai.meituan.mapsdk.provider.ServiceUrls;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitor;
import com.sankuai.waimai.alita.platform.init.AlitaPlatformInit;
import com.sankuai.xm.log.XmLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PayUtils implements ValueSupplier, ResourceDecoder {
    /**
     * Read without locking by getDnsListener and written only through the synchronized
     * setDnsListener; volatile makes a value set on one thread visible to readers on other
     * threads.
     */
    public static volatile IDnsListener dnsListener;
    /**
     * Same set-once pattern as dnsListener: setConfigInit writes it under the class lock, and
     * getConfigInit reads it without locking.
     */
    public static volatile IConfigInit configInit;
    public static Context context;
    /**
     * Becomes true on the first setItems call and is never reset here, so it records that a list
     * was handed over, not that the list is non-null or non-empty.
     */
    public static boolean listLoaded;
    public static List items;
    /**
     * Shared instance through which this class serves as the ValueSupplier and the
     * ResourceDecoder; the static helpers need no instance.
     */
    public static final PayUtils INSTANCE = new PayUtils();

    public static boolean isListLoaded() {
        return listLoaded;
    }

    public static List getItems() {
        return items;
    }

    public static void setItems(List items) {
        // The flag is set before the list is stored, so setItems(null) still makes isListLoaded
        // return true while getItems returns null.
        listLoaded = true;
        PayUtils.items = items;
    }

    //PayTypeUtils
    public static boolean isCombineValueCardPay(String payType) {
        // Every check in this group reports its class and method name first and then compares
        // exactly; TextUtils.equals is null-safe, so a null payType gives false rather than an
        // exception.
        NativeCodeRemovalMonitor.reportClassMethod("PayTypeUtils", "isCombineValueCardPay");
        return TextUtils.equals("valuecard", payType);
    }

    public static boolean isNewForeignCardPay(String payType) {
        NativeCodeRemovalMonitor.reportClassMethod("PayTypeUtils", "isNewForeignCardPay");
        return TextUtils.equals("newforeigncardpay", payType);
    }

    public static boolean isNewCardPay(String payType) {
        NativeCodeRemovalMonitor.reportClassMethod("PayTypeUtils", "isNewCardPay");
        return TextUtils.equals("cardpay", payType);
    }

    public static boolean isSelectNewCardPay(String payType) {
        NativeCodeRemovalMonitor.reportClassMethod("PayTypeUtils", "isSelectNewCardPay");
        return TextUtils.equals("bankselectpay", payType);
    }

    public static boolean isWalletPay(String payType) {
        NativeCodeRemovalMonitor.reportClassMethod("PayTypeUtils", "isWalletPay");
        return TextUtils.equals("walletpay", payType);
    }

    public static boolean isBalancePay(String payType) {
        NativeCodeRemovalMonitor.reportClassMethod("PayTypeUtils", "isBalancePay");
        return TextUtils.equals("balancepay", payType);
    }

    public static boolean isForeignCardPay(String payType) {
        NativeCodeRemovalMonitor.reportClassMethod("PayTypeUtils", "isForeignCardPay");
        // Matches both the new and the older foreign-card type strings, so for "newforeigncardpay"
        // both this and isNewForeignCardPay are true.
        return TextUtils.equals("newforeigncardpay", payType) || TextUtils.equals("foreigncardpay", payType);
    }

    public static boolean isQuickPay(String payType) {
        NativeCodeRemovalMonitor.reportClassMethod("PayTypeUtils", "isQuickPay");
        return TextUtils.equals("quickbank", payType);
    }

    public static boolean isCreditPay(String payType) {
        NativeCodeRemovalMonitor.reportClassMethod("PayTypeUtils", "isCreditPay");
        return TextUtils.equals("creditpay", payType);
    }

    public static boolean isPrivilegePay(String payType) {
        NativeCodeRemovalMonitor.reportClassMethod("PayTypeUtils", "isPrivilegePay");
        return TextUtils.equals("privilegepay", payType);
    }

    public static boolean isDelayPay(String payType) {
        NativeCodeRemovalMonitor.reportClassMethod("PayTypeUtils", "isDelayPay");
        return TextUtils.equals("delaypay", payType);
    }

    public static boolean isNeedBindCardPay(String payType) {
        NativeCodeRemovalMonitor.reportClassMethod("PayTypeUtils", "isNeedBindCardPay");
        // True for "cardpay", "bankselectpay" or "signedunbindpay"; the second monitor report runs
        // only when the first two types did not match.
        if (!isNewCardPay(payType) && !isSelectNewCardPay(payType)) {
            NativeCodeRemovalMonitor.reportClassMethod("PayTypeUtils", "isSignNotBindPay");
            if (!TextUtils.equals("signedunbindpay", payType)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isBankcardPay(String payType) {
        NativeCodeRemovalMonitor.reportClassMethod("PayTypeUtils", "isBankcardPay");
        // Membership is decided entirely by the shared set in PaymentTypeSets, so adding a type
        // there changes this result without any edit here.
        return PaymentTypeSets.bankcardPayTypes.contains(payType);
    }

    public static boolean isNotBindCardPay(String payType) {
        NativeCodeRemovalMonitor.reportClassMethod("PayTypeUtils", "isNotBindCardPay");
        return PaymentTypeSets.notBindCardPayTypes.contains(payType);
    }

    public static boolean isCoBrandedCardPay(MTPayment currentPayment) {
        NativeCodeRemovalMonitor.reportClassMethod("PayTypeUtils", "isCoBrandedCard");
        // Needs both the "quickbank" type and the co-branded flag; a null payment gives false
        // before either getter is called.
        return currentPayment != null ? TextUtils.equals("quickbank", currentPayment.getPayType()) && currentPayment.getIsCoBrandedCard() : false;
    }

    //CashAmountArithUtils
    public static int compareAmountStrings(String first, String second) {
        // Both empty gives 0, an empty first gives -1 and an empty second gives 1. Otherwise
        // BigDecimal.compareTo ignores scale, so "1.0" against "1.00" gives 0. Text that is not a
        // number throws NumberFormatException here, because this path does not use
        // toBigDecimalSafe.
        return !TextUtils.isEmpty(first) && !TextUtils.isEmpty(second) ? (new BigDecimal(first)).compareTo(new BigDecimal(second)) : (TextUtils.isEmpty(second) && !TextUtils.isEmpty(first) ? 1 : (TextUtils.isEmpty(first) && !TextUtils.isEmpty(second) ? -1 : 0));
    }

    public static int compareAmounts(Number first, Number second) {
        // Numbers are compared through their decimal strings, so Double 1.5 and Integer 1 become
        // "1.5" and "1"; a non-null value ranks above null, and two nulls are equal.
        return first != null && second != null ? compareAmountStrings(String.valueOf(first), String.valueOf(second)) : (first != null ? 1 : (second != null ? -1 : 0));
    }

    public static BigDecimal addAmounts(Number first, Number second) {
        // Both null gives 0.00, and exactly one null gives the other value alone at scale 2. Going
        // through String.valueOf keeps Double 1.005 as the exact decimal 1.005 instead of its
        // binary expansion.
        if (first == null && second == null) {
            return toScaledDecimal("0.00");
        } else if (first != null && second != null) {
            String firstText = String.valueOf(first);
            String secondText = String.valueOf(second);
            // Both present: 1.005 + 2 gives 3.005, which setScale(2, 4) (rounding mode 4 is
            // HALF_UP) makes 3.01. Each empty-text case falls back to the other operand alone.
            return TextUtils.isEmpty(firstText) && TextUtils.isEmpty(secondText)
                    ? toScaledDecimal("0.00")
                    : TextUtils.isEmpty(firstText) && !TextUtils.isEmpty(secondText)
                    ? toScaledDecimal(secondText)
                    : !TextUtils.isEmpty(firstText) && TextUtils.isEmpty(secondText)
                    ? toScaledDecimal(firstText)
                    : toBigDecimalSafe(firstText).add(toBigDecimalSafe(secondText)).setScale(2, 4);
        } else {
            // Here exactly one argument is null, so the non-null one is returned on its own at
            // scale 2.
            return first == null
                    ? toScaledDecimal(String.valueOf(second))
                    : toScaledDecimal(String.valueOf(first));
        }
    }

    public static BigDecimal subtractAmounts(Number first, Number second) {
        // Mirrors addAmounts, except that a missing first operand yields the negated second, so
        // (null, 5) gives -5.00, while a missing second yields the first unchanged.
        if (first == null && second == null) {
            return toScaledDecimal("0.00");
        } else if (first != null && second != null) {
            String firstText = String.valueOf(first);
            String secondText = String.valueOf(second);
            return TextUtils.isEmpty(firstText) && TextUtils.isEmpty(secondText)
                    ? toScaledDecimal("0.00")
                    : TextUtils.isEmpty(firstText) && !TextUtils.isEmpty(secondText)
                    ? toScaledDecimal(secondText).negate()
                    : !TextUtils.isEmpty(firstText) && TextUtils.isEmpty(secondText)
                    ? toScaledDecimal(firstText)
                    : toBigDecimalSafe(firstText).subtract(toBigDecimalSafe(secondText)).setScale(2, 4);
        } else {
            // Exactly one argument is null here; a null first means 0 minus second, which is why
            // that branch negates.
            return first == null
                    ? toScaledDecimal(String.valueOf(second)).negate()
                    : toScaledDecimal(String.valueOf(first));
        }
    }

    public static BigDecimal toScaledDecimal(String amountStr) {
        // Rounds half-up to two places, so "2.345" becomes 2.35 and "7" becomes 7.00; unparseable
        // text is already 0.00 by the time it reaches setScale.
        return toBigDecimalSafe(amountStr).setScale(2, 4);
    }

    public static BigDecimal toAmount(Number amount) {
        // A null Number gives 0.00; any other goes through its string form into parseAmount.
        return amount != null ? parseAmount(String.valueOf(amount)) : toScaledDecimal("0.00");
    }

    public static BigDecimal parseAmount(String amountStr) {
        // Empty or null text short-circuits to 0.00, so only non-empty strings reach the
        // BigDecimal constructor.
        return !TextUtils.isEmpty(amountStr) ? toScaledDecimal(amountStr) : toScaledDecimal("0.00");
    }

    public static BigDecimal toBigDecimalSafe(String amountStr) {
        BigDecimal result;
        try {
            // Only NumberFormatException is caught, so callers must not pass null; "12.5a" is
            // reported with its text under "value" and becomes 0.00.
            result = new BigDecimal(amountStr);
        } catch (NumberFormatException e) {
            Map extras = new HashMap();
            extras.put("value", amountStr);
            com.alipay.sdk.m.j.b_2.n0("CashAmountArithUtils_getBigDecimal", e.getMessage(), extras);
            result = new BigDecimal("0.00");
        }

        return result;
    }

    //BankInfoUtils
    public static boolean isRemoveSoterKey(BankInfo bankInfo) {
        NativeCodeRemovalMonitor.reportClassMethod("BankInfoUtils", "isRemoveSoterKey");
        // True only when the verify status field equals 4; a null bankInfo gives false.
        return bankInfo != null && bankInfo.getVerifySoterStatus() == 4;
    }

    public static boolean isPayed(Activity activity) {
        NativeCodeRemovalMonitor.reportClassMethod("BankInfoUtils", "isPayed");
        // The constant is the receiver of equals, so a missing "is_payed" preference gives false
        // instead of throwing.
        return NtvProcess.PAYED_VALUE.equals(PaymentPreferences.getString(activity, "is_payed"));
    }

    public static boolean isCheckPassword(BankInfo bankInfo) {
        NativeCodeRemovalMonitor.reportClassMethod("BankInfoUtils", "isCheckPassword");
        return bankInfo != null && bankInfo.getCheckPayPasswordInfo() != null;
    }

    public static boolean isShowBankList(BankInfo bankInfo) {
        NativeCodeRemovalMonitor.reportClassMethod("BankInfoUtils", "isShowBankList");
        return bankInfo != null && bankInfo.getBanks() != null;
    }

    public static boolean isSign(BankInfo bankInfo) {
        NativeCodeRemovalMonitor.reportClassMethod("BankInfoUtils", "isSign");
        return bankInfo != null && !CollectionUtils.isEmpty(bankInfo.getFactors());
    }

    public static boolean isHelloPayVerifyFragment(IDiscount cashDeskDataObj) {
        NativeCodeRemovalMonitor.reportClassMethod("BankInfoUtils", "isHelloPayVerifyFragment");
        boolean result = false;
        // Only a CashDesk can give true; any other IDiscount, or null, leaves the result false.
        if (cashDeskDataObj instanceof CashDesk) {
            IPaymentListPage selectPaymentPage = DeskDataUtils.getSelectBankDialogData(cashDeskDataObj);
            boolean isFastSelectedPaymentTypeNotActive = false;
            if (selectPaymentPage != null && PaymentListUtils.isFastSelectedPaymentTypeNotActive(selectPaymentPage)) {
                isFastSelectedPaymentTypeNotActive = true;
            }

            int verifyType = DeskDataUtils.getVerifyType(cashDeskDataObj);
            int canDirectPay = ((CashDesk) cashDeskDataObj).getCanDirectPay();
            // True if the fast-selected payment is inactive, or if the verify type is neither 1
            // nor 21 and direct pay is not 1. For example, verify type 5 with canDirectPay 0 gives
            // true, while verify type 1 gives false unless the payment is inactive.
            if (isFastSelectedPaymentTypeNotActive || (1 != verifyType && 21 != verifyType && canDirectPay != 1)) {
                result = true;
            }
        }

        return result;
    }

    public static boolean isPayMode(BankInfo bankInfo) {
        NativeCodeRemovalMonitor.reportClassMethod("BankInfoUtils", "isPayMode");
        return getCashDeskData(bankInfo) != null;
    }

    public static boolean isVerifyYodaFace(BankInfo bankInfo) {
        NativeCodeRemovalMonitor.reportClassMethod("BankInfoUtils", "isVerifyYodaFace");
        return bankInfo != null && bankInfo.getVerifyTypeDetail() != null;
    }

    public static boolean isUpdateSoterKey(BankInfo bankInfo) {
        NativeCodeRemovalMonitor.reportClassMethod("BankInfoUtils", "isUpdateSoterKey");
        return bankInfo != null && bankInfo.getUpdateSoterKey() != null && bankInfo.getUpdateSoterKey().canUpdateSoterKey()
                && !TextUtils.isEmpty(bankInfo.getUpdateSoterKey().getUrl());
    }

    public static boolean isResetPasswordAfterPay(BankInfo bankInfo) {
        NativeCodeRemovalMonitor.reportClassMethod("BankInfoUtils", "isResetPasswordAfterPay");
        return bankInfo != null && bankInfo.getPasswordProcessInfo() != null
                && !TextUtils.isEmpty(bankInfo.getPasswordProcessInfo().getGuideTitle())
                && !bankInfo.getPasswordProcessInfo().isShowAlready();
    }

    public static boolean isSetPasswordBeforePay(BankInfo bankInfo) {
        NativeCodeRemovalMonitor.reportClassMethod("BankInfoUtils", "isSetPasswordBeforePay");
        return bankInfo != null && bankInfo.getPasswordProcessInfo() != null && !bankInfo.getPasswordProcessInfo().isShowAlready();
    }

    public static boolean isShowNoPasswordGuide(BankInfo bankInfo) {
        NativeCodeRemovalMonitor.reportClassMethod("BankInfoUtils", "isShowNoPasswordGuide");
        return bankInfo != null && bankInfo.getNoPasswordGuice() != null;
    }

    public static boolean isShowPayErrorGuide(BankInfo bankInfo) {
        NativeCodeRemovalMonitor.reportClassMethod("BankInfoUtils", "isShowPayErrorGuide");
        return bankInfo != null && bankInfo.getPayErrorGuide() != null;
    }

    public static boolean isShowPopWindow(PopWindowInfo popWindowInfo) {
        NativeCodeRemovalMonitor.reportClassMethod("BankInfoUtils", "isShowPopWindow");
        return popWindowInfo != null && !TextUtils.isEmpty(popWindowInfo.getTitle())
                && !TextUtils.isEmpty(popWindowInfo.getLeftButton())
                && !TextUtils.isEmpty(popWindowInfo.getRightButton());
    }

    public static boolean isShowAdjustNoPasswordCredit(BankInfo bankInfo) {
        NativeCodeRemovalMonitor.reportClassMethod("BankInfoUtils", "isShowAdjustNoPasswordCredit");
        return bankInfo != null && bankInfo.getAdjustNoPasswordCredit() != null;
    }

    public static boolean isShowPageToast(BankInfo bankInfo) {
        NativeCodeRemovalMonitor.reportClassMethod("BankInfoUtils", "isShowPageToast");
        return bankInfo != null && !TextUtils.isEmpty(bankInfo.getPageMessage());
    }

    public static boolean isRiskPayVerifySms(BankInfo bankInfo) {
        NativeCodeRemovalMonitor.reportClassMethod("BankInfoUtils", "isRiskPayVerifySms");
        boolean result = false;
        // isSign already rules out a null bankInfo, so getSubmitUrl is reached only on a non-null
        // object; the URL must match exactly.
        if (isSign(bankInfo) && TextUtils.equals("/qdbpay/riskpay", bankInfo.getSubmitUrl())) {
            result = true;
        }

        return result;
    }

    public static boolean isShowPointDeduct(BankInfo bankInfo) {
        NativeCodeRemovalMonitor.reportClassMethod("BankInfoUtils", "isShowPointDeduct");
        return bankInfo != null && bankInfo.getPointDeductAlert() != null;
    }

    public static boolean isShowOpenFingerprintPayGuide(BankInfo bankInfo) {
        NativeCodeRemovalMonitor.reportClassMethod("BankInfoUtils", "isShowOpenFingerprintPayGuide");
        return bankInfo != null && bankInfo.getFingerprintPay() != null
                && bankInfo.getFingerprintPay().getOpenFingerprintPayGuideResponse() != null;
    }

    public static boolean isNeedDigiCertSignature(BankInfo bankInfo) {
        NativeCodeRemovalMonitor.reportClassMethod("BankInfoUtils", "needDigiCertSignature");
        // The signature flag is an int, and only the value 1 counts as needed.
        return bankInfo != null && bankInfo.getNeedDigiCertSignature() == 1;
    }

    public static boolean isShowPromotionDialog(BankInfo bankInfo) {
        NativeCodeRemovalMonitor.reportClassMethod("BankInfoUtils", "isShowPromotionDialog");
        return bankInfo != null && bankInfo.getPromotion() != null && bankInfo.getPromotion().getDynamicLayout() != null;
    }

    public static DeskData getDeskData(Activity activity, BankInfo bankInfo) {
        NativeCodeRemovalMonitor.reportClassMethod("BankInfoUtils", "getDeskData");
        // Builds a fresh DeskData from the response's cash desk: the default payment from
        // DeskDataUtils becomes the selected payment, and the too-many-failures flag always starts
        // false.
        IDiscount cashDeskDataObj = getCashDeskData(bankInfo);
        IBankcardData bankcardData = DeskDataUtils.getDefaultPayment(cashDeskDataObj);
        DeskData cashierDeskData = new DeskData();
        cashierDeskData.setDesk(cashDeskDataObj);
        cashierDeskData.setFailTooManyTimesToGoToPSW(false);
        cashierDeskData.setDetainmentDialogInfo(buildDetainmentDialogInfo(activity, cashDeskDataObj));
        cashierDeskData.setSelectPayment(bankcardData);
        return cashierDeskData;
    }

    public static DeskData getNoPasswordDeskData(Activity activity, String url) {
        NativeCodeRemovalMonitor.reportClassMethod("BankInfoUtils", "getDeskData");
        String verifyType = PaymentPreferences.getString(activity, "verify_type");
        DeskData cashierDeskData = null;
        // A DeskData is made only when the stored "verify_type" preference is the text "4"; any
        // other value, including a missing one, returns null.
        if (TextUtils.equals(String.valueOf(4), verifyType)) {
            cashierDeskData = new DeskData();
            cashierDeskData.setNoPasswordPayUrl(url);
        }

        return cashierDeskData;
    }

    public static DetainmentDialogInfo buildDetainmentDialogInfo(Activity activity, IDiscount discount) {
        NativeCodeRemovalMonitor.reportClassMethod("BankInfoUtils", "initDetainmentDialogInfo");
        DetainmentDialogInfo detainmentDialogInfo = null;
        if (discount instanceof CashDesk) {
            // The common detainment info is filled by DeskDataUtils, then stamped with the current
            // pay version and set not to show; non-CashDesk input returns null.
            detainmentDialogInfo = DeskDataUtils.buildDetainmentCommonInfo(activity, discount, new DetainmentDialogInfo());
            detainmentDialogInfo.setNbVersion(PayConfig.getProvider().getPayVersion());
            detainmentDialogInfo.setShowDialog(false);
        }

        return detainmentDialogInfo;
    }

    public static IDiscount getCashDeskData(BankInfo bankInfo) {
        NativeCodeRemovalMonitor.reportClassMethod("BankInfoUtils", "getCashDeskData");
        // A null cash desk is returned as null, so isPayMode reduces to a null check on the
        // response's cash desk.
        IDiscount cashDesk = bankInfo.getCashDesk() != null ? bankInfo.getCashDesk() : null;
        return cashDesk;
    }

    public static boolean isSignPay(BankInfo bankInfo) {
        NativeCodeRemovalMonitor.reportClassMethod("BankInfoUtils", "isSignPay");
        boolean result;
        // True when any one of the five checks holds: set password first, check password, signing
        // factors, a bank list or a points-deduct alert.
        if (!isSetPasswordBeforePay(bankInfo) && !isCheckPassword(bankInfo) && !isSign(bankInfo) && !isShowBankList(bankInfo) && !isShowPointDeduct(bankInfo)) {
            result = false;
        } else {
            result = true;
        }

        return result;
    }

    public static byte[] generateRandomBytes() {
        // Sixteen random bytes is the AES-128 key size and also the AES block size, so the result
        // fits either aesEncrypt argument.
        byte[] bytes = new byte[16];
        (new SecureRandom()).nextBytes(bytes);
        return bytes;
    }

    public static String aesEncrypt(byte[] key, String plaintext, byte[] iv) {
        String result;
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            // CBC with PKCS5 padding needs a 16-byte IV, and the key must be 16, 24 or 32 bytes; a
            // wrong length throws inside the try and the method returns null.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Mode 1 is Cipher.ENCRYPT_MODE.
            cipher.init(1, keySpec, new IvParameterSpec(iv));
            // The plaintext is encoded as UTF-8, which aesDecrypt uses again to rebuild the
            // string.
            byte[] bytes = plaintext.getBytes("utf-8");
            bytes = cipher.doFinal(bytes);
            // Flag 0 is Base64.DEFAULT, which wraps long output with line breaks; decoding with
            // the same flag accepts them.
            result = Base64.encodeToString(bytes, 0);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    public static String aesDecrypt(byte[] key, String ciphertext, byte[] iv) {
        String result;
        try {
            // The ciphertext must be Base64 produced with the same key and IV; any mismatch,
            // including bad padding after decryption, is caught and yields null.
            byte[] encrypted = Base64.decode(ciphertext, 0);
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keySpec, new IvParameterSpec(iv));
            result = new String(cipher.doFinal(encrypted), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    public static IConfigInit getConfigInit(Context context) {
        IConfigInit config;
        // A value set through setConfigInit wins. Otherwise the first service named "ConfigInit"
        // is used, then HornConfigInit. The fallback is not stored in the field, so it is resolved
        // again on each call until a setter fills it.
        if (configInit != null) {
            config = configInit;
        } else {
            // The loader is given the context only if it has not been loaded yet, so that
            // createAll has a context to work with.
            if (!ServiceLoaderHelper.isLoaded()) {
                ServiceLoaderHelper.saveContext(context);
            }

            List services = ServiceLoaderHelper.createAll(IConfigInit.class, "ConfigInit");
            if (services != null && services.size() > 0) {
                config = (IConfigInit) services.get(0);
            } else {
                config = new HornConfigInit();
            }
        }

        return config;
    }

    public static synchronized void setConfigInit(IConfigInit configInit) {
        // Stores only while the field is still null and the argument is non-null, so the first
        // non-null value is kept and later calls do nothing.
        if (PayUtils.configInit == null && PayUtils.configInit != configInit) {
            PayUtils.configInit = configInit;
        }

    }

    public static IDnsListener getDnsListener(Context context) {
        IDnsListener listener;
        // Same order as getConfigInit: an injected listener, then the first "DnsListener" service,
        // then a new DnsEventReporter, without caching the fallback.
        if (dnsListener != null) {
            listener = dnsListener;
        } else {
            if (!ServiceLoaderHelper.isLoaded()) {
                ServiceLoaderHelper.saveContext(context);
            }

            List services = ServiceLoaderHelper.createAll(IDnsListener.class, "DnsListener");
            if (services != null && services.size() > 0) {
                listener = (IDnsListener) services.get(0);
            } else {
                listener = new DnsEventReporter();
            }
        }

        return listener;
    }

    public static synchronized void setDnsListener(IDnsListener dnsListener) {
        // Set-once like setConfigInit: a null argument or a second listener leaves the field
        // unchanged.
        if (PayUtils.dnsListener == null && PayUtils.dnsListener != dnsListener) {
            PayUtils.dnsListener = dnsListener;
        }

    }

    public static ZipEncoder createZipEncoder(int algorithm) {
        // Algorithms 2, 4 and 5 compress with gzip; every other id, including 1 and 3, uses the
        // old encoder.
        switch (algorithm) {
            case 2:
            case 4:
            case 5:
                return new GzipZipEncoder();
            default:
                return new OldZipEncoder();
        }
    }

    public static ZipDecoder createZipDecoder(int algorithm) {
        // Ids 1 and 2 decode gzip, and 3, 4 and 104 decode hpack; any other id, including 5, falls
        // to the old decoder, so the decoder map is not the inverse of createZipEncoder.
        switch (algorithm) {
            case 1:
            case 2:
                return new GzipZipDecoder();
            case 3:
            case 4:
            case 104:
                return new HpackZipDecoder();
            default:
                return new OldZipDecoder();
        }
    }

    public static Object newInstanceByName(String className) {
        Object returnVal = null;
        // Null or empty names return null without reflection, and so does any caught reflection
        // failure, so callers see only null.
        if (className != null) {
            if (className.length() != 0) {
                try {
                    Class cls = Class.forName(className);
                    // Requires a no-argument constructor; setAccessible lets a private one be used
                    // as well.
                    Constructor constructor = cls.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    returnVal = constructor.newInstance();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }

        return returnVal;
    }

    public static Class getSuperTypeArgument(Class clazz) {
        Class result;
        // Walks up the superclass chain until it finds a parameterized superclass and returns its
        // first type argument. For C extends A, where A extends B<String>, the walk goes C to A to
        // B<String> and gives String. It reaches Object, or null for interfaces and primitives,
        // and then returns null.
        if (clazz != null && !clazz.equals(Object.class)) {
            Type superType = clazz.getGenericSuperclass();
            if (!(superType instanceof ParameterizedType)) {
                result = getSuperTypeArgument(clazz.getSuperclass());
            } else {
                Type[] actualTypes = ((ParameterizedType) superType).getActualTypeArguments();
                // The cast assumes the argument is a plain class; B<List<String>> or a type
                // variable would make it throw ClassCastException.
                result = (Class) actualTypes[0];
            }
        } else {
            result = null;
        }

        return result;
    }

    public static List toStringList(JSONArray array) {
        // A null or empty array gives null rather than an empty list, so callers must check for
        // null.
        if (array != null && array.length() > 0) {
            ArrayList list = new ArrayList();
            for (int i = 0; i < array.length(); i++) {
                try {
                    // An element that getString rejects is logged and skipped, so the list can be
                    // shorter than the array.
                    list.add(array.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return list;
        }
        return null;
    }

    public static Map toMap(JSONObject object) {
        try {
            HashMap map = new HashMap();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Values are copied as the JSON library returns them, so nested objects stay
                // JSONObject or JSONArray; a null object throws NullPointerException before the
                // try can help.
                map.put(key, object.get(key));
            }
            return map;
        } catch (JSONException e) {
            XmLog.e(e);
            return null;
        }
    }

    public static String toJsonString(Map map) {
        JSONObject object;
        // A null map gives a null string, not "{}".
        if (map == null) {
            object = null;
        } else {
            object = new JSONObject();
            try {
                // Keys are cast to String while iterating, so another key type throws
                // ClassCastException here; a JSONException from put ends the loop, and the keys
                // added so far are still serialized.
                for (String key : (Set<String>) map.keySet()) {
                    object.put(key, map.get(key));
                }
            } catch (JSONException e) {
                XmLog.e(e);
            }
        }
        return object != null ? object.toString() : null;
    }

    public static void assertNotNull(Object object) {
        // Throws only in debug builds; in release builds a null argument passes silently.
        if (AlitaPlatformInit.isDebug() && object == null) {
            throw new IllegalArgumentException("[Assertion failed] - this argument is required; it must not be null");
        }
    }

    public static void failOnMissingTaskKey() {
        // Same debug-only pattern as assertNotNull, for a JS result whose task key is not found.
        if (AlitaPlatformInit.isDebug()) {
            throw new IllegalArgumentException("onJSResult 找不到对应的TaskKey");
        }
    }

    public static void debugLog(String msg) {
        if (Logan.getDebug()) {
            String.format("Logan-%s", msg);
        }
    }

    public static void logMessage(String msg) {
        // Plain messages use the same path as tagged ones, with no extras.
        logWithExtras(msg, null);
    }

    public static void logErrorMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // Routes through logToStderr, so the printed copy goes to standard error while the
            // Logan copy is written as for other messages.
            CacheKeyBuilder message = new CacheKeyBuilder(msg);
            if (!TextUtils.isEmpty(null)) {
                message.addTag();
            }

            message.setError(null);
            logToStderr(message);
        }

    }

    public static void logWithExtras(String msg, Map extras) {
        if (!TextUtils.isEmpty(msg)) {
            // An empty or null message is dropped before any message object is built.
            CacheKeyBuilder message = new CacheKeyBuilder(msg);
            if (!TextUtils.isEmpty(null)) {
                message.addTag();
            }

            // Extras are attached only when present and non-empty, so printMessage leaves out the
            // ", extras:" part otherwise.
            if (extras != null && !extras.isEmpty()) {
                message.setExtras(extras);
            }

            printAndLog(message);
        }

    }

    public static void printAndLog(CacheKeyBuilder message) {
        // Prints to standard output first and then writes the Logan entry, so the same message
        // object reaches both.
        if (message == null) {
            return;
        }
        printMessage(System.out, message);
        logMercuryMessage(message);
    }

    public static void printMessage(PrintStream ps, CacheKeyBuilder message) {
        // Printing happens only when one of these two flags is set; otherwise the stream is
        // untouched.
        if (com.alipay.sdk.m.b0.b_2.V() || com.alipay.sdk.m.b0.b_2.k) {
            String line;
            if (message == null) {
                line = "";
            } else {
                // getNames must return a HashSet or the cast fails. "DDD" is added to the message's
                // own set, so it stays on the message for the later Logan write. HashSet order is
                // unspecified, so tag order in the output can vary.
                HashSet<String> tags = (HashSet<String>) message.getNames();
                if (!tags.contains("DDD")) {
                    tags.add("DDD");
                }

                // A message with tag set {"A","DDD"}, key "hit" and extras {k=v} prints as
                // "[A][DDD]msg:hit, extras:{k=v}", in HashSet order.
                StringBuilder strBuilder = new StringBuilder();
                for (String tag : tags) {
                    strBuilder.append("[");
                    strBuilder.append(tag);
                    strBuilder.append("]");
                }
                strBuilder.append("msg:");
                strBuilder.append(message.getKey());
                Map<String, String> extras = message.getParams();
                if (extras != null && !extras.isEmpty()) {
                    strBuilder.append(", extras:");
                    strBuilder.append(extras.toString());
                }

                String stackTrace = message.getStackTrace();
                // The stack trace goes on its own line after the message; Logan entries from
                // logMercuryMessage leave it out.
                if (!TextUtils.isEmpty(stackTrace)) {
                    strBuilder.append(", stackTrace:");
                    strBuilder.append("\n");
                    strBuilder.append(stackTrace);
                }
                line = strBuilder.toString();
            }
            ps.println(line);
        }

    }

    public static void logToStderr(CacheKeyBuilder message) {
        // Same formatting as printAndLog but aimed at standard error.
        printMessage(System.err, message);
        logMercuryMessage(message);
    }

    public static void logDdLoader(String tag, String msg, Map extras) {
        StringBuilder pattern = new StringBuilder("DDLoader-");
        pattern.append("%s: %s");
        // Tag "load" and message "ok" give "DDLoader-load: ok", which is then logged with the
        // extras.
        String logStr = String.format(pattern.toString(), tag, msg);
        logWithExtras(logStr, extras);
    }

    public static void logMercuryMessage(CacheKeyBuilder message) {
        if (message != null) {
            // Nothing is written unless Logan output is turned on in Logger, whatever the print
            // flags say.
            if (Logger.loganEnabled) {
                // The same cast and "DDD" insertion as in printMessage; since it changes the
                // message's own set, the tag is present whichever of the two methods runs first.
                HashSet<String> tags = (HashSet<String>) message.getNames();
                if (!tags.contains("DDD")) {
                    tags.add("DDD");
                }

                StringBuilder strBuilder = new StringBuilder();
                strBuilder.append(message.getKey());
                Map<String, String> extras = message.getParams();
                if (extras != null && !extras.isEmpty()) {
                    strBuilder.append(", extras:");
                    strBuilder.append("\n");
                    strBuilder.append(extras.toString());
                }

                // The Logan entry holds the key and extras only, and the message tags become the
                // Logan tags.
                Logan.w(strBuilder.toString(), 63, tags.toArray(new String[tags.size()]));
            }

        }
    }

    public static void initPassport(Context context) {
        // Sets up passport support with the shared data collector and the value from the helper
        // call.
        PassportUtils.init(context, DataCollector.getInstance(), com.alipay.sdk.m.b0.b_2.P());
    }

    public static void reportDynamicLoginSuccess() {
        // Success reports share the "biz_passport" module and pass no extra data.
        SkyeyeMonitor.reportSuccess("biz_passport", "dynamic_login", "dynamic_login_success", null);
    }

    public static void reportChinamobileGetMobileSuccess() {
        SkyeyeMonitor.reportSuccess("biz_passport", "chinamobile_login_get_mobile", "chinamobile_login_get_mobile_success", null);
    }

    public static void reportRiskRejection(Map map) {
        // Failure reports carry a fixed category, a fixed type and a readable reason, plus
        // whatever map the caller passes.
        ExceptionMonitor.reportFailure("dynamic_login", "dynamic_login_risk_rejection", "风控拒绝", map);
    }

    public static void reportLoginException(ApiException e) {
        Map map = new HashMap();
        if (e != null) {
            // A null exception still sends a report, just with an empty map.
            map.put("code", e.code);
            map.put("message", e.getMessage());
            map.put("type", e.type);
        }

        ExceptionMonitor.reportFailure("dynamic_login", "dynamic_login_other", "其他异常", map);
    }

    public static void reportChinamobileGetMobileFailed(Map map) {
        ExceptionMonitor.reportFailure("chinamobile_login_get_mobile", "chinamobile_login_get_mobile_failed", "预取号失败", map);
    }

    public static void reportPassportException(Map map) {
        ExceptionMonitor.reportFailure("dynamic_login", "dynamic_login_passport_exception", "后台返回错误", map);
    }

    public static long daysBetween(long millis1, long millis2) {
        // Integer division truncates toward zero, so 1.5 days apart gives 1, and swapping the
        // arguments flips the sign.
        return (millis2 - millis1) / 86400000L;
    }

    // Start of the day in UTC+8
    public static long getDayStartMillis(long millis) {
        // Shifts into UTC+8, drops the remainder of the day, and shifts back. For millis 0: 0 +
        // 28800000 = 28800000, 28800000 mod 86400000 = 28800000, and 28800000 - 28800000 -
        // 28800000 = -28800000, which is midnight in UTC+8.
        millis += 28800000L;
        return millis - millis % 86400000L - 28800000L;
    }

    // 200 becomes 1000, codes 108..999 are shifted by 1000, others stay
    public static int convertStatusCode(int code) {
        // Boundary cases: 107 stays 107, 108 becomes 1108, 999 becomes 1999 and 1000 stays 1000.
        if (code == 200) {
            return 1000;
        }
        return code >= 108 && code <= 999 ? code + 1000 : code;
    }

    public static String getLoginTypeLabel(String loginType) {
        // Checked in this order: the two bridge types, then "exchange_login", then display type 3
        // for any login type, then "dynamic" when quick SMS login is on; anything else is "".
        if (!TextUtils.equals("wx_bridge", loginType) && !TextUtils.equals("qq_bridge", loginType)) {
            if (TextUtils.equals("exchange_login", loginType)) {
                return "换登桥";
            } else if (ActionBarHelper.getDisplayType() == 3) {
                return "弹窗";
            } else if (PassportConfig.isQuickSmsLoginEnabled() && TextUtils.equals("dynamic", loginType)) {
                return "快捷短信登录";
            } else {
                return "";
            }
        } else {
            return "三方登录桥";
        }
    }

    public static String getLoginTypeTitle(String loginType) {
        String title = getLoginTypeLabel(loginType);
        // An empty label becomes the login-page title only for "login.type.not.sure"; any other
        // unlabeled type becomes "-999".
        if (TextUtils.isEmpty(title)) {
            if (TextUtils.equals("login.type.not.sure", loginType)) {
                title = "登录页面";
            } else {
                title = "-999";
            }
        }

        return title;
    }

    public static String getLoginPageTypeLabel(String loginTypes) {
        try {
            // Fallback chain: the login type label first, then multi- and single-account
            // recommendation, then the page style from the display type.
            String label = getLoginTypeLabel(loginTypes);
            if (!TextUtils.isEmpty(label)) {
                return label;
            } else {
                String type;
                if (RecommendLoginHelper.getInstance().isMultiAccountRecommend()) {
                    type = "多账号推荐";
                } else if (RecommendLoginHelper.getInstance().isSingleAccountRecommend()) {
                    type = "单账号推荐";
                } else {
                    type = "";
                }

                if (!TextUtils.isEmpty(type)) {
                    return type;
                } else {
                    // Display types 0, 2 and 1 have labels; any other value gives "-999".
                    int pageStyle = ActionBarHelper.getDisplayType();
                    if (pageStyle == 0) {
                        type = "普通";
                    } else if (pageStyle == 2) {
                        type = "外投";
                    } else if (pageStyle == 1) {
                        type = "适老";
                    } else {
                        type = "-999";
                    }

                    return type;
                }
            }
        } catch (Exception e) {
            // Any exception in the chain is reported with its message, and the result is "-999",
            // the same as an unknown page style.
            com.alipay.sdk.m.u.b_2.y("convertLoginPageType", e.getMessage(), "");
            return "-999";
        }
    }

    public static int parseIntOrDefault(String text, int defaultValue) {
        try {
            // Null, blank, decimal ("1.5") or out-of-range ("2147483648") input gives defaultValue.
            // A leading sign such as "+7" parses.
            return Integer.parseInt(text);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean isEmptyCollection(Collection collection) {
        // Null and empty are treated alike.
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmptyList(List list) {
        // The caller must pass a non-null list, since size() is called directly.
        return list.size() <= 0;
    }

    @Override
    public Object decode(String url, Map responseHeaders, InputStream digest) {
        // The response's body is the given stream; when no headers are passed, the response's own
        // headers are left as they are.
        WebResourceResponse webResourceResponse = new WebResourceResponse(url, "UTF-8", digest);
        if (!responseHeaders.isEmpty()) {
            Map headers = webResourceResponse.getResponseHeaders();
            if (headers == null) {
                headers = new HashMap();
            }

            headers.putAll(responseHeaders);
            webResourceResponse.setResponseHeaders(responseHeaders);
        }

        return webResourceResponse;
    }

    @Override
    public Object get() {
        // Always supplies the fixed text "unknown".
        return "unknown";
    }

    /**
     * The map search code of a server status: 200 is success (1000), another status N below 1000
     * is 1000 + N (404 gives 1404), and a code of 1000 or more is already a map code.
     */
    public static int mapErrorCode(int status) {
        // A negative status also takes the 1000 + N branch, so -1 gives 999.
        if (status == 200) {
            return 1000;
        }
        return status < 1000 ? 1000 + status : status;
    }

    public static String getMapProviderId() {
        // The provider id is the LBS URL that ServiceUrls holds.
        return ServiceUrls.getInstance().getLbsUrl();
    }

    public static int getContainerWidth(DynamicHost host) {
        // Screen width minus the container's left and right padding; a width of 1080 with padding
        // 24 on each side gives 1032.
        Rect padding = host.getContainerThemePackage().getContainerPadding();
        return ScreenUtils.getScreenWidth(host.getHostContext()) - padding.left - padding.right;
    }

    public static int getContentWidth(DynamicHost host) {
        Rect margin = host.getContainerThemePackage().getContentMargin();
        // Builds on the container width: 1032 minus margins of 16 on each side gives 1000.
        return getContainerWidth(host) - margin.left - margin.right;
    }

    public static String readBundleFromAssets(Context context) {
        BufferedReader bufferedReader = null;
        InputStream inputStream = null;
        // A null context returns null without touching assets.
        if (context != null) {
            if (!TextUtils.isEmpty("native-bundle-main.js")) {
                try {
                    inputStream = context.getAssets().open("native-bundle-main.js");
                    bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();

                    while (true) {
                        String line = bufferedReader.readLine();
                        // Lines that are only "//" comments are skipped
                        if (line != null && !line.matches("^\\s*\\/\\/.*")) {
                            // Kept lines are joined with no separator, so a code line that ends in
                            // a trailing comment keeps that comment, and "  // x" on its own line
                            // is dropped.
                            stringBuilder.append(line);
                        }

                        // The null check comes after the append step, so the last real line is
                        // kept before the loop ends.
                        if (line == null) {
                            break;
                        }
                    }

                    // Closing here and again in finally is harmless, since the extra close of an
                    // already closed stream is caught and ignored.
                    bufferedReader.close();
                    inputStream.close();
                    return stringBuilder.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                            // already closed or not closable
                        }
                    }

                }
            }
        }

        // Reached when the context is null or when reading fails; a successful read returns inside
        // the try.
        return null;
    }

    public static boolean isPathInDir(String path, File dir) {
        // Empty paths are rejected, and http and https URLs are accepted without any directory
        // check.
        if (TextUtils.isEmpty(path)) {
            return false;
        } else if (URLUtil.isNetworkUrl(path)) {
            return true;
        } else {
            try {
                // Canonical forms resolve "..", "." and symbolic links, so "dir/../etc" is tested
                // as "etc" and fails unless it really lies under dir.
                return isChildOf(new File(path).getCanonicalFile(), dir.getCanonicalFile());
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    public static boolean isAllowedFilePath(String path, String baseDir) {
        if (TextUtils.isEmpty(path)) {
            return false;
        } else if (URLUtil.isNetworkUrl(path)) {
            return true;
        } else if (HybridUrlUtils.isLocalResourceUrl(path)) {
            return true;
        } else {
            try {
                File pathFile = new File(path);
                return isChildOf(pathFile.getCanonicalFile(), (new File(baseDir)).getCanonicalFile());
            } catch (IOException e) {
                return false;
            }
        }
    }

    public static boolean isFileInResourceDirs(File pathFile, PathProvider pathProvider) {
        if (pathFile == null) {
            return false;
        } else {
            try {
                // Tries the root, then the temp dir, then the user dir, and stops at the first one
                // that contains the file.
                if (isChildOf(pathFile.getCanonicalFile(), pathProvider.getRootDir().getCanonicalFile())) {
                    return true;
                } else if (isChildOf(pathFile.getCanonicalFile(), (new File(pathProvider.getTempDir())).getCanonicalFile())) {
                    return true;
                } else {
                    // A null temp or user dir makes new File throw, and the broad catch below
                    // turns that into false.
                    String userDirPath = pathProvider.getUsrDir();
                    return isChildOf(pathFile.getCanonicalFile(), (new File(userDirPath)).getCanonicalFile());
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    public static boolean isAllowedResourcePath(String path, PathProvider pathProvider) {
        if (TextUtils.isEmpty(path)) {
            return false;
        } else if (URLUtil.isNetworkUrl(path)) {
            return true;
        } else if (HybridUrlUtils.isLocalResourceUrl(path)) {
            return true;
        } else if (pathProvider.isReadOnly(path)) {
            return true;
        } else {
            try {
                File pathFile = new File(path);
                // The file is made canonical here and again inside isFileInResourceDirs; the
                // second pass leaves a canonical path unchanged.
                return isFileInResourceDirs(pathFile.getCanonicalFile(), pathProvider);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    public static boolean isChildOf(File file, File base) {
        if (file == null) {
            return false;
        } else {
            // A file equal to base counts as inside it. For /a/b/c against /a, the walk goes
            // /a/b/c, /a/b, /a and stops on a match; at the filesystem root the parent is null and
            // the result is false. Both files should already be canonical, since equality compares
            // path strings.
            return base.equals(file) ? true : isChildOf(file.getParentFile(), base);
        }
    }

    public static com.alipay.sdk.m.d0.ConfigFileSettings getAlipayConfig(Context context, String filePath) {
        // A null context gives null without calling the reader.
        return context == null ? null : com.alipay.sdk.m.d0.ConfigFileReader.read(context, filePath);
    }

    public static com.alipay.sdk.m.g0.PrivacyManager createPrivacyManager(Context context, String token) {
        // A null context gives null instead of calling the factory.
        return context == null ? null : PrivacyManagerFactory.create(context, token);
    }

    public static void emitTouchEvent(RCTEventEmitter event, TouchEventType touchEventType, int reactTag, TouchEvent touchEvent) {
        // Builds the two arrays that React Native's receiveTouches needs: a touches array with one
        // map per pointer, and a changedIndices array that indexes into it.
        WritableArray touches = Arguments.createArray();
        MotionEvent ev = touchEvent.getMotionEvent();
        // The offset between event coordinates and view coordinates, taken from the primary
        // pointer; for ev.getX() 300 and view X 50 it is 250.
        float startX = ev.getX() - touchEvent.getViewX();
        float startY = ev.getY() - touchEvent.getViewY();

        int i;
        for (i = 0; i < ev.getPointerCount(); ++i) {
            WritableMap touch = Arguments.createMap();
            touch.putDouble("pageX", (double) PixelUtil.toDIPFromPixel(ev.getX(i)));
            touch.putDouble("pageY", (double) PixelUtil.toDIPFromPixel(ev.getY(i)));
            // Makes each pointer view-relative by taking off the same offset, so a pointer at 320
            // gets locationX 70 before conversion to DIP.
            float locationX = ev.getX(i) - startX;
            float locationY = ev.getY(i) - startY;
            touch.putDouble("locationX", (double) PixelUtil.toDIPFromPixel(locationX));
            touch.putDouble("locationY", (double) PixelUtil.toDIPFromPixel(locationY));
            touch.putInt("target", reactTag);
            touch.putDouble("timestamp", touchEvent.getTimestampMs());
            // The identifier is the pointer id, which stays the same for a finger across events,
            // whereas changedIndices hold positions in this touches array.
            touch.putDouble("identifier", (double) ev.getPointerId(i));
            touches.pushMap(touch);
        }

        ev = touchEvent.getMotionEvent();
        WritableArray changedIndices = Arguments.createArray();
        // MOVE and CANCEL mark every pointer as changed, and START and END mark only the pointer
        // that caused the action; any other type throws after the touches array has been built.
        if (touchEventType != TouchEventType.MOVE && touchEventType != TouchEventType.CANCEL) {
            if (touchEventType != TouchEventType.START && touchEventType != TouchEventType.END) {
                throw new RuntimeException("Unknown touch type: " + touchEventType);
            }
            changedIndices.pushInt(ev.getActionIndex());
        } else {
            for (i = 0; i < ev.getPointerCount(); ++i) {
                changedIndices.pushInt(i);
            }
        }

        // Sends the arrays under the JS event name mapped from the touch type.
        event.receiveTouches(TouchEventType.getJSEventName(touchEventType), touches, changedIndices);
    }
}
