package com.meituan.android.privacy.impl.permission;

import android.app.Activity;
import android.view.View;

/**
 * Base of the permission-guard dialog screens: the dialog and its mask stay INVISIBLE until their
 * show animations start (DialogViewShowListener, ViewShowOnAnimStartListener).
 */
public abstract class PermissionGuardDialogBaseAct extends Activity {

    public View dialogView;
    public View maskView;
}
