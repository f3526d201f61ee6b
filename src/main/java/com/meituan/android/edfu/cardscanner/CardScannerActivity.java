/*
 * Hosts the scan screen. On creation it reads the config stored by CardScanManager.startScan and
 * adds one fragment chosen by the config's height value. It then forwards activity results with
 * request code 1000, and key presses, to that fragment. If no config was stored, it reports 1001
 * through the manager and closes at once.
 */
package com.meituan.android.edfu.cardscanner;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.react.uimanager.u;
import com.meituan.android.edfu.cardscanner.constants.ErrorMessages;
import com.meituan.android.pay.base.utils.debug.DebugLogger2;
import com.meituan.miscmonitor.MiscMonitor;
import com.meituan.retail.v.android.R;

import java.util.Objects;

public class CardScannerActivity extends AppCompatActivity {

    public Fragment fragment;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The trace is ended on both branches, so each begin has a matching end.
        MiscMonitor.beginTrace();
        // Only request code 1000 goes to the fragment; other codes, or a fragment not yet created,
        // fall back to the default handling.
        if (fragment != null && requestCode == 1000) {
            fragment.onActivityResult(requestCode, resultCode, data);
            MiscMonitor.endTrace();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            MiscMonitor.endTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_scan);

        // Opening this screen without a prior successful startScan leaves the config null, so the
        // error goes to the registered callback and the screen closes before any fragment is made.
        if (CardScanManager.getInstance().getConfig() == null) {
            CardScanManager.getInstance().notifyError(1001, ErrorMessages.getMessage(1001));
            finish();
            return;
        }

        int mode = CardScanManager.getInstance().getConfig().getHeight();

        // After recreation the fragment manager restores the tagged fragment, so looking it up
        // first avoids adding a second copy to the container.
        fragment = getSupportFragmentManager().findFragmentByTag("fragment_basecard");
        if (Objects.isNull(fragment)) {
            // 按识别模式创建扫码页
            fragment = u.q(mode);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fragment_container, fragment, "fragment_basecard");
            // commitAllowingStateLoss lets the add go through even after the state was saved, at
            // the cost of it possibly not being restored later.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        DebugLogger2.info("EdfuCardScanner_", "CardScannerActivity", "onDestroy");
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment fragment = this.fragment;
        // The fragment sees the key first. The event is consumed here only if the fragment
        // implements OnKeyDownListener and returns true; otherwise normal handling, such as back,
        // runs.
        if ((fragment instanceof OnKeyDownListener) && ((OnKeyDownListener) fragment).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
