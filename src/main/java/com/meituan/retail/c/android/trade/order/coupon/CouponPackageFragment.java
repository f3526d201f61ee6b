/*
 * Hosts the coupon package screen and turns its outcome into an activity result. onViewCreated
 * builds a CouponPresenter from the host activity's intent extras and a CouponViewImpl bound to
 * the root view, then starts it; onDestroyView stops it. The presenter drives the page through
 * CouponViewImpl, which toggles a loading view, shows coupons, or shows a toast. Every outcome
 * ends in setResultAndFinish, which closes the host activity. A dismissed coupon dialog gives 0,
 * an empty coupon list gives 1, and a toast gives -1 after a delay.
 */
package com.meituan.retail.c.android.trade.order.coupon;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.retail.c.android.AppContext;
import com.meituan.retail.c.android.model.coupon.UserCoupon;
import com.meituan.retail.c.android.model.coupon.UserCouponItem;
import com.meituan.retail.c.android.trade.TradeResources;
import com.meituan.retail.c.android.trade.message.Message;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.retail.c.android.widget.dialog.AlertDialogBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

/**
 * Most methods begin with a PatchProxy guard; when it reports a replacement, accessDispatch runs
 * that and the body is skipped.
 */
public class CouponPackageFragment extends Fragment {
    public static ChangeQuickRedirect quickRedirect;
    private CouponPresenter presenter;

    /**
     * Static helper the anonymous listeners and the inner view class call to reach the private
     * setResultAndFinish.
     */
    public static void finishFragment(CouponPackageFragment fragment, int result) {
        fragment.setResultAndFinish(result);
    }

    public static void showCouponsIn(CouponPackageFragment fragment, UserCoupon coupon) {
        fragment.showCoupons(coupon);
    }

    public CouponPackageFragment() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "baf17ba3fcaa9d86d5ed7f5796a0524c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "baf17ba3fcaa9d86d5ed7f5796a0524c", new Class[0], Void.TYPE);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, quickRedirect, false, "f000b36f13fcc8b6de16ee7301cfd415", 4611686018427387904L, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class) ? (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, quickRedirect, false, "f000b36f13fcc8b6de16ee7301cfd415", new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class) : inflater.inflate(TradeResources.Layout2.trade_fragment_coupon_package, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{view, savedInstanceState}, this, quickRedirect, false, "e412fda88894afba665cf27082d03a00", 4611686018427387904L, new Class[]{View.class, Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view, savedInstanceState}, this, quickRedirect, false, "e412fda88894afba665cf27082d03a00", new Class[]{View.class, Bundle.class}, Void.TYPE);
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // Extras come from the host activity's intent rather than this fragment's arguments, so
        // the launcher's extras such as key_coupon_package_id reach the presenter.
        this.presenter = new CouponPresenter(getActivity().getIntent().getExtras(), new CouponViewImpl(view));
        this.presenter.start();
    }

    @Override
    public void onDestroyView() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "cd050c7475a604d8e005774fbbc110c8", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "cd050c7475a604d8e005774fbbc110c8", new Class[0], Void.TYPE);
            return;
        }
        super.onDestroyView();
        // Stopped in onDestroyView, matching the start in onViewCreated, so the presenter is bound
        // only while the view exists.
        this.presenter.stop();
    }

    private void setResultAndFinish(int result) {
        if (PatchProxy.isSupport(new Object[]{new Integer(result)}, this, quickRedirect, false, "c2922bd9eb9913707720a941fbe2e498", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(result)}, this, quickRedirect, false, "c2922bd9eb9913707720a941fbe2e498", new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        FragmentActivity activity = getActivity();
        // A detached fragment has no activity, and then nothing is set or finished.
        if (activity != null) {
            // Only result 0 maps to -1 (RESULT_OK); any other value gives 0 (RESULT_CANCELED). The
            // raw value always goes in key_coupon_package_result. For example, the toast path
            // passes -1, which gives RESULT_CANCELED with extra -1.
            activity.setResult(result == 0 ? -1 : 0, new Intent().putExtra("key_coupon_package_result", result));
            activity.finish();
            // Called right after finish with zero animations, so the screen closes without a
            // transition.
            activity.overridePendingTransition(0, 0);
        }
    }

    private void showCoupons(UserCoupon coupon) {
        if (PatchProxy.isSupport(new Object[]{coupon}, this, quickRedirect, false, "93e6078e295076d7940e2e3beeee8d53", 4611686018427387904L, new Class[]{UserCoupon.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{coupon}, this, quickRedirect, false, "93e6078e295076d7940e2e3beeee8d53", new Class[]{UserCoupon.class}, Void.TYPE);
            return;
        }
        List<UserCouponItem> list = coupon.getCoupons();
        // No dialog is shown once the host is gone or finishing, because it would need a live
        // window. In that case the activity is not finished from here either.
        if (getActivity() != null && !getActivity().isFinishing()) {
            // An empty coupon list shows an error alert. Its button dismisses the alert and
            // finishes with result 1, which becomes RESULT_CANCELED.
            if (list.isEmpty()) {
                new AlertDialogBuilder(getContext()).setMessage(TradeResources.StringRes.trade_order_coupon_package_error).setPositiveButton(TradeResources.StringRes.trade_dialog_sell_time_button, new DialogInterface.OnClickListener() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, quickRedirect, false, "cde394c671f4be7721fe4133f70ba2ad", 4611686018427387904L, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, quickRedirect, false, "cde394c671f4be7721fe4133f70ba2ad", new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                            return;
                        }
                        dialog.dismiss();
                        CouponPackageFragment.finishFragment(CouponPackageFragment.this, 1);
                    }
                }).show();
                return;
            }
            // Any dismissal of the coupon dialog, whatever closed it, finishes with result 0,
            // which becomes RESULT_OK.
            CouponDialog.show(getActivity(), coupon).setOnDismissListener(new DialogInterface.OnDismissListener() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onDismiss(@NonNull DialogInterface dialog) {
                    if (PatchProxy.isSupport(new Object[]{dialog}, this, quickRedirect, false, "03fb928f6f1a6eab492aa418e037e579", 4611686018427387904L, new Class[]{DialogInterface.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{dialog}, this, quickRedirect, false, "03fb928f6f1a6eab492aa418e037e579", new Class[]{DialogInterface.class}, Void.TYPE);
                    } else {
                        CouponPackageFragment.finishFragment(CouponPackageFragment.this, 0);
                    }
                }
            });
        }
    }

    private class CouponViewImpl implements CouponView {
        public static ChangeQuickRedirect quickRedirect;
        private View loadingView;

        public CouponViewImpl(View root) {
            if (PatchProxy.isSupport(new Object[]{CouponPackageFragment.this, root}, this, quickRedirect, false, "46634817dc38ac3a5633d11a439cb20e", 4611686018427387904L, new Class[]{CouponPackageFragment.class, View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{CouponPackageFragment.this, root}, this, quickRedirect, false, "46634817dc38ac3a5633d11a439cb20e", new Class[]{CouponPackageFragment.class, View.class}, Void.TYPE);
                return;
            }
            this.loadingView = root.findViewById(TradeResources.Id.view_loading);
        }

        @Override
        public void setLoading(boolean loading) {
            if (PatchProxy.isSupport(new Object[]{new Byte(loading ? (byte) 1 : 0)}, this, quickRedirect, false, "2dc43354a8304cc3a6751bd06557fb96", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Byte(loading ? (byte) 1 : 0)}, this, quickRedirect, false, "2dc43354a8304cc3a6751bd06557fb96", new Class[]{Boolean.TYPE}, Void.TYPE);
            } else {
                // GONE rather than INVISIBLE, so the hidden loading view takes no layout space.
                this.loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void showCoupon(@NonNull UserCoupon coupon) {
            if (PatchProxy.isSupport(new Object[]{coupon}, this, quickRedirect, false, "bf2858be42f53cbbd453afeff522abdd", 4611686018427387904L, new Class[]{UserCoupon.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{coupon}, this, quickRedirect, false, "bf2858be42f53cbbd453afeff522abdd", new Class[]{UserCoupon.class}, Void.TYPE);
            } else {
                // Goes through the outer fragment's static helper to reach its private
                // showCoupons.
                CouponPackageFragment.showCouponsIn(CouponPackageFragment.this, coupon);
            }
        }

        @Override
        public void showToast(Message message) {
            if (PatchProxy.isSupport(new Object[]{message}, this, quickRedirect, false, "9ed70410dae42c6bb206844b20ae593a", 4611686018427387904L, new Class[]{Message.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{message}, this, quickRedirect, false, "9ed70410dae42c6bb206844b20ae593a", new Class[]{Message.class}, Void.TYPE);
                return;
            }
            // The toast lasts 2500 ms, and the finish below is posted with the same delay, so the
            // screen closes once the message has been shown.
            ToastUtils2.show(message.getText(), 2500);
            AppContext.getHandler().postDelayed(new Runnable() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "3b1217dff3a8c254eccfa4b9fe43c110", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "3b1217dff3a8c254eccfa4b9fe43c110", new Class[0], Void.TYPE);
                    } else {
                        // Finishes with -1, which maps to RESULT_CANCELED. If the fragment has
                        // been detached by then, setResultAndFinish finds no activity and does
                        // nothing.
                        CouponPackageFragment.finishFragment(CouponPackageFragment.this, -1);
                    }
                }
            }, 2500L);
        }
    }
}
