/*
 * Runs the root check through PayAsyncTask and stores the result in ReportParamsManager.
 */
package com.meituan.android.paybase.config;

import com.meituan.android.paybase.asynctask.PayAsyncTask;
import com.meituan.android.paybase.utils.ReportParamsManager;
import com.meituan.android.paybase.utils.SystemInfoUtils;

public final class ReportParamsTask extends PayAsyncTask<String, Void, Boolean> {
  @Override
  public final Boolean doInBackground(String[] strArr) {
    // The flag reads false while the check runs, until onPostExecute stores its result.
    ReportParamsManager.setRooted(false);
    return SystemInfoUtils.isRoot();
  }

  @Override
  public final void onPostExecute(Boolean bool) {
    ReportParamsManager.setRooted(bool);
  }
}
