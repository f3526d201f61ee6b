/*
 * Hosts a phone-rebinding flow in one container view, swapping between a phone number screen, a
 * ticket screen, a phone input screen and a mobile screen. On a first launch with a logged-in
 * user, onResume puts the phone number screen in place. Callers move the flow forward with
 * showTicketFragment, showPhoneFragment or showMobileFragment, and each one replaces whatever
 * fragment is in the container. A back press from the device or the toolbar home item logs a click
 * event for the phone number or ticket screen before normal back handling runs. Every method first
 * offers the call to PatchProxy and skips its own body when a patch takes it.
 */
package com.meituan.passport.addifun.security.rebindphone;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.MenuItem;

import com.meituan.passport.BaseActivity;
import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.UserCenter;
import com.meituan.passport.addifun.AddifunResources;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.param.Phone;
import com.meituan.passport.utils.StatisticsWriter;
import com.meituan.passport.utils.Utils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public class RebindPhoneActivity extends BaseActivity {

    /**
     * 首次创建（而非被系统销毁后重建）时为 true。
     */
    private boolean isFreshStart;
    /**
     * Patch redirect checked by every PatchProxy.isSupport call in this class; while it accepts a
     * method, that method's own body does not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public RebindPhoneActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "843d5411067e2638be04936c1db242f2", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "843d5411067e2638be04936c1db242f2", new Class[0], Void.TYPE);
        } else {
            // Default until onCreate decides from the saved-state bundle; if a patch takes the
            // constructor, the field stays false until onCreate sets it.
            this.isFreshStart = true;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        boolean freshStart = false;
        if (PatchProxy.isSupport(new Object[]{bundle}, this, changeQuickRedirect, false, "e8b5bc830e815aa48f021e673feb659a", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, changeQuickRedirect, false, "e8b5bc830e815aa48f021e673feb659a", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(bundle);
        // A null bundle means no saved state, so this is a first creation; after a restore the
        // fragment manager brings back its own fragments and onResume must not add another.
        if (bundle == null) {
            freshStart = true;
        }
        this.isFreshStart = freshStart;
        setContentView(AddifunResources.layout.passport_activity_rebind_phone);
        // Without a logged-in user the flow cannot run, so the activity closes right after its
        // layout is set.
        if (!UserCenter.getInstance(this).isLogin()) {
            finish();
        }
    }

    @Override
    public void onResume() {
        boolean hasMobile = false;
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "3599f7d4f3854bf781cda6581450854f", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "3599f7d4f3854bf781cda6581450854f", new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        // Both checks are needed: isFreshStart skips restored instances, and the empty-container
        // test stops a second PhoneNumberFragment when onResume runs again, for example on return
        // from another screen.
        if (this.isFreshStart && getSupportFragmentManager().findFragmentById(AddifunResources.id.activity_container) == null) {
            User user = UserCenter.getInstance(this).getUser();
            // If the user record is null nothing is added and the container stays empty.
            if (user != null) {
                Object[] params = new Object[2];
                params[0] = "hasMobile";
                // Records as a page parameter whether the account already has a mobile: a null or
                // empty mobile gives hasMobile false, and any other value gives true.
                if (!TextUtils.isEmpty(user.mobile)) {
                    hasMobile = true;
                }
                params[1] = Boolean.valueOf(hasMobile);
                addPageParams(params);
                PhoneNumberFragment phoneNumberFragment = new PhoneNumberFragment();
                // commitAllowingStateLoss lets the swap go through even after state was saved, at
                // the cost of the change being dropped if the activity is later restored; the
                // class name serves as the fragment tag.
                getSupportFragmentManager().beginTransaction().replace(AddifunResources.id.activity_container, phoneNumberFragment, phoneNumberFragment.getClass().getName()).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Replaces the current screen with a TicketFragment; the three strings travel as arguments
     * under the keys requestCode, responseCode and ticket, which TicketFragment must read back by
     * those exact names.
     */
    public void showTicketFragment(String requestCode, String responseCode, String ticket) {
        if (PatchProxy.isSupport(new Object[]{requestCode, responseCode, ticket}, this, changeQuickRedirect, false, "af0bfefe0ff3b54d1840581efb28bec5", 4611686018427387904L, new Class[]{String.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{requestCode, responseCode, ticket}, this, changeQuickRedirect, false, "af0bfefe0ff3b54d1840581efb28bec5", new Class[]{String.class, String.class, String.class}, Void.TYPE);
            return;
        }
        TicketFragment ticketFragment = new TicketFragment();
        Bundle bundle = new Bundle();
        bundle.putString("requestCode", requestCode);
        bundle.putString("responseCode", responseCode);
        bundle.putString("ticket", ticket);
        ticketFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(AddifunResources.id.activity_container, ticketFragment, ticketFragment.getClass().getName()).commitAllowingStateLoss();
    }

    /**
     * Opens PhoneInputFragment through BasePassportFragment.putArgument, under the keys
     * phone_number and requestCode2, which the input fragment must read back.
     */
    public void showPhoneFragment(Phone phone, String requestCode) {
        if (PatchProxy.isSupport(new Object[]{phone, requestCode}, this, changeQuickRedirect, false, "7b4e4b28f6b670e5ce996a2a4d6fdd24", 4611686018427387904L, new Class[]{Phone.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{phone, requestCode}, this, changeQuickRedirect, false, "7b4e4b28f6b670e5ce996a2a4d6fdd24", new Class[]{Phone.class, String.class}, Void.TYPE);
            return;
        }
        BasePassportFragment phoneInputFragment = new PhoneInputFragment();
        phoneInputFragment.putArgument("phone_number", phone);
        phoneInputFragment.putArgument("requestCode2", requestCode);
        getSupportFragmentManager().beginTransaction().replace(AddifunResources.id.activity_container, phoneInputFragment, phoneInputFragment.getClass().getName()).commitAllowingStateLoss();
    }

    /**
     * mobile must be non-null, because its number and countryCode fields are read directly; they
     * reach MobileFragment as the mobile and countryCode arguments.
     */
    public void showMobileFragment(Mobile mobile) {
        if (PatchProxy.isSupport(new Object[]{mobile}, this, changeQuickRedirect, false, "0d1773abf10aec6ba9b2ffbc7511a7e0", 4611686018427387904L, new Class[]{Mobile.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{mobile}, this, changeQuickRedirect, false, "0d1773abf10aec6ba9b2ffbc7511a7e0", new Class[]{Mobile.class}, Void.TYPE);
            return;
        }
        MobileFragment mobileFragment = new MobileFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile.number);
        bundle.putString("countryCode", mobile.countryCode);
        mobileFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(AddifunResources.id.activity_container, mobileFragment, mobileFragment.getClass().getName()).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "dcbd38b2adf01003e7617708ed7e71a5", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "dcbd38b2adf01003e7617708ed7e71a5", new Class[0], Void.TYPE);
            return;
        }
        // Only the first fragment in the manager's list is examined; a null or empty list, or any
        // other fragment type, skips logging and goes straight to the normal back handling.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            if (fragments.get(0) instanceof PhoneNumberFragment) {
                StatisticsWriter.writeModelClick2(fragments.get(0), "b_v6mofvjd", "c_submkp3u");
            } else if (fragments.get(0) instanceof TicketFragment) {
                StatisticsWriter.writeModelClick2(fragments.get(0), "b_mbz8dkhm", "c_6hxo0re9");
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "5a2d2cdc1750815c455aac79e286c60b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "5a2d2cdc1750815c455aac79e286c60b", new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
        // Utils.releaseActivity runs on every pause, not only when finishing, so it also runs when
        // another screen covers this one.
        Utils.releaseActivity(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (PatchProxy.isSupport(new Object[]{menuItem}, this, changeQuickRedirect, false, "35138a1bb1cd7335bc81c8f4c016263d", 4611686018427387904L, new Class[]{MenuItem.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{menuItem}, this, changeQuickRedirect, false, "35138a1bb1cd7335bc81c8f4c016263d", new Class[]{MenuItem.class}, Boolean.TYPE)).booleanValue();
        }
        switch (menuItem.getItemId()) {
            // The toolbar home item takes the same path as the device back key, including the
            // statistics in onBackPressed, and the event is reported as handled.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }
}
