/*
 * Fetches one store's leaderboards of one board type and hands the answer to the caller's
 * callback. Each load builds the request from the Service interface. The request runs on the I/O
 * scheduler, and its result arrives on the Android main thread, so callbacks may touch views.
 */
package com.meituan.retail.c.android.newhome.components.board;

import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.network.NetworkCallback;
import com.meituan.retail.c.android.network.Networks;
import com.meituan.retail.c.android.newhome.model.leaderboard.LeaderBoardData;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Path;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** A store's leaderboards of one type; answers arrive on the main thread. */
public class LeaderBoardModel {

    interface Service {
        /**
         * The store id and board type fill the path segments; no query parameters are sent.
         */
        @GET("api/c/poi/{poiId}/cboard/{boardType}")
        Observable<ApiResponse<LeaderBoardData, ResponseError>> getBoards(@Path("poiId") long poiId, @Path("boardType") int boardType);
    }

    public void load(long poiId, int boardType, NetworkCallback<LeaderBoardData, ResponseError> callback) {
        Networks.createService(Service.class).getBoards(poiId, boardType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }
}
