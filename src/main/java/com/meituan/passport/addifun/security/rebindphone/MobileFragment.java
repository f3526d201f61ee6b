package com.meituan.passport.addifun.security.rebindphone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.R;

/**
 * Last step of rebinding: shows the number the account is now bound to (arguments "mobile" and
 * "countryCode"). Done closes the screen with RESULT_OK.
 */
public class MobileFragment extends BasePassportFragment {

    @Override
    public int getLayoutId() {
        return R.layout.passport_fragment_rebind_mobile;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        Bundle arguments = getArguments() == null ? new Bundle() : getArguments();
        ((TextView) view.findViewById(R.id.passport_rebind_new_mobile_text)).setText(getString(R.string.passport_rebind_success,
                arguments.getString("countryCode"), arguments.getString("mobile")));
        view.findViewById(R.id.passport_rebind_done).setOnClickListener(v -> {
            Activity activity = getActivity();
            if (activity != null) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        });
    }
}
