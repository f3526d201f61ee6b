package com.dianping.live.live.mrn;

import com.dianping.live.live.mrn.list.MLiveListUtils$CHANNEL_TYPE;
import com.dianping.live.live.utils.NetWorkStateReceiver;
import com.dianping.live.report.LivePlayerStatusMonitor;
import com.sankuai.meituan.mtlive.player.library.view.PlayerView;

import java.util.List;

/**
 * A live page activity: the live it shows, its player with the player's view and status monitor,
 * and the network receivers of its player and pusher. A page that shows no live keeps the defaults.
 */
public interface LivePageHost {

    LivePlayerStatusMonitor getMLivePlayerStatusMonitor();

    default String getBiz() {
        return "";
    }

    default MLiveListUtils$CHANNEL_TYPE getChannelType() {
        return null;
    }

    default List<Integer> getCodes() {
        return null;
    }

    default String getLiveId() {
        return "";
    }

    default NetWorkStateReceiver getPlayerNetWorkStateReceiver() {
        return null;
    }

    default void setPlayerNetWorkStateReceiver(NetWorkStateReceiver receiver) {
    }

    default NetWorkStateReceiver getPusherNetWorkStateReceiver() {
        return null;
    }

    default void setPusherNetWorkStateReceiver(NetWorkStateReceiver receiver) {
    }

    default PlayerView getPlayerView() {
        return null;
    }

    default int getRetCode() {
        return 1;
    }

    default long getStartTime() {
        return 0;
    }

    default LivePlayer getmLivePlayer() {
        return null;
    }

    default void setmLivePlayer(LivePlayer player) {
    }

    default boolean isPlaying() {
        return false;
    }

    default void release() {
    }
}
