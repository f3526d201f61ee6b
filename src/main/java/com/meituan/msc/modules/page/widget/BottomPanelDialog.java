/*
 * Dialog that docks at the bottom of the screen and uses the scaled window width when the engine
 * has scaling enabled for the page. The scaling check in show reads the engine field, so an engine
 * set through setEngine only affects later calls to show. show and dismiss catch exceptions and
 * only print their stack trace.
 */
package com.meituan.msc.modules.page.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.meituan.msc.common.utils.ScreenScaleUtils;
import com.meituan.msc.common.utils.ScreenUtils;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.retail.v.android.R;

/**
 * 从底部弹出的 dialog
 */
public class BottomPanelDialog extends Dialog {

  public Context context;
  public MSCEngine engine;

  public BottomPanelDialog(Context context) {
    super(context, R.style.MSCBackgroundDialog);
    this.context = context;
  }

  @Override
  public final void dismiss() {
    try {
      super.dismiss();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public final void show() {
    Window window = this.getWindow();
    if (window != null) {
      WindowManager.LayoutParams layoutParams = window.getAttributes();

      Activity ctx = null;
      if (context instanceof Activity) {
        ctx = (Activity) context;
      }

      // The scaled width applies only when the context is an Activity; otherwise ctx stays null
      // and is passed as null to the visible-width helper.
      if (ctx != null && ScreenScaleUtils.isScaleEnabledForPage(engine, null)) {
        layoutParams.width = ScreenScaleUtils.getCachedOrComputedWindowWidth(ctx);
      } else {
        layoutParams.width = ScreenUtils.getVisibleWidth(ctx, null);
      }

      layoutParams.gravity = Gravity.BOTTOM;
      window.setAttributes(layoutParams);
    }
    try {
      // The dialog is shown only for an Activity context that is not finishing; any other context
      // leaves it hidden even though its window attributes were already set.
      if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
        super.show();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void setEngine(MSCEngine engine) {
    this.engine = engine;
  }
}
