package com.meituan.retail.c.android.app.mmp;

import com.meituan.retail.elephant.initimpl.router.action.MiniProgramAction;

/** /mmp_inside: the mini program opened from inside the app, as /mmp opens it. */
public class MiniProgramInsideAction extends MiniProgramAction {
}
