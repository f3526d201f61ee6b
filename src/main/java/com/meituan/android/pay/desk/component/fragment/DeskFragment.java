package com.meituan.android.pay.desk.component.fragment;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.meituan.android.common.weaver.impl.NetworkUtils;
import com.meituan.android.paybase.dialog.PayDialog;

/**
 * The desk's benefits page (新权益聚合页), the page that lists the order's discounts: entryPage
 * names the page it was entered from. Its confirm dialog is DeskFragmentCallback, whose confirm
 * button (DialogClickListener, action 0) reports under the page's id and closes the dialog.
 */
public class DeskFragment extends Fragment {

    /** The cashier home page, as entryPage names it. */
    public static final String ENTRY_CASHIER_HOME = "收银台首页";

    public String entryPage = "";

    /**
     * The page's report id: c_PJmoK when it was entered from the cashier home page, c_sjk32ngz
     * otherwise, as the page's discount list (DiscountDetailAdapter) reports.
     */
    public static String getPageId(DeskFragment fragment) {
        return TextUtils.equals(fragment.entryPage, ENTRY_CASHIER_HOME) ? "c_PJmoK" : "c_sjk32ngz";
    }

    /** The benefits page's confirm dialog. */
    public static class DeskFragmentCallback extends PayDialog {

        public final DeskFragment deskFragment;

        public DeskFragmentCallback(Context context, DeskFragment deskFragment) {
            super(context);
            this.deskFragment = deskFragment;
        }

        /** The page's reports carry the id of the activity the page sits on. */
        public String getAnalyseContext() {
            return NetworkUtils.getUniqueId(deskFragment.getActivity());
        }

        /** The dialog's other button (ActionClickListener, kind 1) closes it without a report. */
        public static void handleClick(DeskFragmentCallback callback) {
            callback.dismiss();
        }
    }
}
