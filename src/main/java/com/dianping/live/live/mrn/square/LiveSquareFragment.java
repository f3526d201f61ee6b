/*
 * Shows one live in the square's tab. onCreate reads the live's id and biz from the query of the
 * Intent stored under "intent" in the fragment's arguments. onCreateView builds a frame holding a
 * new PlayerView. The player the host hands in through setmLivePlayer is attached to that view,
 * whichever of the two comes first. The getters mirror LivePageHost's members and give the
 * reporting and network code the live's id, biz, status monitor, receivers and play state. release
 * frees the player and drops it.
 */
package com.dianping.live.live.mrn.square;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dianping.live.live.mrn.LivePlayer;
import com.dianping.live.live.mrn.list.MLiveListUtils$CHANNEL_TYPE;
import com.dianping.live.live.utils.NetWorkStateReceiver;
import com.dianping.live.report.LivePlayerStatusMonitor;
import com.sankuai.meituan.mtlive.player.library.view.PlayerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The square's live tab: the live that the page's link names (its liveId and biz) played in this
 * tab's player view. The host page hands the player in (setmLivePlayer).
 */
public class LiveSquareFragment extends Fragment {
    private String liveId = "";
    private String biz = "";
    /**
     * getCodes returns this list itself, not a copy, so whatever a caller adds stays in it.
     */
    private final List<Integer> codes = new ArrayList<>();
    private final LivePlayerStatusMonitor statusMonitor = new LivePlayerStatusMonitor();
    /**
     * Taken when the fragment object is constructed, not when it is shown.
     */
    private final long startTime = System.currentTimeMillis();
    private NetWorkStateReceiver playerNetWorkStateReceiver;
    private NetWorkStateReceiver pusherNetWorkStateReceiver;
    private PlayerView playerView;
    private LivePlayer mLivePlayer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, or without an Intent under "intent", liveId and biz stay empty
        // strings.
        Intent intent = getArguments() == null ? null : (Intent) getArguments().getParcelable("intent");
        Uri data = intent == null ? null : intent.getData();
        // isHierarchical guards getQueryParameter, which throws on opaque URIs such as "mailto:x".
        // valueOf turns a missing parameter into "".
        if (data != null && data.isHierarchical()) {
            liveId = valueOf(data.getQueryParameter("liveId"));
            biz = valueOf(data.getQueryParameter("biz"));
        }
    }

    private static String valueOf(String value) {
        return value == null ? "" : value;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        playerView = new PlayerView(inflater.getContext());
        root.addView(playerView);
        // Covers a player handed in before the view existed; setmLivePlayer covers the opposite
        // order.
        if (mLivePlayer != null) {
            mLivePlayer.attachView(playerView);
        }
        return root;
    }

    /** The live's report fields; withPlayState adds whether it plays. */
    public Map<String, Object> getReportParams(boolean withPlayState) {
        Map<String, Object> params = new HashMap<>();
        params.put("live_id", liveId);
        params.put("biz", biz);
        if (withPlayState) {
            // Read at call time: true only while a player is set and reports itself playing.
            params.put("is_playing", isPlaying());
        }
        return params;
    }

    public String getBiz() {
        return biz;
    }

    public MLiveListUtils$CHANNEL_TYPE getChannelType() {
        return MLiveListUtils$CHANNEL_TYPE.multiple;
    }

    public List<Integer> getCodes() {
        return codes;
    }

    public String getLiveId() {
        return liveId;
    }

    public LivePlayerStatusMonitor getMLivePlayerStatusMonitor() {
        return statusMonitor;
    }

    public NetWorkStateReceiver getPlayerNetWorkStateReceiver() {
        return playerNetWorkStateReceiver;
    }

    public void setPlayerNetWorkStateReceiver(NetWorkStateReceiver receiver) {
        playerNetWorkStateReceiver = receiver;
    }

    public NetWorkStateReceiver getPusherNetWorkStateReceiver() {
        return pusherNetWorkStateReceiver;
    }

    public void setPusherNetWorkStateReceiver(NetWorkStateReceiver receiver) {
        pusherNetWorkStateReceiver = receiver;
    }

    public PlayerView getPlayerView() {
        return playerView;
    }

    /** 0: the live's stream answered; 1 until then. */
    public int getRetCode() {
        // Started means startPlay ran and none of stop, prepare or release has run since. For
        // example, with no player set yet this gives 1.
        return mLivePlayer != null && mLivePlayer.isStarted() ? 0 : 1;
    }

    public long getStartTime() {
        return startTime;
    }

    public LivePlayer getmLivePlayer() {
        return mLivePlayer;
    }

    public void setmLivePlayer(LivePlayer player) {
        mLivePlayer = player;
        // Before onCreateView the view is null, so attaching waits until onCreateView runs.
        if (player != null && playerView != null) {
            player.attachView(playerView);
        }
    }

    public boolean isPlaying() {
        return mLivePlayer != null && mLivePlayer.isPlaying();
    }

    public void release() {
        if (mLivePlayer != null) {
            mLivePlayer.release();
            // Dropping the reference makes isPlaying false and getRetCode 1 afterwards. A second
            // release does nothing.
            mLivePlayer = null;
        }
    }
}
