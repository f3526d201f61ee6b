package com.meituan.retail.c.android.app.mmp;

import com.meituan.retail.elephant.initimpl.router.action.e;

/** /mmp_inside: the mini program opened from inside the app, as /mmp opens it. */
public class g extends e {
}
