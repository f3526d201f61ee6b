/*
 * Configures the web page shown through the inherited field c and connects it to native features.
 * On creation it sets title-bar icons, hands over the arguments built by RetailWebActivity
 * (including "url"), and installs a loading view and a progress callback. It then adds "retailc"
 * to the JS handler domain set and registers a QR scan handler. When flag bit 0x01 is set, it also
 * registers an add-to-cart handler and seeds the cart count. While its view exists, a receiver on
 * the activity handles two page broadcasts: one stores a new cart count and one plays a
 * fly-to-cart animation.
 */
package com.meituan.retail.c.android.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.dianping.titans.js.JsHandlerFactory;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.commerce.android.report.PageReporter;
import com.meituan.retail.c.android.spi.ServiceManager;
import com.meituan.retail.c.android.spi.trade.TradeServiceProvider;
import com.meituan.retail.client.android.utils.BundleUtils;
import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.meituan.android.knb.o;

import java.lang.reflect.Field;
import java.util.Set;

import org.json.JSONObject;

/**
 * 承载WebView的Fragment
 */
public class RetailWebFragment extends o {
    /**
     * Each class here has its own such field. When isSupport returns true for a method,
     * accessDispatch handles the call instead of the body that follows.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Non-null exactly while registered. onViewCreated creates and registers it, and onDestroyView
     * unregisters and clears it, so a view created again registers a fresh receiver.
     */
    private H5BroadcastReceiver broadcastReceiver;

    public RetailWebFragment() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "0589eaf2c6747e1e51ea904622b75bb1", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "0589eaf2c6747e1e51ea904622b75bb1", new Class[0], Void.TYPE);
        }
    }

    /**
     * Static accessor for the inherited field c, used by H5BroadcastReceiver when it checks c.j().
     */
    static com.sankuai.meituan.android.knb.k getWebDelegate(RetailWebFragment fragment) {
        return fragment.c;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "0614ad2c63202daa6cb80f0eac412f34", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "0614ad2c63202daa6cb80f0eac412f34", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        Logger.info("RetailWebFragment", "onCreate " + this);
        // initWebView uses field c at once, so it runs only after super.onCreate. setupViews
        // follows it.
        super.onCreate(savedInstanceState);
        initWebView();
        setupViews();
    }

    public void initWebView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "967f096f90f464b2599f0fd6ba593c12", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "967f096f90f464b2599f0fd6ba593c12", new Class[0], Void.TYPE);
            return;
        }
        com.dianping.titans.ui.d_2 metaInfoEntity = new com.dianping.titans.ui.d_2();
        metaInfoEntity.a(R.drawable.ic_webview_back);
        metaInfoEntity.f(R.color.transparent);
        metaInfoEntity.d(R.drawable.icon_web_back_text);
        metaInfoEntity.e(R.drawable.icon_web_close);
        c.h().a(metaInfoEntity);

        // These are the arguments from RetailWebActivity.buildFragmentArguments, including the
        // decorated "url" and the copied extra_js_handler_flag.
        c.c(getArguments());
        // The anonymous object supplies a new, empty AnimationDrawable, a loading view inflated
        // from view_loading, and null for the ImageView.
        c.a(new com.sankuai.meituan.android.knb.d.i() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public AnimationDrawable b() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "3426eed74d6e42e167313dcc39a17781", 4611686018427387904L, new Class[0], AnimationDrawable.class)) {
                    return (AnimationDrawable) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "3426eed74d6e42e167313dcc39a17781", new Class[0], AnimationDrawable.class);
                }
                return new AnimationDrawable();
            }

            @Override
            public View a(LayoutInflater inflater) {
                if (PatchProxy.isSupport(new Object[]{inflater}, this, changeQuickRedirect, false, "b80a558d1eca9b4d7a1bec193460bd04", 4611686018427387904L, new Class[]{LayoutInflater.class}, View.class)) {
                    return (View) PatchProxy.accessDispatch(new Object[]{inflater}, this, changeQuickRedirect, false, "b80a558d1eca9b4d7a1bec193460bd04", new Class[]{LayoutInflater.class}, View.class);
                }
                // Inflated with no parent, so the layout_ attributes on view_loading's root are
                // not applied at inflation.
                return inflater.inflate(R.layout.view_loading, null);
            }

            @Override
            public ImageView a() {
                return null;
            }
        });
        // hideProgress ignores the status it receives. Every callback hides the progress indicator
        // whenever c.k() is non-null.
        c.a(this::hideProgress);

    }

    private void hideProgress(int status) {
        if (PatchProxy.isSupport(new Object[]{new Integer(status)}, this, changeQuickRedirect, false, "5dc197e0cc755a733ea56d7ab86d3e83", 4611686018427387904L, new Class[]{int.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(status)}, this, changeQuickRedirect, false, "5dc197e0cc755a733ea56d7ab86d3e83", new Class[]{int.class}, Void.TYPE);
        } else if (c.k() != null) {
            c.k().setProgressVisible(false);
        }
    }


    public void setupViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "3b2cff326b4c47a28a4320a763e05e09", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "3b2cff326b4c47a28a4320a763e05e09", new Class[0], Void.TYPE);
            return;
        }
        addValidDomain();
        registerJsHandlers();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, "5f7b0adfc59f59c850afa70ef3cb515e", 4611686018427387904L, new Class[]{View.class, Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, "5f7b0adfc59f59c850afa70ef3cb515e", new Class[]{View.class, Bundle.class}, Void.TYPE);
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // The page-view report is hooked up only when c.i() is non-null; otherwise nothing is
        // reported for this view.
        if (c.i() != null) {
            c.i().a(this::reportView);
        }
        // The null check limits registration to once per view lifecycle. Registration is on the
        // activity, so onDestroyView must unregister on that same activity.
        if (broadcastReceiver == null) {
            broadcastReceiver = new H5BroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("MALL_FE_C:ShowShoppingCartAnimation");
            intentFilter.addAction("MALL_FE_C:UpdateShoppingCartData");
            getActivity().registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    private void reportView(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "33ce4e98322bcff99be4926c96a69cb3", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "33ce4e98322bcff99be4926c96a69cb3", new Class[]{View.class}, Void.TYPE);
            return;
        }
        // The view argument is not used; each call reports the same fixed id with an empty second
        // argument.
        new PageReporter(this, "").report("b_tvivwh1y");
    }

    private void addValidDomain() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "9e25b8c24e5a9da07d73fd09361a3736", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "9e25b8c24e5a9da07d73fd09361a3736", new Class[0], Void.TYPE);
            return;
        }
        // 通过反射把retailc加入JsHandlerFactory的合法域名集合
        try {
            // Reads the static field (get(null)) and changes the shared set in place, so the extra
            // domain applies to every page in the process. Because it is a Set, repeating this on
            // each onCreate adds nothing new. Any failure, such as a missing field or an
            // unmodifiable set, is logged, and the page loads without it.
            Field domainField = JsHandlerFactory.class.getDeclaredField("VALID_DOMAINS");
            domainField.setAccessible(true);
            @SuppressWarnings("unchecked")
            Set<String> domains = (Set<String>) domainField.get(null);
            domains.add("retailc");
        } catch (Exception ex) {
            Logger.error("throwable", "", ex);
        }
    }

    private void registerJsHandlers() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ff7213ca48595acd0e09f2539bb8593b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ff7213ca48595acd0e09f2539bb8593b", new Class[0], Void.TYPE);
            return;
        }
        // Registration goes through a static factory call, so it is not tied to this fragment
        // instance and repeats on every onCreate.
        JsHandlerFactory.registerJsHandler("scanQRCode", QRCodeJsHandler.class);

        // The flag comes from the Intent extras that RetailWebActivity copied into the arguments.
        // All three start methods set 0x01, so this branch runs for pages opened through them.
        int jsHandlerFlag = BundleUtils.getInt(getArguments(), "extra_js_handler_flag");
        if ((jsHandlerFlag & 0x01) != 0) {
            JsHandlerFactory.registerJsHandler("zhangyu.addGoodsToShoppingCart", AddGoodsToShoppingCartJsHandler.class);
            // With a trade service present, the local cart count for business 2 and the current
            // store is stored as a string under shoppingCartGoodsCount. Without one, nothing is
            // stored.
            if (ServiceManager.getTradeService() != null) {
                long poiId = PoiManager.getInstance().getPoiId();
                int localCount = TradeServiceProvider.getInstance().getShoppingCartCount(2, poiId);
                com.dianping.titans.b.SharedValueStore.put(getContext(), "shoppingCartGoodsCount", String.valueOf(localCount));
            }
        }
    }

    /**
     * RetailWebActivity.onBackPressed calls this; it passes the back press on to c.f().
     */
    @Override
    public void c() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "54f9029379f95a033b39c3f5e27da282", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "54f9029379f95a033b39c3f5e27da282", new Class[0], Void.TYPE);
        } else {
            c.f();
        }
    }

    @Override
    public void onDestroyView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e65b6c892d3f3e9eeb42cfc475f7e6fa", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e65b6c892d3f3e9eeb42cfc475f7e6fa", new Class[0], Void.TYPE);
        } else {
            super.onDestroyView();
            // Unregisters from the same activity used in onViewCreated. Clearing the field lets a
            // later onViewCreated register again.
            if (broadcastReceiver != null) {
                getActivity().unregisterReceiver(broadcastReceiver);
                broadcastReceiver = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "598834f53436780133f01f223e2fe18c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "598834f53436780133f01f223e2fe18c", new Class[0], Void.TYPE);
            return;
        }
        Logger.info("RetailWebFragment", "onDestroy " + this);
        super.onDestroy();
    }

    /**
     * An inner class, so it can reach the fragment's activity and field c. It catches every
     * Throwable, so a malformed broadcast only produces a log entry.
     */
    private class H5BroadcastReceiver extends BroadcastReceiver {// H5消息通知处理

        public static ChangeQuickRedirect changeQuickRedirect;

        public H5BroadcastReceiver() {
            if (PatchProxy.isSupport(new Object[]{RetailWebFragment.this}, this, changeQuickRedirect, false, "c595c9b7cc422fa73e12193945e06f87", 4611686018427387904L, new Class[]{RetailWebFragment.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{RetailWebFragment.this}, this, changeQuickRedirect, false, "c595c9b7cc422fa73e12193945e06f87", new Class[]{RetailWebFragment.class}, Void.TYPE);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (PatchProxy.isSupport(new Object[]{context, intent}, this, changeQuickRedirect, false, "607cd8eaf59a5c3f4374af6765f9df8a", 4611686018427387904L, new Class[]{Context.class, Intent.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context, intent}, this, changeQuickRedirect, false, "607cd8eaf59a5c3f4374af6765f9df8a", new Class[]{Context.class, Intent.class}, Void.TYPE);
                return;
            }
            try {
                // Only the two actions added to the IntentFilter are handled; any other action is
                // ignored.
                String action = intent.getAction();
                if (TextUtils.equals(action, "MALL_FE_C:UpdateShoppingCartData")) {
                    String dataString = intent.getStringExtra("data");
                    JSONObject dataJSON = new JSONObject(dataString);
                    // "count" is required: getInt throws when it is missing or not a number, and
                    // the update is skipped. The count is stored for business 2 and the current
                    // store, the same pair registerJsHandlers reads.
                    int goodsCount = dataJSON.getInt("count");
                    long poiId = PoiManager.getInstance().getPoiId();
                    TradeServiceProvider.getInstance().setShoppingCartCount(2, poiId, goodsCount);
                } else if (TextUtils.equals(action, "MALL_FE_C:ShowShoppingCartAnimation")) {
                    String dataString = intent.getStringExtra("data");
                    JSONObject dataJSON = new JSONObject(dataString);
                    // Missing values default to -1. Only fromX, fromY and duration are checked
                    // below, so toX and toY can still be -1 when the animation runs.
                    int fromX = dataJSON.optInt("fromX", -1);
                    int fromY = dataJSON.optInt("fromY", -1);
                    int toX = dataJSON.optInt("toX", -1);
                    int toY = dataJSON.optInt("toY", -1);
                    int duration = dataJSON.optInt("duration", -1);
                    boolean dataIllegal = fromX < 0 || fromY < 0 || duration < 0;
                    // The animation is also skipped when the fragment has no activity or when
                    // c.j() is null.
                    if (getActivity() != null && !dataIllegal && getWebDelegate(RetailWebFragment.this).j() != null) {
                        // Both y values are shifted down by the status bar height; x values are
                        // unchanged. For example, fromY 300 and toY 900 with a 72-pixel status bar
                        // animate from y 372 to y 972.
                        int statusBarHeight = DensityUtils.getStatusBarHeight(getActivity());
                        com.meituan.retail.c.android.ui.animation.ShoppingCartAnimator animationHelper = new com.meituan.retail.c.android.ui.animation.ShoppingCartAnimator(getActivity());
                        animationHelper.startAnimation(R.drawable.skin_red_flag_shopping_cart_count, fromX, fromY + statusBarHeight, toX, toY + statusBarHeight, duration);
                    }
                }
            } catch (Throwable throwable) {
                Logger.error("h5_action_receiver", "处理通知出错", throwable);
            }
        }
    }
}
