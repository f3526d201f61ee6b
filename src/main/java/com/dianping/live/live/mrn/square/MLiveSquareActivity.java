/*
 * Hosts a two-page pager. Page 0 is a web fragment built from a configured URL, and page 1 is the
 * LiveSquareFragment that owns the live player. The field currentPageIndex, kept in step by the
 * pager listener, decides playback. Lifecycle callbacks, page switches and the player-ready check
 * start or keep the player only when page 1 is shown. Otherwise they stop it and publish a
 * countdown event with action 0. Most LivePageHost methods forward to liveFragment, which onCreate
 * builds before the pager so the adapter can hand it out.
 */
package com.dianping.live.live.mrn.square;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.dianping.live.init.DeviceInfo;
import com.dianping.live.lifecycle.app.LifecycleListener;
import com.dianping.live.lifecycle.app.LifecycleManager;
import com.dianping.live.live.mrn.LivePageHost;
import com.dianping.live.live.mrn.LivePlayer;
import com.dianping.live.live.mrn.list.MLiveListUtils$CHANNEL_TYPE;
import com.dianping.live.live.utils.LiveLog;
import com.dianping.live.live.utils.NetWorkStateReceiver;
import com.dianping.live.live.utils.horn.FFTOptimizationHornConfig;
import com.dianping.live.playerManager.PlayerManager;
import com.dianping.live.report.LivePlayerStatusMonitor;
import com.dianping.util.DimensionUtils;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.retail.v.android.R;
import com.sankuai.common.utils.StatusBarUtils;
import com.sankuai.titans.base.TitansFragment;
import com.sankuai.titans.protocol.services.IContainerAdapter;
import com.sankuai.titans.protocol.utils.PublishCenter;
import com.sankuai.titans.protocol.webcompat.jshost.OnActivityFinishListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称 : MLiveSquareActivity <br/>
 * 描述 : M广场和关注双Tab页
 */
public class MLiveSquareActivity extends AppCompatActivity implements LivePageHost {

    private static final String TAG = "MLiveSquareActivity";

    /**
     * Index of the selected pager page. It starts at 0 and becomes 1 as soon as initViewPager
     * selects page 1; isAttentionPage reads it.
     */
    private int currentPageIndex = 0;

    // 广场Fragment
    private LiveSquareFragment liveFragment;

    /**
     * Created in onCreate before initViews, because the share button's click handler calls it.
     */
    SquareCoordinator coordinator;

    /**
     * Runs the delayed second check posted by PlayerReadyCallback; onDestroy clears it so that
     * check cannot reach a destroyed activity.
     */
    final Handler handler = new Handler();

    /**
     * True between onResume and onPause; onPlayerPrepared only lets a prepared player keep playing
     * while this is true.
     */
    private boolean resumed = false;

    /**
     * Static, so it holds the elapsed-realtime stamp of the most recently created instance, not
     * one per activity.
     */
    public static long startRealtime;

    /**
     * Registered in onCreate and unregistered in onDestroy; when the app goes to the background,
     * playback stops and the countdown ends.
     */
    private final LifecycleListener lifecycleListener = new LifecycleListener() {
        @Override
        public void onBackground() {
            MLiveSquareActivity.this.stopLivePlayback();
        }

        @Override
        public void onForeground() {
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startRealtime = SystemClock.elapsedRealtime();
        setContentView(R.layout.mlive_square_view);
        // The order matters: initViews needs the coordinator for sharing, and its fragment must
        // exist before the pager adapter is set.
        coordinator = new SquareCoordinator(this, getIntent());
        initViews();
        sendKillPageBroadcast();
        LifecycleManager.register(lifecycleListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending callbacks such as the 1000 ms re-check, so onPlayerPrepared never runs
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        LifecycleManager.unregister(lifecycleListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;

        // Tells PlayerManager the current player is no longer in an active state for this live id
        // while the page is paused.
        if (getmLivePlayer() != null) {
            PlayerManager.getInstance().updatePlayerState(getmLivePlayer(), getLiveId(), false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Puts the player back on the fragment's view first, so playWithSceneParams or
        // stopLivePlayback act on an attached player.
        attachPlayerView();
        // 广场需要重进房
        if (isAttentionPage()) {
            playWithSceneParams();
        } else {
            stopLivePlayback();
        }
        // 状态栏字体颜色更换
        StatusBarUtils.setStatusBarStyle(!isAttentionPage(), this);
    }

    @Override
    protected void onStop() {
        // Exceptions from super.onStop or from stopping the player are logged and swallowed, so a
        // failing stop does not crash the activity.
        try {
            super.onStop();
            stopLivePlayback();
        } catch (Exception ex) {
            LiveLog.error(TAG, ex);
        }
    }

    /**
     * Called by PlayerReadyCallback right away and again 1000 ms later. It ignores players whose
     * view is not the fragment's view. It stops a playing player unless page 1 is visible and
     * resumed; the stop ends the countdown with action 0.
     */
    final void onPlayerPrepared(LivePlayer player) {
        if (player.getPlayerView() != liveFragment.getPlayerView()) {
            return;
        }

        if (isAttentionPage() && resumed) {
            // 当前Tab可见时保持播放
            return;
        }

        if (!player.isPlaying()) {
            // 非播放中的直播
            return;
        }

        player.stop();
        // 停止直播进房倒计时
        publishCountdownEnter(0, liveFragment.getLiveId());
    }

    /**
     * 及时停止RN播放
     */
    private void stopLivePlayback() {
        if (liveFragment == null) {
            return;
        }

        // 每次RN播放停止，直接结束倒计时
        publishCountdownEnter(0, getLiveId());

        if (!isPlayerViewAttached()) {
            return;
        }
        liveFragment.getmLivePlayer().stop();
    }

    /**
     * 重新attach view
     */
    private void attachPlayerView() {
        // Relies on liveFragment having been created in onCreate. It does nothing when the view is
        // already attached or there is no player yet.
        if (isPlayerViewAttached() || liveFragment.getmLivePlayer() == null) {
            return;
        }
        liveFragment.getmLivePlayer().attachView(liveFragment.getPlayerView());
    }

    /**
     * 重进房播放
     */
    private void playWithSceneParams() {
        // Starts playback only on page 1 with an existing player that has not started; otherwise
        // repeated resumes or page switches would restart playback.
        if (!isAttentionPage()
                || liveFragment == null
                || liveFragment.getmLivePlayer() == null
                || liveFragment.getmLivePlayer().isStarted()) {
            return;
        }

        try {
            // prepare runs before startPlay, which receives three fixed scene parameters; any
            // exception is logged instead of thrown.
            liveFragment.getmLivePlayer().prepare();
            HashMap<String, String> sceneParams = new HashMap<>();
            sceneParams.put("MTLIVE_BIZ", "live_biz_square");
            sceneParams.put("MTLIVE_PLAY_SCENE", "0");
            sceneParams.put("MLIVE_PAGE_TYPE", "mrn");
            liveFragment.getmLivePlayer().startPlay(sceneParams);
        } catch (Exception ex) {
            LiveLog.error(TAG, ex);
        }
    }

    private void publishAttentionAppear() {
        try {
            JSONObject params = new JSONObject();
            // The payload has the same shape as publishCountdownEnter, with an empty data object;
            // it is published under the action name it carries.
            params.put("data", new JSONObject());
            params.put("message", "");
            params.put("action", "Live.attentionAppear");
            params.put("code", 0);
            PublishCenter.getInstance().publish("Live.attentionAppear", params);
        } catch (JSONException e) {
            LiveLog.error(TAG, e);
        }
    }

    private TitansFragment createAttentionFragment() {
        Bundle bundle = new Bundle();

        int titleBarHeight = getTitleBarHeight(this);
        // Negative city ids are clamped, so -1 is sent as 0.
        long cityId = Math.max(0, DeviceInfo.getCityId(this));
        double lat = DeviceInfo.getLatitude(this);
        double lng = DeviceInfo.getLongitude(this);
        String attentionUrl = FFTOptimizationHornConfig.getInstance().getConfig().attentionUrl;
        // An empty configured URL falls back to the built-in page address.
        if (TextUtils.isEmpty(attentionUrl)) {
            attentionUrl = "https://live.example/livessr/fe-live-square/live-square-attention/index.html";
        }
        String url;
        try {
            // Appends the bar height in dip from getTitleBarHeight, city and coordinates as query
            // parameters. The catch block builds the same query with String.format if parsing or
            // building throws.
            Uri.Builder uriBuilder = Uri.parse(attentionUrl).buildUpon();
            uriBuilder.appendQueryParameter("bizkey", "10009");
            uriBuilder.appendQueryParameter("status_bar_height", String.valueOf(titleBarHeight));
            uriBuilder.appendQueryParameter("page_source", "cx_single_row");
            uriBuilder.appendQueryParameter("tabkey", "attention_square");
            uriBuilder.appendQueryParameter("cityId", String.valueOf(cityId));
            uriBuilder.appendQueryParameter("lat", String.valueOf(lat));
            uriBuilder.appendQueryParameter("lng", String.valueOf(lng));
            url = uriBuilder.build().toString();
        } catch (Exception ex) {
            // 异常时用字符串拼接
            url = String.format("https://live.example/livessr/fe-live-square/live-square-attention/index.html?bizkey=10009&status_bar_height=%s&page_source=cx_single_row&tabkey=attention_square&cityId=%s&lat=%s&lng=%s",
                    titleBarHeight, cityId, lat, lng);
        }

        bundle.putString("url", url);
        // The adapter hides the container's title bar unless loading fails and reads the page
        // address from the "url" key put into the bundle above.
        return TitansFragment.newInstance(bundle, new IContainerAdapter() {
            @Override
            public String scheme() {
                return "iapp://www.app.example/web";
            }

            @Override
            public boolean showTitleBar() {
                return false;
            }

            @Override
            public boolean isShowTitleBarOnReceivedError() {
                return true;
            }

            @Override
            public String h5UrlParameterName() {
                return "url";
            }

            @Override
            public OnActivityFinishListener getActivityFinishListener() {
                return null;
            }
        });
    }

    private void initFragment() {
        liveFragment = new LiveSquareFragment();
        Bundle bundle = new Bundle();

        // The fragment receives the activity's launch intent in its arguments under the key
        // "intent".
        bundle.putParcelable("intent", getIntent());
        liveFragment.setArguments(bundle);
    }

    /**
     * Returns a fresh empty map before the fragment exists, so the report calls in initViews
     * always get a non-null map.
     */
    final Map<String, Object> getPageParams() {
        if (liveFragment == null) {
            return new HashMap<>();
        } else {
            return liveFragment.getReportParams(false);
        }
    }

    private void initViewPager() {
        final MLiveViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new SquarePagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPageIndex = position;
                // Page interception is enabled only on page 0; MLiveViewPager then lets a band
                // below the title bar keep its touches instead of swiping.
                viewPager.setEnableDisallowInterceptTouchEvent(!isAttentionPage());
                if (!isAttentionPage()) {
                    stopLivePlayback();
                    StatusBarUtils.setStatusBarStyle(true, MLiveSquareActivity.this);
                } else {
                    playWithSceneParams();
                    StatusBarUtils.setStatusBarStyle(false, MLiveSquareActivity.this);
                }
                // Page 0 also publishes the appear event each time it is selected.
                if (position == 0) {
                    publishAttentionAppear();
                }
            }
        });
        SquareTitleBar mTitleBar = findViewById(R.id.title_bar);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleBar.getLayoutParams();
        // Pushes the title bar down by the status bar height so its content sits below the status
        // bar.
        layoutParams.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        mTitleBar.setLayoutParams(layoutParams);
        mTitleBar.setViewPager(viewPager);
        // Runs after both this listener and the title bar's listener are added, so selecting page
        // 1 updates currentPageIndex and the tab styling alike.
        viewPager.setCurrentItem(1);
    }

    private void initViews() {
        initFragment();
        initViewPager();
        // The exposure event below is written once per creation; the click event is written on
        // every share tap, each with getPageParams.
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.iv_share).setOnClickListener(v -> {
            coordinator.share();
            Statistics.getChannel("live").writeModelClick(AppUtil.generatePageInfoKey(this), "b_live_at6fetg3_mc",
                    getPageParams(), "c_live_9rytbmnk");
        });

        Statistics.getChannel("live").writeModelView(AppUtil.generatePageInfoKey(this), "b_live_at6fetg3_mv",
                getPageParams(), "c_live_9rytbmnk");
    }

    private void sendKillPageBroadcast() {
        // A local broadcast with action "mlive_list_kill_page", sent once from onCreate.
        Intent killPage = new Intent("mlive_list_kill_page");
        LocalBroadcastManager.getInstance(this).sendBroadcast(killPage);
    }

    /**
     * Action 1 is dropped unless page 1 is shown, while action 0 is always published. The event
     * carries data {action, liveId}, an empty message, code 0 and the event name.
     */
    public void publishCountdownEnter(int action, String liveId) {
        if (action == 1 && !isAttentionPage()) {
            return;
        }

        try {
            JSONObject params = new JSONObject();
            JSONObject dataParams = new JSONObject();
            dataParams.put("action", action);
            dataParams.put("liveId", liveId);
            params.put("data", dataParams);
            params.put("message", "");
            params.put("action", "Live.countdownEnterLiveFromSimple");
            params.put("code", 0);
            PublishCenter.getInstance().publish("Live.countdownEnterLiveFromSimple", params);
        } catch (JSONException e) {
            LiveLog.error(TAG, e);
        }
    }

    /**
     * The host methods from here to setPusherNetWorkStateReceiver forward to liveFragment and fall
     * back to fixed values when it is null: "" for strings, null for objects, 1 for getRetCode, 0
     * for getStartTime, false for isPlaying, and a no-op for setters.
     */
    @Override
    public String getBiz() {
        return liveFragment != null ? liveFragment.getBiz() : "";
    }

    @Override
    public MLiveListUtils$CHANNEL_TYPE getChannelType() {
        return liveFragment != null ? liveFragment.getChannelType() : null;
    }

    @Override
    public List<Integer> getCodes() {
        return liveFragment == null ? null : liveFragment.getCodes();
    }

    @Override
    public String getLiveId() {
        return liveFragment == null ? "" : liveFragment.getLiveId();
    }

    @Override
    public LivePlayerStatusMonitor getMLivePlayerStatusMonitor() {
        return liveFragment == null ? null : liveFragment.getMLivePlayerStatusMonitor();
    }

    @Override
    public NetWorkStateReceiver getPlayerNetWorkStateReceiver() {
        return liveFragment == null ? null : liveFragment.getPlayerNetWorkStateReceiver();
    }

    @Override
    public com.sankuai.meituan.mtlive.player.library.view.PlayerView getPlayerView() {
        return liveFragment == null ? null : liveFragment.getPlayerView();
    }

    @Override
    public NetWorkStateReceiver getPusherNetWorkStateReceiver() {
        return liveFragment != null ? liveFragment.getPusherNetWorkStateReceiver() : null;
    }

    @Override
    public int getRetCode() {
        return liveFragment == null ? 1 : liveFragment.getRetCode();
    }

    @Override
    public long getStartTime() {
        return liveFragment == null ? 0 : liveFragment.getStartTime();
    }

    @Override
    public LivePlayer getmLivePlayer() {
        return liveFragment == null ? null : liveFragment.getmLivePlayer();
    }

    @Override
    public boolean isPlaying() {
        return liveFragment == null ? false : liveFragment.isPlaying();
    }

    @Override
    public void release() {
        if (liveFragment == null) {
            return;
        }
        liveFragment.release();
    }

    @Override
    public void setPlayerNetWorkStateReceiver(NetWorkStateReceiver playerNetWorkStateReceiver) {
        if (liveFragment == null) {
            return;
        }
        liveFragment.setPlayerNetWorkStateReceiver(playerNetWorkStateReceiver);
    }

    @Override
    public void setPusherNetWorkStateReceiver(NetWorkStateReceiver pusherNetWorkStateReceiver) {
        if (liveFragment == null) {
            return;
        }
        liveFragment.setPusherNetWorkStateReceiver(pusherNetWorkStateReceiver);
    }

    /**
     * Status bar height is converted from px to dip, and 44 is added. If px2dip turns 72 px into
     * 24, the result is 68. MLiveViewPager converts it back to px.
     */
    public static int getTitleBarHeight(Context context) {
        return DimensionUtils.px2dip(context, StatusBarUtils.getStatusBarHeight(context)) + 44;
    }

    @Override
    public void setmLivePlayer(final LivePlayer mLivePlayer) {
        if (liveFragment == null) {
            return;
        }

        // Off page 1, handing over a player first ends the countdown with action 0.
        if (!isAttentionPage()) {
            // 结束进直播倒计时
            publishCountdownEnter(0, liveFragment.getLiveId());
        }

        if (mLivePlayer != null) {
            // Wraps the player's ready signal so that onPlayerPrepared decides whether it may keep
            // playing; a null player reaches the fragment with no listener set.
            mLivePlayer.setPlayerListener(new PlayerReadyCallback(this, mLivePlayer));
        }
        liveFragment.setmLivePlayer(mLivePlayer);
    }

    private boolean isPlayerViewAttached() {
        // Compares object identity: the fragment's view must be the very view the player currently
        // renders to.
        return liveFragment != null && liveFragment.getmLivePlayer() != null &&
                liveFragment.getPlayerView() == liveFragment.getmLivePlayer().getPlayerView();
    }

    /**
     * True only for index 1, which the adapter maps to liveFragment.
     */
    private boolean isAttentionPage() {
        return currentPageIndex == 1;
    }

    private class SquarePagerAdapter extends FragmentPagerAdapter {
        public SquarePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 gets a new web fragment each time getItem is called; FragmentPagerAdapter
            // only calls it when no fragment for that position is already in the manager. Page 1
            // always returns the same liveFragment.
            return position == 0 ? createAttentionFragment() : liveFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }


}
