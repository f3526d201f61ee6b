/*
 * Debug menu dialog for a web page. It shows the user agent and opens follow-up dialogs for the
 * page URL, cookies, page-level offline info and global offline info. It also has switches for
 * VConsole, JS injection and AppMock that write straight into the JsInjector and AppMockManager
 * singletons. Changing a setting that alters injected scripts clicks the refresh entry in code,
 * which runs the listener set by setRefreshListener. Callers should call setUrl and the listener
 * setters before show, because the click handlers read those fields at click time.
 */
package com.sankuai.meituan.android.knb.debug;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.titans.offline.OfflineDebugInfo;
import com.dianping.titansadapter.TitansWebManager;
import com.sankuai.meituan.android.knb.KNBConfigEntity;
import com.sankuai.meituan.android.knb.R;
import com.sankuai.meituan.android.knb.util.JsInjector;
import com.sankuai.meituan.android.knb.util.UIUtil;
import com.sankuai.titans.proxy.DebugSwitch;
import com.sankuai.titans.proxy.appmock.AppMockManager;

import java.util.List;

public class DebugDialog extends DebugBaseDialog {

    /**
     * Page URL passed to the URL and cookie dialogs; it stays null unless setUrl is called.
     */
    private String mUrl;

    /**
     * Kept as a field so the switch handlers can call performClick on it and reuse the refresh
     * path.
     */
    private TextView mRefreshTxt;
    private View.OnClickListener mRefreshListener;
    /**
     * Holds one switch per debug script; buildInjectChild fills it.
     */
    private ViewGroup mInjectChildLayout;
    /**
     * When this is null, the hide entry does nothing and the dialog stays open.
     */
    private View.OnClickListener mHideTxtListener;

    public DebugDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before any findViewById call, which only searches this layout.
        setContentView(R.layout.knb_view_debug_dialog);

        ((TextView) findViewById(R.id.txt_ua)).setText(TitansWebManager.ua());

        TextView urlTxt = findViewById(R.id.txt_url);
        urlTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this menu first so only the URL dialog is on screen; the cookie entry
                // below leaves the menu open under its dialog.
                DebugDialog.this.dismiss();
                new DebugUrlDialog(getContext()).setUrl(mUrl).show();
            }
        });

        mRefreshTxt = findViewById(R.id.txt_refresh);
        mRefreshTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRefreshListener != null) {
                    mRefreshListener.onClick(view);
                }
            }
        });

        ((TextView) findViewById(R.id.txt_cookie)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DebugCookieDialog(getContext()).setUrl(mUrl).show();
            }
        });

        DebugSwitch vSwitch = findViewById(R.id.layout_vconsole);
        vSwitch.setTitle("开启VConsole");
        // Each switch starts from the value already stored in its singleton, so reopening the menu
        // shows the current state.
        vSwitch.changeSwitch(JsInjector.getInstance().enableVConsole());
        vSwitch.setSwitchListener(new DebugSwitch.OnSwitchListener() {
            @Override
            public void onSwitch(boolean isOpen) {
                JsInjector.getInstance().setVConsoleable(isOpen);
                // VConsole is injected into the page, so the new setting takes effect only after
                // the refresh listener reloads it.
                mRefreshTxt.performClick();
            }
        });

        DebugSwitch injectSwitch = findViewById(R.id.layout_inject);
        mInjectChildLayout = findViewById(R.id.layout_inject_child);
        injectSwitch.setTitle("JS注入调试");
        injectSwitch.changeSwitch(JsInjector.getInstance().enableJsInject());
        injectSwitch.setSwitchListener(new DebugSwitch.OnSwitchListener() {
            @Override
            public void onSwitch(boolean isOpen) {
                JsInjector.getInstance().setJsInjectable(isOpen);
                buildInjectChild(isOpen);
            }
        });
        // Builds or hides the child switches to match the stored state when the dialog opens.
        buildInjectChild(JsInjector.getInstance().enableJsInject());

        DebugSwitch appMockSwitch = findViewById(R.id.layout_app_mock);
        appMockSwitch.setTitle("AppMock调试");
        appMockSwitch.changeSwitch(AppMockManager.getInstance().enable());
        appMockSwitch.setSwitchListener(new DebugSwitch.OnSwitchListener() {
            @Override
            public void onSwitch(boolean isOpen) {
                // Only stores the flag; unlike the other switches it does not trigger a refresh.
                AppMockManager.getInstance().setEnable(isOpen);
            }
        });

        TextView offlineTxt = findViewById(R.id.txt_offline);
        offlineTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty list shows a toast and keeps the menu open; otherwise the menu
                // closes and the list dialog opens.
                if (OfflineDebugInfo.pageOfflineList == null || OfflineDebugInfo.pageOfflineList.size() == 0) {
                    UIUtil.showShortToast(offlineTxt, "该页面未使用离线化");
                } else {
                    DebugDialog.this.dismiss();
                    new OfflineDebugDialog(getContext()).setOfflineInfo(OfflineDebugInfo.pageOfflineList).show();
                }
            }
        });

        TextView offlineGlobalTxt = findViewById(R.id.txt_offline_global);
        offlineGlobalTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugDialog.this.dismiss();
                new OfflineGlobalDialog(getContext()).show();
            }
        });

        TextView hideTxt = findViewById(R.id.txt_hide_debug);
        hideTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mHideTxtListener != null) {
                    // Dismisses before calling the listener, so the listener runs with the menu
                    // already gone.
                    DebugDialog.this.dismiss();
                    mHideTxtListener.onClick(view);
                }
            }
        });
    }

    public void setRefreshListener(View.OnClickListener refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setHideTxtListener(View.OnClickListener hideTxtListener) {
        mHideTxtListener = hideTxtListener;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    /**
     * Shows or hides the child switch area, and fills it the first time it is opened. Example:
     * turning injection on with three debug scripts adds three switches; turning it off and on
     * again only changes visibility, because the child count is no longer zero, so no duplicates
     * are added.
     */
    private void buildInjectChild(boolean isOpen) {
        mInjectChildLayout.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        List<KNBConfigEntity.DebugJsInject> jsInjects = JsInjector.getInstance().getDebugList();
        if (isOpen && mInjectChildLayout.getChildCount() == 0 && !jsInjects.isEmpty()) {
            for (final KNBConfigEntity.DebugJsInject inject : jsInjects) {
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // Margins set on layout params are in pixels, not dp.
                layoutParams.topMargin = 10;
                layoutParams.bottomMargin = 10;

                DebugSwitch injectSwitch = new DebugSwitch(getContext());
                injectSwitch.setLayoutParams(layoutParams);
                injectSwitch.setTitle(inject.label);
                // Each child's starting state comes from whether its labelId is currently enabled
                // in JsInjector.
                injectSwitch.changeSwitch(JsInjector.getInstance().enableInject(inject.labelId));
                injectSwitch.setSwitchListener(new DebugSwitch.OnSwitchListener() {
                    @Override
                    public void onSwitch(boolean isOpen) {
                        if (isOpen) {
                            JsInjector.getInstance().addInjectId(inject.labelId);
                        } else {
                            JsInjector.getInstance().removeInjectId(inject.labelId);
                        }

                        // Adding or removing a script id only matters after the page is reloaded,
                        // so this runs the refresh listener.
                        mRefreshTxt.performClick();
                    }
                });
                mInjectChildLayout.addView(injectSwitch);
            }
        }
    }
}
