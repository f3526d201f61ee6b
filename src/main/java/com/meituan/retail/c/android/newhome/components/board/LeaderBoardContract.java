/*
 * The contract between a leaderboard page and its presenter: the presenter's loadData moves the
 * view to loading, then to board content, the empty view or a failed request.
 */
package com.meituan.retail.c.android.newhome.components.board;

import android.support.annotation.NonNull;

import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.newhome.model.leaderboard.LeaderBoardData;

/** The leaderboard page and its loader. */
public interface LeaderBoardContract {

    interface View {
        void showBoardData(@NonNull LeaderBoardData data);

        void showContent();

        void showLoading();

        /** The answer holds no board. */
        void showError();

        /**
         * Called when the request itself fails, with the failed response.
         */
        void showRequestError(NetworkResponse<ResponseError> response);
    }

    interface Presenter {
        void loadData();
    }
}
