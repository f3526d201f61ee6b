/*
 * Loads the current store's boards of a fixed type through the model and maps the outcome onto the
 * view. loadData shows loading first. A success with at least one item shows content and then the
 * data. An answer with no items shows the error view, and a failed request passes its response to
 * the view.
 */
package com.meituan.retail.c.android.newhome.components.board;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.network.NetworkCallback;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.newhome.model.leaderboard.LeaderBoardData;
import com.meituan.retail.c.android.poi.PoiManager;

/**
 * Loads the app's store's leaderboards of the page's type: boards to show, the empty view when
 * the answer holds none, or the failed request.
 */
public class LeaderBoardPresenter implements LeaderBoardContract.Presenter {
    private final LeaderBoardContract.View view;
    private final LeaderBoardModel model;
    private final int boardType;

    public LeaderBoardPresenter(LeaderBoardContract.View view, LeaderBoardModel model, int boardType) {
        this.view = view;
        this.model = model;
        this.boardType = boardType;
    }

    @Override
    public void loadData() {
        view.showLoading();
        // The store id is read at each load, so a store switch between calls is picked up by the
        // next load.
        model.load(PoiManager.getInstance().getPoiId(), boardType, new NetworkCallback<LeaderBoardData, ResponseError>() {
            @Override
            public void onSuccess(@Nullable LeaderBoardData data) {
                // Null data, a null item list and an empty item list all count as no board.
                if (data == null || data.itemList == null || data.itemList.isEmpty()) {
                    view.showError();
                    return;
                }
                view.showContent();
                view.showBoardData(data);
            }

            @Override
            public void onFailure(@NonNull NetworkResponse<ResponseError> response) {
                view.showRequestError(response);
            }
        });
    }
}
