/*
 * Headless fragment that launches an activity for a result. When the request code matches, it
 * hands the returned Intent to a callback, and it then removes itself from its activity.
 */
package com.sankuai.titans.widget.getresult;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class GetResultFragment extends Fragment {

    /**
     * Starts at -1, so no result can match until startActivityGetResult records a code.
     */
    private int mRequestCode = -1;
    private IGetResultCallback mCallback;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == mRequestCode && mCallback != null) {
            mCallback.handleResult(data);
        }
        // Removal runs for every result delivered, matching or not, so each fragment serves one
        // request. getActivity is null once the fragment is detached.
        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            fragmentManager.beginTransaction().remove(this).commit();
            fragmentManager.executePendingTransactions();
        }
    }

    public void startActivityGetResult(Intent intent, int requestCode, IGetResultCallback callback) {
        startActivityForResult(intent, requestCode);
        this.mRequestCode = requestCode;
        this.mCallback = callback;
    }
}
