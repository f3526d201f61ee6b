package com.meituan.android.privacy.locate.lifecycle;

/** An owner of location loaders that is handed the lifecycle which ends them. */
public interface b_2 {
    void a(c_2 lifecycle);
}
