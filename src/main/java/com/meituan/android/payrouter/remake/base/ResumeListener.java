package com.meituan.android.payrouter.remake.base;

/**
 * Told when the router page resumes.
 */
@NoUniquely
public interface ResumeListener {
    void onResume();
}
