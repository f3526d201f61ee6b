/*
 * Static helpers read a cashier desk payload (DeskData and its CashDesk) to answer UI and payment
 * questions: order and real price, submit URL, guides, dialog titles and button text, floating
 * layers and the PayMode for a verify type. When the desk is not a CashDesk they return null, an
 * empty string, -1 or false. Alongside sit file helpers that mark, unmark and delete directory
 * trees through a "__deleted__" marker file and test whether a path lies inside a directory. There
 * are also an XXTEA encoder built from bytesToInts and mixBtea, object-storage name checks, a
 * version comparer and logging wrappers. The single INSTANCE is both a CIPStorage StringSerializer
 * for JSONObject values and an Action1 that applies a fetched config. Shared static state is the
 * standard-cashier flag, a cached reflective Method and a lazily created debug storage center.
 */
package com.meituan.android.common.horn2.storage;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.fragment.app.FragmentActivity;

import com.alipay.sdk.m.i0.d_2;
import com.dianping.agentsdk.pagecontainer.CashierUtils;
import com.facebook.react.views.scroll.k;
import com.dianping.networklog.Logan;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StringSerializer;
import com.meituan.android.common.horn2.HornEntry;
import com.meituan.android.httpdns.PayUtils;
import com.meituan.android.mercury.msc.adaptor.core.MSCLoadExeption;
import com.meituan.android.mss.utils.ObjectKeyUtils;
import com.meituan.android.paykeqing.PayKeqingInitializer;
import com.meituan.android.paykeqing.core.action.PollingScheduler;
import com.meituan.android.paykeqing.horn.KQHornConfig;
import com.meituan.android.paykeqing.horn.KQHornManager;
import com.meituan.android.paykeqing.serialize.JsonSerializer2;
import com.meituan.android.pay.common.payment.bean.FloatingLayer;
import com.meituan.android.pay.common.payment.bean.MTPayment;
import com.meituan.android.pay.common.payment.bean.Payment;
import com.meituan.android.pay.common.payment.data.IBankcardData;
import com.meituan.android.pay.common.payment.data.IDiscount;
import com.meituan.android.pay.common.payment.data.NewCardData;
import com.meituan.android.pay.common.payment.utils.PaymentListUtils;
import com.meituan.android.pay.common.payment.utils.PaymentPreferences;
import com.meituan.android.pay.common.promotion.bean.Material;
import com.meituan.android.pay.common.selectdialog.IPaymentListPage;
import com.meituan.android.pay.desk.component.bean.precomponent.AdjustCreditGuide;
import com.meituan.android.pay.desk.component.bean.precomponent.PayGuide;
import com.meituan.android.pay.desk.component.bean.standardcomponent.BalanceCombinePayment;
import com.meituan.android.pay.desk.component.bean.standardcomponent.CashDesk;
import com.meituan.android.pay.desk.component.bean.standardcomponent.HelloPayTransInfo;
import com.meituan.android.pay.desk.component.bean.standardcomponent.OtherVerifyType;
import com.meituan.android.pay.desk.component.data.DeskData;
import com.meituan.android.pay.desk.component.data.Price;
import com.meituan.android.pay.desk.payment.verify.VerifyTypeChecker;
import com.meituan.android.pay.process.ntv.pay.PayMode;
import com.meituan.android.pay.process.ntv.pay.VerifyTypeFourPayMode;
import com.meituan.android.pay.process.ntv.pay.VerifyTypeOnePayMode;
import com.meituan.android.pay.process.ntv.pay.VerifyTypeTwoPayMode;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.fingerprint.bean.FingerprintPayResponse;
import com.meituan.android.paybase.fingerprint.bean.PasswordVerify;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.android.paycommon.lib.DetainmentDialogInfo;
import com.meituan.android.paycommon.lib.model.bean.CommonGuide;
import com.meituan.android.neohybrid.neo.report.ErrorReport;
import com.meituan.android.picassohelper.PicassoDioFile;
import com.meituan.android.privacy.interfaces.PrivacyEncoder;
import com.meituan.dio.easy.DioFile;
import com.meituan.miscmonitor.MiscMonitor;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.passport.UserCenter;
import com.meituan.retail.v.android.R;
import com.sankuai.common.utils.IoUtils;
import com.sankuai.meituan.router.DiscountCashierUtils;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorFacade;
import com.sankuai.waimai.router.service.RouterServiceRegistry;
import com.sankuai.xm.base.trace.Tracing;
import com.sankuai.xm.log.XmLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import rx.functions.Action1;
import org.json.JSONObject;


public final class DeskDataUtils implements StringSerializer, Action1 {

    /**
     * Shared instance made in the static initializer; it serves the instance methods call,
     * deserializeFromString, serializeAsString and O.
     */
    public static final DeskDataUtils INSTANCE;
    /**
     * Process-wide override read by isStandardCashier; only setStandardCashierFlag and
     * resetStandardCashierFlag change it after class load.
     */
    public static boolean standardCashierFlag;
    /**
     * Cached reflective handle to ActivityThread.currentApplication, looked up on the first
     * isPrivacyAgreed call and reused afterwards.
     */
    public static Method currentApplicationMethod ;
    /**
     * Created lazily by getCIPStorageCenter; volatile so the double-checked lock publishes a fully
     * built object.
     */
    public static volatile CIPStorageCenter cipStorageCenter = null;

    /**
     * Builds a Price only for a CashDesk; any other desk, or a null deskData, yields null. The
     * real price equals the order price on a zero-money pay. Otherwise CashierUtils computes it
     * from the desk, the order price, the selected payment and the shouldShowNewCombineDialog
     * flag, so that flag also steers the amount.
     */
    public static Price getOrderPrice(DeskData deskData) {
        NativeCodeRemovalMonitor.reportClassMethod("DeskDataUtils", "getOrderPrice");
        Price price = null;
        if (deskData == null) {
            return price;
        }
        IDiscount desk = deskData.getDesk();
        IBankcardData selectPayment = deskData.getSelectPayment();
        if (desk instanceof CashDesk) {
            price = new Price();
            float orderPrice = ((CashDesk) desk).getPrice();
            price.setOrderPrice(orderPrice);
            price.setRealPrice(((CashDesk) desk).isZeroMoneyPay() ? orderPrice : CashierUtils.getMtPayMoneyByFlag((CashDesk) desk, orderPrice, selectPayment, shouldShowNewCombineDialog(deskData)));
        }
        return price;
    }

    /**
     * The selected payment's own submit URL wins and the desk's URL is the fallback. Null comes
     * back when neither is non-empty or the desk is not a CashDesk. deskData must not be null,
     * since it is dereferenced before any check.
     */
    public static String getSubmitUrl(DeskData deskData) {
        NativeCodeRemovalMonitor.reportClassMethod("DeskDataUtils", "getSubmitUrl");
        String submitUrl = null;
        IBankcardData selectPayment = deskData.getSelectPayment();
        IDiscount desk = deskData.getDesk();
        if (selectPayment == null || TextUtils.isEmpty(selectPayment.getSubmitUrl())) {
            if (desk instanceof CashDesk) {
                if (!TextUtils.isEmpty(((CashDesk) desk).getSubmitUrl())) {
                    submitUrl = ((CashDesk) desk).getSubmitUrl();
                }
            }
        } else {
            submitUrl = selectPayment.getSubmitUrl();
        }
        return submitUrl;
    }

    /**
     * Delegates to PaymentListUtils on the desk's payment list page; a non-CashDesk desk gives
     * null.
     */
    public static IBankcardData getDefaultPayment(IDiscount desk) {
        NativeCodeRemovalMonitor.reportClassMethod("DeskDataUtils", "getDefaultPayment");
        if (desk instanceof CashDesk) {
            return PaymentListUtils.getDefaultPayment(((CashDesk) desk).getMtPaymentListPage());
        }
        return null;
    }

    public static List getValueCardCombineData(IDiscount desk) {
        NativeCodeRemovalMonitor.reportClassMethod("DeskDataUtils", "getValueCardCombineData");
        if (desk instanceof CashDesk) {
            return ((CashDesk) desk).getCombineDetailList();
        }
        return null;
    }

    /**
     * Null when the desk is not a CashDesk or carries no PayGuide.
     */
    public static AdjustCreditGuide getAdjustNoPasswordData(IDiscount desk) {
        NativeCodeRemovalMonitor.reportClassMethod("DeskDataUtils", "getAdjustNoPasswordData");
        if (desk instanceof CashDesk) {
            PayGuide payGuide = ((CashDesk) desk).getPayGuide();
            return payGuide != null ? payGuide.getAdjustCreditGuide() : null;
        }
        return null;
    }

    /**
     * Guides are tried in a fixed order: no-password, then withhold, then fingerprint. The first
     * non-null one is returned, so a payload holding several yields only the no-password guide.
     * Null when there is no PayGuide or none of the three is set.
     */
    public static CommonGuide getCommonGuideData(IDiscount desk) {
        NativeCodeRemovalMonitor.reportClassMethod("DeskDataUtils", "getCommonGuideData");
        CommonGuide guide = null;
        PayGuide payGuide = desk instanceof CashDesk ? ((CashDesk) desk).getPayGuide() : null;
        if (payGuide == null) {
            return null;
        }
        if (payGuide.getNoPasswordGuide() != null) {
            guide = payGuide.getNoPasswordGuide();
        } else if (payGuide.getWithholdGuide() != null) {
            guide = payGuide.getWithholdGuide();
        } else if (payGuide.getFingerprintPayGuide() != null) {
            guide = payGuide.getFingerprintPayGuide();
        }
        return guide;
    }

    public static IPaymentListPage getSelectBankDialogData(IDiscount desk) {
        NativeCodeRemovalMonitor.reportClassMethod("DeskDataUtils", "getSelectBankDialogData");
        if (desk instanceof CashDesk) {
            return ((CashDesk) desk).getMtPaymentListPage();
        }
        return null;
    }

    public static String getExceptionMessage(Exception e) {
        // e must be non-null; the message itself may be null.
        return e.getMessage();
    }

    /**
     * -1 covers any exception that is not an MSCLoadExeption, including a null argument.
     */
    public static int getMscErrorCode(Exception e) {
        if (e instanceof MSCLoadExeption) {
            return ((MSCLoadExeption) e).getErrorCode();
        }
        return -1;
    }

    /**
     * -1 when the desk is not a CashDesk; getPayMode turns that into the string "-1", which
     * matches no pay mode.
     */
    public static int getVerifyType(IDiscount desk) {
        NativeCodeRemovalMonitor.reportClassMethod("DeskDataUtils", "getVerifyType");
        if (desk instanceof CashDesk) {
            return ((CashDesk) desk).getVerifyType();
        }
        return -1;
    }

    public static PayMode getPayMode(FragmentActivity activity, DeskData deskData) {
        NativeCodeRemovalMonitor.reportClassMethod("PayModeFactory", "getPayMode");
        // A verify type stored in payment preferences wins when VerifyTypeChecker accepts it.
        // Otherwise the desk's numeric verify type is turned into a string, and only on that path
        // must deskData be non-null.
        String verifyType = PaymentPreferences.getString(activity, "verify_type");
        return getPayMode(activity,
                !VerifyTypeChecker.isValid(verifyType) ? String.valueOf(getVerifyType(deskData.getDesk())) : verifyType, deskData);
    }

    // Picks the pay mode that matches the verify type
    public static PayMode getPayMode(FragmentActivity activity, String verifyType, DeskData deskData) {
        // "4" or "8" builds VerifyTypeFourPayMode, "1" builds VerifyTypeOnePayMode, and "21" or
        // "2" builds VerifyTypeTwoPayMode. The "1" and "2"/"21" branches each report an analytics
        // event first. Any other string, an empty one, or a null activity yields null, so callers
        // must handle a missing mode.
        NativeCodeRemovalMonitor.reportClassMethod("PayModeFactory", "getPayMode");
        PayMode payMode = null;
        if (activity != null && !TextUtils.isEmpty(verifyType)) {
            if (!TextUtils.equals(String.valueOf(4), verifyType) && !TextUtils.equals(String.valueOf(8), verifyType)) {
                if (TextUtils.equals(String.valueOf(1), verifyType)) {
                    AnalyseUtils.reportEvent("b_pay_e9zsegtc_mc", null);
                    payMode = new VerifyTypeOnePayMode(activity, deskData);
                } else if (TextUtils.equals(String.valueOf(21), verifyType) || TextUtils.equals(String.valueOf(2), verifyType)) {
                    AnalyseUtils.reportEvent("b_pay_olutmb4m_mc ", null);
                    payMode = new VerifyTypeTwoPayMode(activity, deskData);
                }
            } else {
                payMode = new VerifyTypeFourPayMode(activity, deskData);
            }
        }
        return payMode;
    }


    public static OtherVerifyType getOtherVerifyType(IDiscount desk) {
        NativeCodeRemovalMonitor.reportClassMethod("DeskDataUtils", "getOtherVerifyType");
        if (desk instanceof CashDesk) {
            return ((CashDesk) desk).getOtherVerifyType();
        }
        return null;
    }

    /**
     * A null context or a null deskData gives an empty string. When the desk data flags too many
     * failed attempts, the localized resource string replaces the desk's tip, even for a
     * non-CashDesk desk. The desk's own tip may itself be null.
     */
    public static String getPageTip(Context context, DeskData deskData) {
        NativeCodeRemovalMonitor.reportClassMethod("DeskDataUtils", "getPageTip");
        String pageTip = "";
        if (context == null) {
            return pageTip;
        }
        if (deskData == null) {
            return pageTip;
        }
        IDiscount desk = deskData.getDesk();
        if (desk instanceof CashDesk) {
            pageTip = ((CashDesk) desk).getPageTip();
        }
        return deskData.isFailTooManyTimesToGoToPSW() ? context.getString(R.string.paycommon__fingerprint_pay_please_use_psw) : pageTip;
    }

    /**
     * The fingerprint response's PasswordVerify title takes precedence over the desk's page title;
     * an empty string covers non-CashDesk desks.
     */
    public static String getPasswordDialogTitle(IDiscount desk) {
        NativeCodeRemovalMonitor.reportClassMethod("DeskDataUtils", "getPasswordDialogTitle");
        PasswordVerify passwordVerify = getPasswordVerify(desk);
        if (passwordVerify != null) {
            return passwordVerify.getPageTitle();
        }
        return desk instanceof CashDesk ? ((CashDesk) desk).getPageTitle() : "";
    }

    /**
     * Null unless the desk is a CashDesk whose fingerprint response holds a PasswordVerify.
     */
    public static PasswordVerify getPasswordVerify(IDiscount desk) {
        NativeCodeRemovalMonitor.reportClassMethod("DeskDataUtils", "getPasswordVerify");
        if (desk instanceof CashDesk) {
            FingerprintPayResponse fingerprintPayResponse = ((CashDesk) desk).getFingerprintPayResponse();
            if (fingerprintPayResponse != null && fingerprintPayResponse.getPasswordVerify() != null) {
                return fingerprintPayResponse.getPasswordVerify();
            }
        }
        return null;
    }

    public static boolean isHelloPayConfirmUseNoPassword(IDiscount desk) {
        NativeCodeRemovalMonitor.reportClassMethod("DeskDataUtils", "isHelloPayConfirmUseNoPassword");
        if (desk instanceof CashDesk) {
            return ((CashDesk) desk).isCanUseNoPwdPay();
        }
        return false;
    }

    public static String getHelloPayConfirmDialogTitle(IDiscount desk) {
        NativeCodeRemovalMonitor.reportClassMethod("DeskDataUtils", "getHelloPayConfirmDialogTitle");
        if (desk instanceof CashDesk) {
            return ((CashDesk) desk).getPageTitle();
        }
        return "";
    }

    /**
     * The label comes first from the new card's name, when the payment list page has the new-card
     * entry selected and that name is non-empty. Next comes the desk's pay-button text. The fixed
     * default label covers every other case, including a non-CashDesk desk.
     */
    public static String getHelloPayConfirmButtonText(IDiscount desk) {
        NativeCodeRemovalMonitor.reportClassMethod("DeskDataUtils", "getHelloPayConfirmButtonText");
        if (desk instanceof CashDesk) {
            CashDesk cashDesk = (CashDesk) desk;
            if (cashDesk.getMtPaymentListPage() != null && PaymentListUtils.isNewCardSelected(cashDesk.getMtPaymentListPage())) {
                NewCardData useNewCard = cashDesk.getUseNewCard();
                if (useNewCard != null && !TextUtils.isEmpty(useNewCard.getName())) {
                    return useNewCard.getName();
                }
            }
            if (!TextUtils.isEmpty(cashDesk.getPayButtonText())) {
                return cashDesk.getPayButtonText();
            }
        }
        return "确认交易";
    }

    public static HelloPayTransInfo getHelloPayTransInfo(IDiscount desk) {
        NativeCodeRemovalMonitor.reportClassMethod("DeskDataUtils", "getHelloPayTransInfo");
        if (desk instanceof CashDesk) {
            return ((CashDesk) desk).getTransInfo();
        }
        return null;
    }

    public static FingerprintPayResponse getFingerprintPayResponse(IDiscount desk) {
        NativeCodeRemovalMonitor.reportClassMethod("DeskDataUtils", "getFingerprintPayResponse");
        if (desk instanceof CashDesk) {
            return ((CashDesk) desk).getFingerprintPayResponse();
        }
        return null;
    }

    /**
     * Zero for a null deskData; otherwise the float value of the number CashierUtils computes for
     * the desk and selected payment, with flag passed through unchanged.
     */
    public static float getCombineDiscountAmount(DeskData deskData, boolean flag) {
        NativeCodeRemovalMonitor.reportClassMethod("DeskDataUtils", "getCombineDiscountAmount");
        if (deskData == null) {
            return 0.0f;
        }
        return CashierUtils.getMtPayDiscount(deskData.getDesk(), deskData.getSelectPayment(), flag).floatValue();
    }

    /**
     * Zero for a null deskData, else the reward count CashierUtils computes for the desk and
     * selected payment.
     */
    public static int getCombineRewardCount(DeskData deskData) {
        NativeCodeRemovalMonitor.reportClassMethod("DeskDataUtils", "getCombineRewardCount");
        if (deskData == null) {
            return 0;
        }
        return CashierUtils.getMtPayReward(deskData.getDesk(), deskData.getSelectPayment());
    }

    public static boolean hasOverAmount(IBankcardData iBankcardData) {
        NativeCodeRemovalMonitor.reportClassMethod("DeskDataUtils", "hasOverAmount");
        // Status 4 is the only value reported as true; iBankcardData must be non-null.
        return iBankcardData.getStatus() == 4;
    }

    /**
     * The list is chosen by overwriting: the desk's trans-info layers first, then a Payment's,
     * then an MTPayment's, and a BalanceCombinePayment's list takes final priority. A matching
     * payment type replaces the earlier list even when its own list is null. The chosen list,
     * possibly null, goes to DiscountCashierUtils.findDiscountFloatingLayer.
     */
    public static FloatingLayer getFloatingLayer(IDiscount desk, IBankcardData iBankcardData) {
        NativeCodeRemovalMonitor.reportClassMethod("DeskDataUtils", "getFloatingLayer");
        List<FloatingLayer> floatingLayers = null;
        if (desk instanceof CashDesk) {
            HelloPayTransInfo transInfo = ((CashDesk) desk).getTransInfo();
            if (transInfo != null) {
                floatingLayers = transInfo.getFloatingLayers();
            }
        }
        if (iBankcardData instanceof Payment) {
            floatingLayers = ((Payment) iBankcardData).getFloatingLayers();
        }
        if (iBankcardData instanceof MTPayment) {
            floatingLayers = ((MTPayment) iBankcardData).getFloatingLayers();
        }
        return DiscountCashierUtils.findDiscountFloatingLayer(iBankcardData instanceof BalanceCombinePayment ? ((BalanceCombinePayment) iBankcardData).getFloatingLayers() : floatingLayers);
    }

    public static List getBalanceCombinePayData(IDiscount desk) {
        NativeCodeRemovalMonitor.reportClassMethod("DeskDataUtils", "getBalanceCombinePayData");
        if (desk instanceof CashDesk) {
            return ((CashDesk) desk).getBalanceCombineDetailList();
        }
        return null;
    }

    /**
     * Clears the tip in place, so later getPageTip calls on this desk return an empty string
     * unless the too-many-failures flag is set.
     */
    public static void deleteFingerprintTip(IDiscount desk) {
        NativeCodeRemovalMonitor.reportClassMethod("DeskDataUtils", "deleteFingerprintTip");
        if (desk instanceof CashDesk) {
            ((CashDesk) desk).setPageTip("");
        }
    }

    // A directory counts as deleted when it holds a "__deleted__" marker file
    public static boolean hasDeletedMarker(File file) {
        // A missing path or a plain file returns false. Only a regular file named exactly
        // "__deleted__" directly inside counts, not one in a subdirectory or a directory of that
        // name. writeDeletedMarker creates this marker and clearDeletedMarkers removes it.
        if (file.exists() && file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles == null || listFiles.length <= 0) {
                return false;
            }
            for (File f : listFiles) {
                if (f.isFile() && "__deleted__".equals(f.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when the desk is a CashDesk whose label A/B test object exists and reports the
     * multi-coupon shift; getOrderPrice feeds this flag into the real-price computation.
     */
    public static boolean shouldShowNewCombineDialog(DeskData deskData) {
        NativeCodeRemovalMonitor.reportClassMethod("DeskDataUtils", "shouldShowNewCombineDialog");
        boolean shouldShow = false;
        if (deskData == null) {
            return false;
        }
        IDiscount desk = deskData.getDesk();
        if (desk instanceof CashDesk) {
            CashDesk cashDesk = (CashDesk) desk;
            if (cashDesk.getLabelAbTest() != null && cashDesk.getLabelAbTest().isShiftMultiCoupon()) {
                shouldShow = true;
            }
        }
        return shouldShow;
    }

    /**
     * For bizType "pay" the key is "horn_use_local_config_pay". The first call for a type writes
     * false under that key and returns false, so the key exists from then on. Later calls return
     * whatever is stored. An empty bizType or an unavailable storage center gives false.
     */
    public static boolean isLocalConfigEnabled(String bizType) {
        if (TextUtils.isEmpty(bizType)) {
            return false;
        }
        CIPStorageCenter center = getCIPStorageCenter();
        if (center == null) {
            return false;
        }
        String key = "horn_use_local_config_" + bizType;
        if (!center.isExist(key)) {
            center.setBoolean(key, false);
            return false;
        }
        return center.getBoolean(key, false);
    }

    /**
     * Returns null until HornEntry.appContext is set. After that, the center bound to the
     * "horn_debug" channel is built once and reused on every later call.
     */
    public static CIPStorageCenter getCIPStorageCenter() {
        if (cipStorageCenter == null) {
            synchronized (DeskDataUtils.class) {
                // This is the second check inside the lock; the volatile field makes
                // double-checked locking work. While HornEntry.appContext is null the field stays
                // null, so a later call tries again.
                if (cipStorageCenter == null) {
                    Context context = HornEntry.appContext;
                    if (context != null) {
                        cipStorageCenter = CIPStorageCenter.instance(context, "horn_debug", 2);
                    }
                }
            }
        }
        return cipStorageCenter;
    }

    /**
     * Mutates and returns the same info object, which must be non-null. For a CashDesk, the
     * marketing flag comes from the trans-info labels when those exist and either a display name
     * is present or the stored pay type is "valuecard", "creditpay" or "privilegepay". Otherwise
     * it comes from the selected payment's labels when they are non-empty, and it is left
     * untouched when neither applies. The dialog message is set from the desk's cancel alert text
     * in every CashDesk case; a non-CashDesk desk returns info unchanged.
     */
    public static DetainmentDialogInfo buildDetainmentCommonInfo(Activity mActivity, IDiscount desk, DetainmentDialogInfo info) {
        NativeCodeRemovalMonitor.reportClassMethod("DeskDataUtils", "buildDetainmentCommonInfo");
        String payType = PaymentPreferences.getString(mActivity, "pay_type");
        if (desk instanceof CashDesk) {
            HelloPayTransInfo transInfo = ((CashDesk) desk).getTransInfo();
            if (transInfo != null && ((CashDesk) desk).getTransInfo().getLabels() != null && (!TextUtils.isEmpty(((CashDesk) desk).getTransInfo().getDisplayName()) || TextUtils.equals(payType, "valuecard") || TextUtils.equals(payType, "creditpay") || TextUtils.equals(payType, "privilegepay"))) {
                info.setMarketingPayment(((CashDesk) desk).getTransInfo().getLabels().size() > 0);
            } else if (((CashDesk) desk).getMtPaymentListPage() != null) {
                IBankcardData selectedPayment = PaymentListUtils.getSelectedPayment(((CashDesk) desk).getMtPaymentListPage());
                if (selectedPayment != null && !CollectionUtils.isEmpty(selectedPayment.getLabels())) {
                    info.setMarketingPayment(selectedPayment.getLabels().size() > 0);
                }
            }
            info.setDialogMessage(((CashDesk) desk).getCancelAlertContext());
        }
        return info;
    }

    public static boolean isHybridBusiness(Activity mActivity) {
        NativeCodeRemovalMonitor.reportClassMethod("DeskDataUtils", "isHybridBusiness");
        // True when the stored incoming-business scene equals "standard-cashier"; otherwise the
        // result of k.K for the activity decides.
        if (TextUtils.equals(PaymentPreferences.getString(mActivity, "scene_incoming_native_business"), "standard-cashier") || k.K(mActivity)) {
            return true;
        }
        return false;
    }


    /**
     * Gzip-compresses the UTF-8 bytes of content into outputStream; empty content or a null stream
     * writes nothing. Closing the gzip stream also closes outputStream, so callers cannot write to
     * it afterwards. IO errors are swallowed, which can leave partial output.
     */
    public static void writeGzip(String content, OutputStream outputStream) {
        if (!TextUtils.isEmpty(content) && outputStream != null) {
            GZIPOutputStream gzipStream = null;
            try {
                gzipStream = new GZIPOutputStream(outputStream);
                gzipStream.write(content.getBytes("UTF-8"));
                gzipStream.flush();
                gzipStream.close();
            } catch (IOException e) {
            } finally {
                IoUtils.closeQuietly(gzipStream);
            }
        }
    }

    /**
     * Returns the hex of the MD5 digest of text's bytes in the platform default charset.
     * BigInteger with signum 1 reads the digest as positive, and toString(16) drops leading zeros,
     * so a digest starting with a zero nibble gives fewer than 32 characters. Empty or null text,
     * or a missing MD5 provider, gives an empty string.
     */
    public static String md5(String text) {
        String md5 = "";
        if (TextUtils.isEmpty(text)) {
            return md5;
        }
        try {
            MessageDigest variable = MessageDigest.getInstance("MD5");
            variable.update(text.getBytes());
            md5 = new BigInteger(1, variable.digest()).toString(16);
            return md5;
        } catch (NoSuchAlgorithmException exception) {
            exception.printStackTrace();
            return md5;
        }
    }

    /**
     * Installments suppress the layer first: a selected installment with a positive period, or one
     * of installment type 100003, returns false. Otherwise the layer shows only when the selected
     * payment needs no card binding and CashierUtils finds combine label children. In the
     * save-money style, isShowMtPaySaveMoneyView must also pass. A non-CashDesk desk skips the
     * installment and binding checks entirely.
     */
    public static boolean isShowFloatingLayer(DeskData deskData) {
        NativeCodeRemovalMonitor.reportClassMethod("DeskDataUtils", "isShowFloatingLayer");
        if (deskData == null) {
            return false;
        }
        boolean flag = false;
        IDiscount desk = deskData.getDesk();
        IBankcardData selectPayment = deskData.getSelectPayment();
        if (desk instanceof CashDesk) {
            boolean isInstallment = ((CashDesk) desk).getTransInfo() != null && androidx.core.math.CommonUtils.isSupportInstallmentFlag(((CashDesk) desk).getTransInfo().getIsSupportInstallment()) && ((CashDesk) desk).getTransInfo().getSelectedInstallment() != null && ((CashDesk) desk).getTransInfo().getSelectedInstallment().getPeriod() != null && ((CashDesk) desk).getTransInfo().getSelectedInstallment().getPeriod().getPeriod() > 0;
            boolean isInstallmentPay1Year = ((CashDesk) desk).getTransInfo() != null && androidx.core.math.CommonUtils.isSupportInstallmentFlag(((CashDesk) desk).getTransInfo().getIsSupportInstallment()) && ((CashDesk) desk).getTransInfo().getSelectedInstallment() != null && ((CashDesk) desk).getTransInfo().getSelectedInstallment().getInstallmentType() == 100003;
            if (isInstallment || isInstallmentPay1Year) {
                return false;
            }
            flag = selectPayment != null ? PayUtils.isNeedBindCardPay(selectPayment.getPayType()) : false;
        }
        boolean showLayer = (flag || !CashierUtils.hasMtPayCombineLabelChildren(desk, selectPayment)) ? false : true;
        return CashierUtils.isMtPaySaveMoneyStyle(deskData) ? showLayer && CashierUtils.isShowMtPaySaveMoneyView(deskData) : showLayer;
    }

    /**
     * Deletes a directory tree depth-first, so each directory is emptied before its own delete.
     * Child failures are ignored, but any leftover child makes the final delete of the top
     * directory fail, and only that result is returned. A null, missing or non-directory argument
     * returns false and deletes nothing.
     */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists() || !file.isDirectory()) {
            return false;
        }
        File[] listFiles = file.listFiles();
        if (listFiles != null && listFiles.length > 0) {
            for (File child : listFiles) {
                if (child.isDirectory()) {
                    deleteRecursively(child);
                } else {
                    child.delete();
                }
            }
        }
        return file.delete();
    }

    /**
     * Removes the "__deleted__" marker from this directory and from every subdirectory below it,
     * undoing writeDeletedMarker across a whole tree. A missing path or a plain file is ignored.
     */
    public static void clearDeletedMarkers(File file) {
        if (file.exists() && file.isDirectory()) {
            if (file.exists()) {
                if (file.isDirectory()) {
                    File marker = new File(file.getAbsolutePath() + File.separator + "__deleted__");
                    if (marker.isFile()) {
                        marker.delete();
                    }
                }
            }
            File[] listFiles = file.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                for (File child : listFiles) {
                    if (child != null && child.isDirectory()) {
                        clearDeletedMarkers(child);
                    }
                }
            }
        }
    }

    /**
     * Creates or overwrites "__deleted__" in the directory, with the current time in milliseconds
     * as text, which makes hasDeletedMarker return true. Returns true once the write succeeds,
     * even if the close after it fails. Any Exception yields false; only non-Exception throwables
     * propagate, after the stream is closed. A missing path or a plain file returns false.
     */
    public static boolean writeDeletedMarker(File file) {
        boolean written = false;
        if (file.exists() && file.isDirectory()) {
            File marker = new File(file.getAbsolutePath() + File.separator + "__deleted__");
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(marker, false);
                fileOutputStream.write(String.valueOf(System.currentTimeMillis()).getBytes());
                written = true;
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            } catch (FileNotFoundException e) {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            } catch (IOException e) {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            } catch (Exception e) {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            } catch (Throwable th) {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException ignored) {
                    }
                }
                throw th;
            }
        }
        return written;
    }

    /**
     * Uses the same precedence as getFloatingLayer: trans-info material first, overwritten by a
     * Payment's or MTPayment's material. A BalanceCombinePayment returns its own material
     * directly. A matching payment type replaces the earlier material even when its own is null.
     */
    public static Material getCombineMaterial(IDiscount desk, IBankcardData iBankcardData) {
        NativeCodeRemovalMonitor.reportClassMethod("DeskDataUtils", "getCombineLabelPageTitle");
        Material material = null;
        if (desk instanceof CashDesk) {
            HelloPayTransInfo transInfo = ((CashDesk) desk).getTransInfo();
            if (transInfo != null) {
                material = transInfo.getMaterial();
            }
        }
        if (iBankcardData instanceof Payment) {
            material = ((Payment) iBankcardData).getMaterial();
        }
        if (iBankcardData instanceof MTPayment) {
            material = ((MTPayment) iBankcardData).getMaterial();
        }
        if (iBankcardData instanceof BalanceCombinePayment) {
            return ((BalanceCombinePayment) iBankcardData).getMaterial();
        }
        return material;
    }

    /**
     * True when target is the DioFile's local file itself or any ancestor of it. An empty path
     * returns false, and a null local file is logged and returns false. Paths are compared as
     * given, without canonicalization, unlike in isPathWithin.
     */
    public static boolean isFileInScope(DioFile dioFile, File target) {
        File file;
        if (!TextUtils.equals(dioFile.getPath(), "")) {
            file = dioFile.getLocalFile();
        } else {
            return false;
        }
        if (target.equals(file)) {
            return true;
        }
        if (file != null) {
            return isAncestor(file, target);
        }
        MSCLogger.log("FileScope", "localFile of DioFile is null: " + dioFile.getPath());
        return false;
    }

    /**
     * Walks up the parent chain and is true when some strict ancestor equals target; file itself
     * never matches. For /a/b/c and target /a, the parents /a/b and then /a are checked, and the
     * second matches. Reaching the root's null parent ends the recursion with false. target must
     * be non-null.
     */
    public static boolean isAncestor(File file, File target) {
        if (file == null) {
            return false;
        }
        if (target.equals(file.getParentFile())) {
            return true;
        }
        return isAncestor(file.getParentFile(), target);
    }

    public static boolean isStandardCashier(Activity activity) {
        // True when the flag is on or the activity's stored incoming-business scene is
        // "standard-cashier"; a null activity relies on the flag alone.
        return standardCashierFlag || (activity != null && TextUtils.equals(PaymentPreferences.getString(activity, "scene_incoming_native_business"), "standard-cashier"));
    }

    public static void setStandardCashierFlag() {
        standardCashierFlag = true;
    }

    public static void resetStandardCashierFlag() {
        standardCashierFlag = false;
    }

    /** The security SDK's token that CommonUtils.saveUmidtk stored, decrypted; null when none is stored. */
    public static String getSdkIdentifier(Context context) {
        d_2 AlipayConfig = d_2.b();
        return AlipayConfig.c(context.getApplicationContext(), AlipayConfig.b);
    }

    /** Whether the phone maker's anonymous id service (Meizu's) can be read. */
    public static boolean isReadEnabled() {
        return com.alipay.sdk.deviceid.MeizuIdService.isSupported();
    }

    /** The anonymous id that service gives; null when none. */
    public static String read(Context context) {
        return com.alipay.sdk.deviceid.MeizuIdService.getId(context);
    }

    // Reads the current Application through ActivityThread by reflection
    public static boolean isPrivacyAgreed() {
        Context context;
        try {
            // The Method lookup runs once and is cached in currentApplicationMethod. Any
            // reflection failure leaves context null, and a null context returns false without
            // consulting d_2.
            if (currentApplicationMethod == null) {
                currentApplicationMethod = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
                currentApplicationMethod.setAccessible(true);
            }
            context = (Context) currentApplicationMethod.invoke(null);
        } catch (Exception e) {
            e.toString();
            context = null;
        }
        if (context == null) {
            return false;
        }
        return d_2.b().d(context, false);
    }

    /**
     * Applies a fetched config, where result must be a JSON string. The string is logged, parsed
     * with Gson into a KQHornConfig, stored as KQHornManager.currentConfig and expanded by
     * buildConfigMap. Only then do the polling refresh and the initializer run, so both see the
     * new config. A non-String result throws ClassCastException, and malformed JSON lets Gson's
     * exception escape before the stored config changes.
     */
    @Override
    public void call(Object result) {
        String ruleString = (String) result;
        KQHornConfig slaveConfig = KQHornManager.DEFAULT_CONFIG;
        MiscMonitor.log("horn-result", ruleString);
        KQHornConfig config = JsonSerializer2.getGson().fromJson(ruleString, KQHornConfig.class);
        KQHornManager.currentConfig = config;
        KQHornConfig.buildConfigMap(config);
        PollingScheduler.refreshPolling();
        PayKeqingInitializer.init();
    }

    /**
     * Storage-side reader paired with serializeAsString: parses stored text into a JSONObject.
     * Unparsable text is reported through ErrorReport and yields null.
     */
    @Override
    public Object deserializeFromString(String data) {
        try {
            return new JSONObject(data);
        } catch (Exception e) {
            ErrorReport.report(e, "NSFHolder_requestByCIPStorage_deserializeFromString");
            return null;
        }
    }

    public static UserCenter getUserCenter() {
        // UserCenter bound to the app context that PageRenderUtils supplies.
        return UserCenter.getInstance(PageRenderUtils.getAppContext());
    }

    public static void reportIdentifyVerificationHit() {
        SkyeyeMonitorFacade.track("biz_passport", "identify_verification_hit", "identify_verification_hit_success", null);
    }

    public static boolean isListEmpty(List list) {
        // Null and empty lists both count as empty.
        return list == null || list.isEmpty();
    }

    public static void logImcoreInfo(String msg) {
        XmLogger.getInstance().info("imcore", msg);
    }

    public static void logImcoreInfoWithArgs(String msg, Object... args) {
        XmLogger.getInstance().info("imcore", msg, args);
    }

    public static void logImcoreError(String msg) {
        XmLogger.getInstance().error("imcore", msg);
    }

    public static void logImcoreErrorWithArgs(String msg, Object... args) {
        XmLogger.getInstance().error("imcore", msg, args);
    }

    public static void logImcoreDebugWithArgs(String msg, Object... args) {
        XmLogger.getInstance().debug("imcore", msg, args);
    }

    public static void logImcoreWithArgs(String msg, Object... args) {
        // Routes through the exception logger with a null throwable, so formatted messages go out
        // through XmLogger's exception entry point.
        logImcoreThrowableWithArgs(null, msg, args);
    }

    public static void logImcoreThrowable(Throwable throwable) {
        // Logs the throwable with a null message and no format arguments.
        logImcoreThrowableWithArgs(throwable, null);
    }

    public static void logImcoreThrowableWithArgs(Throwable throwable, String msg, Object... args) {
        // Tracing.format builds the message from msg and args before the call; every imcore helper
        // uses the "imcore" tag.
        XmLogger.getInstance().exception("imcore", throwable, Tracing.format(msg, args));
    }

    public static void logShareTag(String tag) {
        // Entries go to Logan as "share-logan-tag--" plus tag with type 3; for tag "init" the
        // entry is "share-logan-tag--init".
        final String codePrefix = "share-logan-tag";
        final String TAG = "acmeinternaltest";

        // Every throwable raised while logging is caught, so a logging failure never reaches the
        // caller.
        try {
            Logan.w(codePrefix + "--" + tag, 3);
            if (TAG.equals(null)) {
                System.out.println(codePrefix + "_" + tag);
            }
        } catch (Throwable ignored) {
        }
    }

    /** The share module's log line: written to the log under the share tag. */
    public static void log(String message) {
        logShareTag(message);
    }

    /** The share module's error line; the share log has a single level. */
    public static void logError(String message) {
        logShareTag(message);
    }

    public static void registerRouters() {
        // Each call registers an interface name with the router registry, giving the same
        // generated class name as both of the other arguments.
        RouterServiceRegistry.register("com.sankuai.waimai.router.common.IUriAnnotationInit",
                "com.sankuai.waimai.router.generated.UriRouter_RouterUri_a77bf1d3c699d9f87ff09d81d5969fe9",
                "com.sankuai.waimai.router.generated.UriRouter_RouterUri_a77bf1d3c699d9f87ff09d81d5969fe9");
        RouterServiceRegistry.register("com.meituan.roodesign.resfetcher.plugin.RooResourceProvider",
                "com.meituan.roodesign.generate.RooResourcesMap_waimai_c",
                "com.meituan.roodesign.generate.RooResourcesMap_waimai_c");
    }

    // XXTEA encryption; the key is padded or cut to 16 bytes
    public static byte[] xxteaEncrypt(byte[] data, byte[] keyData) {
        // Empty input comes back as the same array, unencrypted.
        if (data.length == 0) {
            return data;
        }
        // The data words carry an extra trailing word holding the byte length, so 5 bytes become 3
        // ints: two packed data words and the value 5.
        int[] formatData = bytesToInts(data, true);
        byte[] newKeyData = keyData;
        // A 10-byte key is copied into 16 zero-filled bytes, a 20-byte key keeps only its first
        // 16, and exactly 16 bytes are used as is.
        if (keyData.length != 16) {
            newKeyData = new byte[16];
            if (keyData.length < 16) {
                System.arraycopy(keyData, 0, newKeyData, 0, keyData.length);
            } else {
                System.arraycopy(keyData, 0, newKeyData, 0, 16);
            }
        }
        int[] formatKeyData = bytesToInts(newKeyData, false);
        int fixedIndex = formatData.length - 1;
        // With the length word appended, non-empty data always has at least two words, so this
        // branch runs for every input that reaches it.
        if (fixedIndex >= 1) {
            // The round count is 6 + 52 / n for n words; the 3-word example gets 6 + 17 = 23
            // rounds.
            int remainNum = 52 / (fixedIndex + 1) + 6;
            int z = formatData[fixedIndex];
            int sum = 0;
            while (remainNum-- > 0) {
                // sum grows by the same fixed constant every round, wrapping on int overflow.
                sum += -1640531527;
                // Two bits of sum, combined with the word index, choose which of the four key ints
                // mixBtea uses.
                int preFormatNum = (sum >>> 2) & 3;
                int index;
                // Each word except the last is updated from its right neighbour and from the
                // freshly updated word before it, carried in z.
                for (index = 0; index < fixedIndex; index++) {
                    int nextFormatNum = formatData[index + 1];
                    z = formatData[index] + mixBtea(sum, nextFormatNum, z, index, preFormatNum, formatKeyData);
                    formatData[index] = z;
                }
                // The last word wraps around, mixing with the already updated first word and using
                // index equal to fixedIndex.
                int y = formatData[0];
                z = mixBtea(sum, y, z, index, preFormatNum, formatKeyData) + formatData[fixedIndex];
                formatData[fixedIndex] = z;
            }
        }
        // Output is 4 bytes per word in little-endian order, length word included, so 5 input
        // bytes give 12 output bytes.
        byte[] encrypted = new byte[(formatData.length << 2)];
        for (int i = 0; i < encrypted.length; ++i) {
            encrypted[i] = (byte) (formatData[(i >>> 2)] >>> ((i & 3) << 3));
        }
        return encrypted;
    }

    public static String encryptAndEncode(String text, String keyStr) {
        byte[] encryptResult;
        try {
            // Text and key are both encoded as UTF-8; the cipher bytes then go to
            // PrivacyEncoder.encode, and null comes back only if UTF-8 is unsupported.
            encryptResult = xxteaEncrypt(text.getBytes("UTF-8"), keyStr.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            encryptResult = null;
        }
        if (encryptResult == null) {
            return null;
        }
        return PrivacyEncoder.encode(encryptResult);
    }

    public static boolean isHttpUrl(String url) {
        if (ObjectKeyUtils.isEmpty(url)) {
            return false;
        }
        url = url.toLowerCase();
        return url.startsWith("http://") || url.startsWith("https://");
    }

    public static boolean isValidBucketName(String name) {
        // Accepts 3 to 63 characters of lowercase letters, digits and hyphens, with a letter or
        // digit at both ends: "my-bucket" passes, while "ab", "-ab" and "My-b" fail.
        return Pattern.matches("^[0-9a-z][0-9a-z-]{1,61}[0-9a-z]$", name);
    }

    public static boolean isValidObjectKey(String key) {
        // Accepts 1 to 1023 characters with no leading slash and none of # & ? ^ | \ * or space:
        // "dir/a.png" passes and "/a.png" fails. key must be non-null.
        return key.length() >= 1 && key.length() <= 1023 && !key.contains("#") && !key.contains("&") && !key.contains("?")
                && !key.contains("^") && !key.contains("|") && !key.contains("\\") && !key.contains("*") && !key.contains(" ")
                && !key.startsWith("/");
    }

    public static boolean isPathWithin(String path, File directory) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Network URLs are accepted without any directory check.
        if (URLUtil.isNetworkUrl(path)) {
            return true;
        }
        try {
            // Canonicalization resolves ".." segments and symlinks before isAncestor runs. A path
            // equal to the directory itself gives false, because only strict ancestors match.
            // Canonicalization errors also give false.
            File dioFile = new File(path).getCanonicalFile();
            return DeskDataUtils.isAncestor(dioFile, directory.getCanonicalFile());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public PicassoDioFile O(Object source) {
        // source must be a DioFile, or the cast throws ClassCastException.
        DioFile file = (DioFile) source;
        return new PicassoDioFile(file);
    }

    public static int compareVersion(String version, String otherVersion) {
        // Either argument null throws a RuntimeException.
        if (version == null || otherVersion == null) {
            throw new RuntimeException("版本号不能为空");
        }
        // Dot-separated segments are compared first by length, then by string order, which ranks
        // plain numeric segments without leading zeros numerically. "1.10" against "1.9" gives 1
        // from the length difference. When all shared segments match, the segment count decides,
        // so "1.2" against "1.2.0" gives -1. Only the sign of the result carries meaning.
        String[] version1Array = version.split("\\.");
        String[] version2Array = otherVersion.split("\\.");
        int minLen = Math.min(version1Array.length, version2Array.length);
        int diff = 0;
        for (int i = 0; i < minLen; i++) {
            diff = version1Array[i].length() - version2Array[i].length();
            if (diff != 0) {
                return diff;
            }
            diff = version1Array[i].compareTo(version2Array[i]);
            if (diff != 0) {
                return diff;
            }
        }
        return diff == 0 ? version1Array.length- version2Array.length : diff;
    }

    public static int[] bytesToInts(byte[] bytes, boolean haveLength) {
        // Packs bytes little-endian, with byte i landing in int i / 4 at bit offset 8 * (i % 4),
        // and a partial last word zero-padded. With haveLength, an extra final int stores the byte
        // count: {1,2,3,4,5} gives 0x04030201, 0x05 and then 5.
        int arrayLength = (bytes.length & 3) == 0 ? bytes.length >>> 2 : (bytes.length >>> 2) + 1;
        int[] result;
        if (haveLength) {
            result = new int[(arrayLength + 1)];
            result[arrayLength] = bytes.length;
        } else {
            result = new int[arrayLength];
        }
        for (int i = 0; i < bytes.length; i++) {
            int j = (bytes[i] & 255) << (((i & 3) << 3));
            result[i >>> 2] |= j;
        }
        return result;
    }

    public static int mixBtea(int sum, int y, int z, int p, int e, int[] key)
    {
        // One XXTEA mixing step. Java precedence makes the key index e ^ (p & 3), which stays in
        // 0..3 because e is two bits. It also groups the expression as ((y ^ sum) + (z ^ key))
        // XORed with the sum of the two shift terms.
        return (y ^ sum) + (z ^ key[(e ^ p & 0x3)])
                ^ (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4);
    }

    @Override
    public String serializeAsString(Object value) {
        // Writes a JSONObject as its JSON text, and null maps to null; any other value type throws
        // ClassCastException.
        JSONObject object = (JSONObject) value;
        return object != null ? object.toString() : null;
    }

    static {
        // Runs once at class load, so INSTANCE exists before any caller can reach it.
        DeskDataUtils deskDataUtils = new DeskDataUtils();
        INSTANCE = deskDataUtils;
        standardCashierFlag = false;
    }
}
