package com.meituan.retail.c.android.trade.ui.blg.entrance;

import com.meituan.retail.c.android.webview.RetailCaptureActivity;

/**
 * The self-checkout entrance (route /selfshopping/launch, opened by BlgCaptureAction for
 * /blg/capture): the scanner under the self-checkout name. The tables guard it with the camera
 * permission as they guard /scancode/launch, and the scanner already opens each scanned page with
 * BlgGoodsDialogActivity's request code and closes on that page's result, so it is that screen.
 */
public class BlgEntranceActivity extends RetailCaptureActivity {
}
