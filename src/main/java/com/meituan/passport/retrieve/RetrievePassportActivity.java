/*
 * Activity with no screen of its own that either starts minor mode or opens the password-retrieval
 * web page, depending on the extra_command_key extra. Any command other than OPEN_MINOR_MODE takes
 * the web page path, including the OPEN_PWD_PAGE value set by launch. That path passes the phone
 * number and country code on, then finishes at once.
 */
package com.meituan.passport.retrieve;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.meituan.passport.utils.LoginUtils;
import com.meituan.passport.utils.Utils;

import java.util.HashMap;

public class RetrievePassportActivity extends AppCompatActivity {

    /**
     * The district argument travels as the countryCode extra.
     */
    public static void launch(Context context, String phoneNumber, String district) {
        Intent intent = new Intent(context, RetrievePassportActivity.class);
        intent.putExtra("extra_command_key", "OPEN_PWD_PAGE");
        intent.putExtra("phoneNumber", phoneNumber);
        intent.putExtra("countryCode", district);
        context.startActivity(intent);
    }

    public String phoneNumber, countryCode;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // With no intent neither branch runs and the activity stays open.
        if (intent != null) {
            String command = intent.getStringExtra("extra_command_key");
            if (TextUtils.equals(command, "OPEN_MINOR_MODE")) {
                // A saved state means the activity is being recreated, so it finishes instead of
                // starting minor mode a second time.
                if (savedInstanceState == null) {
                    // Missing extras default to no delay and not selected.
                    long delayMillis = intent.getLongExtra("delayMillis", 0);
                    boolean isSelectedPeople = intent.getBooleanExtra("isSelectedPeople", false);
                    String peopleType = intent.getStringExtra("businessType");
                    Utils.prepareActivity(this);
                    LoginUtils.startMinorMode(this, delayMillis, isSelectedPeople, peopleType);
                } else {
                    finish();
                }
            } else {
                phoneNumber = intent.getStringExtra("phoneNumber");
                countryCode = intent.getStringExtra("countryCode");
                // Only non-empty values go into the map, so a null or blank phone number or
                // country code is left out of the page parameters.
                HashMap<String, String> map = new HashMap<>();
                if (!TextUtils.isEmpty(phoneNumber)) {
                    map.put("phoneNumber", phoneNumber);
                }
                if (!TextUtils.isEmpty(countryCode)) {
                    map.put("countryCode", countryCode);
                }
                Utils.openWebPage(this, "https://account.example/user/retrieve-password", map);
                finish();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


}
