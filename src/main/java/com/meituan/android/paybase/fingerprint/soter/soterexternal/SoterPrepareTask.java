/*
 * Runs a one-shot background preparation for an alias. start creates an a_2 helper and executes
 * the task, doInBackground returns that helper's d result, and onPostExecute hands the
 * SoterTaskResult to SoterResultHandler.
 */
package com.meituan.android.paybase.fingerprint.soter.soterexternal;

import android.content.Context;

import com.alipay.sdk.m.p.a_2;
import com.meituan.android.paybase.asynctask.ModernAsyncTask;
import com.meituan.android.paybase.asynctask.PayAsyncTask;
import com.meituan.android.paybase.fingerprint.soter.SoterResultHandler;

/**
 * Soter 系统的初始化任务单独类
 */
public final class SoterPrepareTask extends PayAsyncTask {

    public a_2 keyHelper;
    public Context appContext;
    public String alias;

    public SoterPrepareTask(Context context, String alias) {
        this.appContext = context.getApplicationContext();
        this.alias = alias;
    }

    public final void start() {
        // The task can run only once; if it is already running or finished, start returns without
        // doing anything.
        if (this.getStatus() != ModernAsyncTask.Status.PENDING) {
            return;
        }
        // keyHelper must be set before exe, since doInBackground reads it.
        keyHelper = new a_2(alias);
        this.exe();
    }

    @Override
    public final Object doInBackground(Object[] params) {
        if (appContext != null) {
            return keyHelper.d(appContext);
        } else {
            // Without a context, the result is code 1 with the alias as its message.
            return new SoterTaskResult(1, alias);
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        // The cast requires doInBackground to return a SoterTaskResult; any other type throws
        // ClassCastException.
        SoterTaskResult result = (SoterTaskResult) obj;
        super.onPostExecute(result);
        SoterResultHandler.handleResult(result);
    }
}
