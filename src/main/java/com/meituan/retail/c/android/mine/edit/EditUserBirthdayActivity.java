/*
 * Lets the user change their birthday with a date-picker dialog and sends the chosen date to the
 * user service. The caller starts the screen through start with the current birthday, which goes
 * into the intent extra. initViews reads that value, shows it, and opens the picker once on launch
 * and again on each tap. A picked date goes through validateBirthday; if it passes, saveBirthday
 * sends it and the screen closes once the response echoes a birthday back. Every method, and each
 * anonymous callback that has one, first asks PatchProxy whether to dispatch the call elsewhere,
 * and if so skips its own body.
 */
package com.meituan.retail.c.android.mine.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.android.mine.MineResource;
import com.meituan.retail.c.android.model.user.UserInfoResponse;
import com.meituan.retail.c.android.api.ApiClient;
import com.meituan.retail.c.android.network.api.UserService;
import com.meituan.retail.c.android.ui.base.ActionBarBuilder;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.retail.c.android.widget.datepicker.DatePickerBuilder;
import com.meituan.retail.c.android.widget.datepicker.DatePickerListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.Calendar;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class EditUserBirthdayActivity extends BaseActivity {
    /**
     * Consulted by the PatchProxy checks in every method of this class; the anonymous classes
     * below each declare their own field of the same name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Intent key shared by start, which writes it, and initViews, which reads it back, so both
     * must use this same constant.
     */
    private static final String EXTRA_BIRTHDAY = "extra_birthday";
    private TextView birthdayView;
    /**
     * The birthday received at launch; it is only used to preselect the picker's date and is not
     * updated after a save.
     */
    private String birthday;

    public EditUserBirthdayActivity() {
        // When PatchProxy.isSupport reports a redirect, accessDispatch handles the call; otherwise
        // the constructor does nothing more.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f751a7121ecc47f18065e7fb7ffe5692", 4611686018427387904L, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f751a7121ecc47f18065e7fb7ffe5692", new Class[0], void.class);
        }
    }

    /**
     * Entry point for other screens; the passed string is shown as is and later preselected in the
     * picker, so it should match the date format the picker uses.
     */
    public static void start(Activity activity, String birthday) {
        if (PatchProxy.isSupport(new Object[]{activity, birthday}, null, changeQuickRedirect, true, "d6e1b8ceba6c553c10d1dcb01e0795b2", 4611686018427387904L, new Class[]{Activity.class, String.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{activity, birthday}, null, changeQuickRedirect, true, "d6e1b8ceba6c553c10d1dcb01e0795b2", new Class[]{Activity.class, String.class}, void.class);
            return;
        }
        Intent intent = new Intent(activity, EditUserBirthdayActivity.class);
        intent.putExtra(EXTRA_BIRTHDAY, birthday);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "cf58a4759eb1bcac2bb0422d19c63f0f", 4611686018427387904L, new Class[]{Bundle.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "cf58a4759eb1bcac2bb0422d19c63f0f", new Class[]{Bundle.class}, void.class);
            return;
        }
        // The base class must finish its setup before the layout is set and views are looked up.
        super.onCreate(savedInstanceState);

        setContentView(MineResource.layout.activity_edit_birthday);
        initViews();
    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "4a9161a929a040c900c03e7d0ad36278", 4611686018427387904L, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "4a9161a929a040c900c03e7d0ad36278", new Class[0], void.class);
            return;
        }
        // getStringExtra returns null when the extra is missing, and that null is shown in the
        // view and passed on as the picker's selected date.
        birthday = getIntent().getStringExtra(EXTRA_BIRTHDAY);
        birthdayView = (TextView) findViewById(MineResource.id.tv_user_birthday);
        birthdayView.setText(birthday);
        // Open the picker right away once the view is laid out
        birthdayView.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "01421db9018e8789e90720452448bf10", 4611686018427387904L, new Class[0], void.class)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "01421db9018e8789e90720452448bf10", new Class[0], void.class);
                    return;
                }
                showDatePicker();
            }
        });
        // Taps reopen the same picker, so the user can pick again after an invalid date or after
        // cancelling.
        birthdayView.setOnClickListener(view -> handleClick(view));
    }

    /**
     * Uses if/else instead of an early return, with the same effect: the picker opens only when no
     * redirect applies.
     */
    private void handleClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "3b8e7f70ed9685777a8aaa5d2b9ec8e8", 4611686018427387904L, new Class[]{View.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "3b8e7f70ed9685777a8aaa5d2b9ec8e8", new Class[]{View.class}, void.class);
        } else {
            showDatePicker();
        }
    }

    @Override
    public void configureActionBar(ActionBarBuilder actionBarBuilder) {
        if (PatchProxy.isSupport(new Object[]{actionBarBuilder}, this, changeQuickRedirect, false, "c0e491aa6cda89534cb53e5d23eb0d0d", 4611686018427387904L, new Class[]{ActionBarBuilder.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{actionBarBuilder}, this, changeQuickRedirect, false, "c0e491aa6cda89534cb53e5d23eb0d0d", new Class[]{ActionBarBuilder.class}, void.class);
            return;
        }
        super.configureActionBar(actionBarBuilder);
        actionBarBuilder.setTitle(getString(MineResource.string.login_user_birthday_setting)).setShowBackButton(true);
    }

    private void showDatePicker() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "fcfc5cecbacdb47a7ebf9fa685886e09", 4611686018427387904L, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "fcfc5cecbacdb47a7ebf9fa685886e09", new Class[0], void.class);
            return;
        }
        // The picker offers years 1918 through 2019, styles its buttons and text, and preselects
        // the launch birthday; onDatePicked receives the chosen date both as numbers and as the
        // string that is validated and saved.
        new DatePickerBuilder(this, new DatePickerListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDatePicked(int year, int monthOfYear, int dayOfMonth, String date) {
                if (PatchProxy.isSupport(new Object[]{new Integer(year), new Integer(monthOfYear), new Integer(dayOfMonth), date}, this, changeQuickRedirect, false, "07d16844bb0192cad5ac1c7cce20fccf", 4611686018427387904L, new Class[]{int.class, int.class, int.class, String.class}, void.class)) {
                    PatchProxy.accessDispatch(new Object[]{new Integer(year), new Integer(monthOfYear), new Integer(dayOfMonth), date}, this, changeQuickRedirect, false, "07d16844bb0192cad5ac1c7cce20fccf", new Class[]{int.class, int.class, int.class, String.class}, void.class);
                    return;
                }
                // Only the string form of the date is checked and sent; a rejected date shows a
                // toast and leaves the picker closed until the next tap.
                if (validateBirthday(date)) {
                    saveBirthday(date);
                } else {
                    ToastUtils2.show(getString(MineResource.string.login_user_birthday_isvalid));
                }
            }
        }).setConfirmText(getResources().getString(MineResource.string.user_pick_birthday_confirm)).setCancelText(getString(MineResource.string.user_pick_birthday_cancel)).setButtonTextSize(16).setContentTextSize(25).setCancelColor(getResources().getColor(MineResource.color.RGB_999999)).setConfirmColor(getResources().getColor(MineResource.color.RGB_8F5E3C)).setMinYear(1918).setMaxYear(2019).setSelectedDate(birthday).build().show(this);
    }

    // A birthday is valid only if it is not later than today
    private boolean validateBirthday(String birthday) {
        if (PatchProxy.isSupport(new Object[]{birthday}, this, changeQuickRedirect, false, "6b804d2f3a55b2d69fa92bc4e78e0b7b", 4611686018427387904L, new Class[]{String.class}, boolean.class)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{birthday}, this, changeQuickRedirect, false, "6b804d2f3a55b2d69fa92bc4e78e0b7b", new Class[]{String.class}, boolean.class);
        }
        // Expects a year-month-day string split on hyphens; the parts are compared as numbers, so
        // a leading zero in "03" still equals 3.
        String[] result = birthday.split("-");
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so one is added to compare it with the picked month,
        // which counts from one.
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DATE);
        // Compares year, then month, then day. With today as 2019-03-10: "2018-12-31" passes on
        // the year; "2019-02-28" passes on the month; "2019-03-10" passes on an equal day;
        // "2019-03-11" fails because 11 > 10.
        if (Integer.valueOf(result[0]) <= currentYear) {
            if (Integer.valueOf(result[0]) < currentYear) {
                return true;
            } else if (Integer.valueOf(result[1]) <= currentMonth) {
                if (Integer.valueOf(result[1]) < currentMonth) {
                    return true;
                } else if (Integer.valueOf(result[2]) <= currentDay) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The request is sent with the account token, and its response is handled on the main thread.
     */
    private void saveBirthday(String birthday) {
        if (PatchProxy.isSupport(new Object[]{birthday}, this, changeQuickRedirect, false, "cabe754b5ab87de3b035c1e5e6015174", 4611686018427387904L, new Class[]{String.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{birthday}, this, changeQuickRedirect, false, "cabe754b5ab87de3b035c1e5e6015174", new Class[]{String.class}, void.class);
            return;
        }
        String token = RetailAccountManager.getInstance().getToken();
        // observeOn moves the callbacks to the main thread because they touch views and call
        // finish; bindUntilEvent drops the subscription when the activity is destroyed, so a late
        // response does not reach a destroyed screen.
        ApiClient.getInstance().create(UserService.class).updateBirthday(token, birthday).observeOn(AndroidSchedulers.mainThread()).compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Subscriber<Object>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onNext(Object o) {
                        // The response object is cast straight to UserInfoResponse; a value of
                        // another type would throw here.
                        handleUserInfo((UserInfoResponse) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed request shows a fixed failure toast and keeps the screen open,
                        // so the user can tap and pick again.
                        ToastUtils2.show("生日保存失败，请重试");
                    }

                    public void handleUserInfo(UserInfoResponse user) {
                        if (PatchProxy.isSupport(new Object[]{user}, this, changeQuickRedirect, false, "3280ae2e8f8c0a88930f1fa42318fc8c", 4611686018427387904L, new Class[]{UserInfoResponse.class}, void.class)) {
                            PatchProxy.accessDispatch(new Object[]{user}, this, changeQuickRedirect, false, "3280ae2e8f8c0a88930f1fa42318fc8c", new Class[]{UserInfoResponse.class}, void.class);
                            return;
                        }

                        // The screen updates and closes only when the response carries a non-empty
                        // birthday; a null response, missing exinfo or empty birthday leaves the
                        // screen open with no message.
                        if (user != null && user.exinfo != null && !TextUtils.isEmpty(user.exinfo.birthday)) {
                            birthdayView.setText(user.exinfo.birthday);
                            // The text is set just before closing, so the new value on this screen
                            // is only briefly visible.
                            finish();
                        }
                    }
                });
    }
}
