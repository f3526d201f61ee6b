/*
 * Shows an about screen whose layout depends on a tenant lookup for the current POI.
 * createCustomView caches the view references and starts the lookup. The callback runs on the main
 * thread, sets isPrivatePoi and calls updateUiFromCache. A private POI gets the mall section,
 * including an update row filled from an AppUpdate object deserialized from app storage. A failed
 * lookup gets the tenant section. Clicks go through onClick, which opens config-supplied web
 * pages, the update check or a reusable dialog, and hasNewVersion carries the cache result over to
 * the click path.
 */
package com.meituan.retail.c.android.mine.setting;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.app.android.AppContext;
import com.meituan.retail.c.android.api.ApiClient;
import com.meituan.retail.c.android.api.ReplyService;
import com.meituan.retail.c.android.bean.TenantInfo;
import com.meituan.retail.android.mine.R;
import com.meituan.retail.client.android.mine.utils.IoUtils;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.update.AppUpdate;
import com.meituan.retail.c.android.network.ApiCallback;
import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.report.Analytics;
import com.meituan.retail.c.android.ui.base.ActionBarBuilder;
import com.meituan.retail.c.android.ui.base.RetailBaseActivity;
import com.meituan.retail.c.android.utils.ApiUtils;
import com.meituan.retail.c.android.utils.JumpUtils;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.retail.c.android.widget.dialog.AlertDialogBuilder;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

import rx.android.schedulers.AndroidSchedulers;

public class AboutUsActivity extends RetailBaseActivity implements View.OnClickListener {

    private static final String MALL_AGREEMENT_URL_KEY = "MALL_AGREEMENT_URL";
    private static final String MALL_LICENSE_URL_KEY = "MALL_LICENSE_URL";
    private static final String MALL_REPORT_URL_KEY = "MALL_REPORT_URL";
    /**
     * Config URL values are appended directly after this prefix, so the page opens through the
     * in-app web route.
     */
    private static final String WEB_URL_PREFIX = AppContext.buildUri("web?url=");

    private TextView newVersionRedDot;
    private AlertDialog dialog;
    private View appUpdateLayout;
    private View mallLicenseLayout;
    private View mallAgreementLayout;
    private TextView appUpdateText;
    private TextView currentVersionText;
    /**
     * Set only in the private-POI branch, so it stays false whenever the tenant section is shown.
     */
    private boolean hasNewVersion;
    private AppUpdate appUpdate;

    private LinearLayout mallLayout;
    private LinearLayout tenantLayout;
    private TextView tenantLicenseView;
    private TextView tenantAgreementView;

    // Private POIs show the mall section, others the tenant section
    private boolean isPrivatePoi = false;

    @Override
    public View createCustomView() {
        View root = View.inflate(this, R.layout.activity_about_us, null);
        appUpdateLayout = root.findViewById(R.id.ll_app_update);
        appUpdateText = (TextView) root.findViewById(R.id.tv_app_update);
        currentVersionText = (TextView) root.findViewById(R.id.tv_current_version);
        mallLicenseLayout = root.findViewById(R.id.ll_mall_license);
        mallAgreementLayout = root.findViewById(R.id.ll_mall_agreement);
        newVersionRedDot = (TextView) root.findViewById(R.id.tv_new_version_red_dot);
        mallLayout = (LinearLayout) root.findViewById(R.id.ll_mine_mall);
        tenantLayout = (LinearLayout) root.findViewById(R.id.ll_mine_tenant);
        tenantLicenseView = (TextView) root.findViewById(R.id.tv_tenant_license);
        tenantAgreementView = (TextView) root.findViewById(R.id.tv_tenant_agreement);
        // The request starts before the root is returned, and its callback later reads the view
        // fields assigned above, so those lookups must come first.
        loadTenantInfo();
        return root;
    }

    /**
     * Runs only from the tenant callback. Click listeners are attached only to the section made
     * visible, so the rows of the hidden section never react.
     */
    private void updateUiFromCache() {
        if (!isPrivatePoi) {
            mallLayout.setVisibility(View.GONE);
            tenantLayout.setVisibility(View.VISIBLE);
            tenantLicenseView.setOnClickListener(this);
            tenantAgreementView.setOnClickListener(this);
        } else {
            mallLayout.setVisibility(View.VISIBLE);
            tenantLayout.setVisibility(View.GONE);
            appUpdateLayout.setOnClickListener(this);
            mallLicenseLayout.setOnClickListener(this);
            mallAgreementLayout.setOnClickListener(this);
            // The streams are declared outside the try so that finally can close whichever of them
            // was opened. A missing file or an unknown class is only logged, and appUpdate keeps
            // its earlier value, which is null on first use.
            ObjectInputStream ois = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(
                        new File(AppContext.getContext().getFilesDir(), "appupdate.bat"));
                ois = new ObjectInputStream(fis);
                appUpdate = (AppUpdate) ois.readObject();
                LogUtils.d("update", "read AppUpdate:" + appUpdate);
            } catch (IOException | ClassNotFoundException e) {
                LogUtils.e("update", "", e);
            } finally {
                IoUtils.closeQuietly((Closeable) ois);
                IoUtils.closeQuietly((Closeable) fis);
            }
            // All three conditions must hold. For example, isUpdated true with an empty appurl
            // gives false, which shows the no-new-version text and hides the red dot.
            hasNewVersion = appUpdate != null
                    && appUpdate.versioninfo.isUpdated
                    && !TextUtils.isEmpty(appUpdate.versioninfo.appurl);
            appUpdateText.setText(hasNewVersion ? R.string.setting_has_new_version_hint :
                    R.string.setting_no_new_version_hint);
            newVersionRedDot.setVisibility(hasNewVersion ? View.VISIBLE : View.GONE);
            // The installed version name is formatted into the string resource.
            currentVersionText.setText(getString(R.string.setting_current_version,
                    ApiUtils.getVersionName(this)));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void configureActionBar(ActionBarBuilder builder) {
        builder.setTitle(R.string.mine_about_us).setBackEnabled(true);
    }

    @Override
    public void onViewReady() {

    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // This id only gets a listener in the private-POI branch. The mall and tenant link rows
        // open the same two config keys, and only the mall rows report a click.
        if (id == R.id.ll_app_update) {
            onAppUpdateClicked();
        } else if (id == R.id.ll_mall_license) {
            Analytics.reportClick("b_zqxn8ltw");
            JumpUtils.jump(this, WEB_URL_PREFIX + AppContext.getConfig().getString(MALL_LICENSE_URL_KEY));
        } else if (id == R.id.ll_mall_agreement) {
            Analytics.reportClick("b_5yaeml8n");
            JumpUtils.jump(this, WEB_URL_PREFIX + AppContext.getConfig().getString(MALL_AGREEMENT_URL_KEY));
        } else if (id == R.id.tv_tenant_license) {
            JumpUtils.jump(this, WEB_URL_PREFIX + AppContext.getConfig().getString(MALL_LICENSE_URL_KEY));
        } else if (id == R.id.tv_tenant_agreement) {
            JumpUtils.jump(this, WEB_URL_PREFIX + AppContext.getConfig().getString(MALL_AGREEMENT_URL_KEY));
        }
    }

    /**
     * With an update pending, it jumps to the update-check route. Otherwise it builds the dialog
     * once on first tap and shows the same instance again later.
     */
    private void onAppUpdateClicked() {
        if (hasNewVersion) {
            JumpUtils.jump(this, "/updateCheck");
        } else {
            if (dialog == null) {
                dialog = new AlertDialogBuilder(this)
                        .setMessage(R.string.setting_no_new_version_hint)
                        .setPositiveButton(R.string.shopping_cart_i_know, null)
                        .create();
            }
            dialog.show();
        }
    }

    @NonNull
    @Override
    public String getCid() {
        // A fixed page identifier, returned non-null as the annotation requires.
        return "c_omyue6mg";
    }

    /**
     * The request is keyed by the current POI id. Results are moved to the main thread because
     * both callbacks change view visibility and listeners.
     */
    private void loadTenantInfo() {
        ApiClient.getInstance().create(ReplyService.class)
                .getTenantInfo(PoiManager.getInstance().getPoiId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<TenantInfo, ApiError>() {
                    @Override
                    public void onSuccess(@Nullable TenantInfo info) {
                        // A successful reply with no body changes nothing: the layout stays as
                        // inflated, with no listeners attached.
                        if (info != null) {
                            isPrivatePoi = info.privatePoi;
                            updateUiFromCache();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<ApiError> response) {
                        // Failure forces the tenant section, whatever the previous value was.
                        isPrivatePoi = false;
                        updateUiFromCache();
                    }
                });
    }

}
