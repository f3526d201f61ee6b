/*
 * Wraps a LivePlayer and a VodPlayer behind one BasePlayer and routes calls between them. Setup
 * calls go to both players so either one is ready: data source, headers, listeners, options, mute,
 * decode and render settings. Playback calls and the callback go only to the player chosen by the
 * last startPlay. startPlay picks the live player for SDK types 0, 1 and 5 and the VOD player for
 * any other type, then gives it the saved render view before starting.
 */
package com.sankuai.meituan.mtlive.player.mlvb;

import android.content.Context;

import com.sankuai.meituan.mtlive.player.library.BasePlayer;
import com.sankuai.meituan.mtlive.player.library.ErrorListener;
import com.sankuai.meituan.mtlive.player.library.StateListener;
import com.sankuai.meituan.mtlive.player.library.listener.PlayerCallback;
import com.sankuai.meituan.mtlive.player.library.listener.PlayerEventListener;
import com.sankuai.meituan.mtlive.player.library.view.PlayerView;

import java.util.HashMap;

public class MTTxPlayer extends BasePlayer {

    private BasePlayer livePlayer;

    private BasePlayer vodPlayer;

    /**
     * This is false until startPlay sets it, so getActivePlayer returns the VOD player before the
     * first start.
     */
    private boolean useLive;

    /**
     * The view is kept so startPlay can attach it to whichever player it picks, because
     * setRenderView only reaches the player that is active when it is called.
     */
    private PlayerView renderView;

    public MTTxPlayer(Context context, int playerType) {
        super(context);
        livePlayer = new LivePlayer(context, playerType);
        vodPlayer = new VodPlayer(context, playerType);
    }

    private BasePlayer getActivePlayer() {
        if (useLive) {
            return livePlayer;
        }
        return vodPlayer;
    }

    @Override
    public void setDataSource(String url) {
        livePlayer.setDataSource(url);
        vodPlayer.setDataSource(url);
    }

    @Override
    public void setHeaders(HashMap<String, String> headers) {
        vodPlayer.setHeaders(headers);
        livePlayer.setHeaders(headers);
    }

    @Override
    public void setEventListener(PlayerEventListener playerEventListener) {
        // Only this setter also stores the listener in the base class.
        super.setEventListener(playerEventListener);
        livePlayer.setEventListener(playerEventListener);
        vodPlayer.setEventListener(playerEventListener);
    }

    @Override
    public void setOption(String key,int value) {
        vodPlayer.setOption(key,value);
        livePlayer.setOption(key,value);
    }

    @Override
    public void setOptions(HashMap<String, Object> options) {
        vodPlayer.setOptions(options);
        livePlayer.setOptions(options);
    }

    @Override
    public void setRenderView(PlayerView playerView) {
        renderView = playerView;
        getActivePlayer().setRenderView(renderView);
    }

    @Override
    public void setStateListener(StateListener stateListener) {
        livePlayer.setStateListener(stateListener);
        vodPlayer.setStateListener(stateListener);
    }

    @Override
    public int startPlay(String url, int playerSDKType) {
        // For example, type 5 selects livePlayer and type 2 selects vodPlayer.
        useLive = playerSDKType == 1 || playerSDKType == 0 || playerSDKType == 5;
        // The view is attached again on every start, because the chosen player may differ from the
        // one that was active when setRenderView ran.
        getActivePlayer().setRenderView(renderView);
        getActivePlayer().startPlay(url, playerSDKType);
        // Returns 0 whatever the inner startPlay returns.
        return 0;
    }

    @Override
    public int stopPlay(boolean clearLastFrame) {
        // Stops only the player picked by the last startPlay, or the VOD player if startPlay has
        // not run.
        getActivePlayer().stopPlay(clearLastFrame);
        return 0;
    }

    @Override
    public void setErrorListener(ErrorListener errorListener) {
        livePlayer.setErrorListener(errorListener);
        vodPlayer.setErrorListener(errorListener);
    }

    @Override
    public boolean enableHardwareDecode(boolean enable) {
        livePlayer.enableHardwareDecode(enable);
        vodPlayer.enableHardwareDecode(enable);
        // Both players receive the setting, their return values are ignored, and the result is
        // always false.
        return false;
    }

    @Override
    public void release() {
        // Releases both players, including the one that was never started.
        livePlayer.release();
        vodPlayer.release();
    }

    @Override
    public void setMute(boolean mute) {
        livePlayer.setMute(mute);
        vodPlayer.setMute(mute);
    }

    @Override
    public void setRenderMode(int mode) {
        livePlayer.setRenderMode(mode);
        vodPlayer.setRenderMode(mode);
    }

    @Override
    public void setRenderRotation(int rotation) {
        livePlayer.setRenderRotation(rotation);
        vodPlayer.setRenderRotation(rotation);
    }

    @Override
    public void setCallback(PlayerCallback playerCallback) {
        // Reaches only the player active at call time, so calling it before or after startPlay
        // decides which player receives the callback.
        getActivePlayer().setCallback(playerCallback);
    }

    @Override
    public boolean isPlaying() {
        // Reports the state of the active player only, not of both.
        return getActivePlayer().isPlaying();
    }

    @Override
    public void pause() {
        getActivePlayer().pause();
    }

    @Override
    public void resume() {
        getActivePlayer().resume();
    }

    @Override
    public void seek(int time) {
        getActivePlayer().seek(time);
    }
}
