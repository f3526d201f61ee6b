/*
 * Relays the AIData initialization-complete callback to a listener set through
 * setInitCompleteListener; while none is set, completion is dropped without effect.
 */
package com.meituan.android.common.aidata.lightblue;

import com.meituan.android.common.aidata.AIData;

public class AIDataInitCompleteImpl  implements AIData.InitCompleteCallback {

    private IAIDataInitCompleteListener mInitCompleteListener;

    @Override
    public void onComplete() {
        if (mInitCompleteListener != null) {
            mInitCompleteListener.onComplete();
        }
    }

    /**
     * Replacing the listener affects later onComplete calls only; passing null turns forwarding
     * off.
     */
    public void setInitCompleteListener(IAIDataInitCompleteListener initCompleteListener) {
        mInitCompleteListener = initCompleteListener;
    }
}
