/*
 * Plays a video from a URI onto this TextureView with a MediaPlayer, and shows an optional overlay
 * view until playback has begun. Two state fields are kept apart: currentState is the stage the
 * player has reached, and targetState is what the caller asked for. A startPlayback call made
 * before preparation ends only records the request, and onPrepared or a texture size change
 * carries it out later. openVideo needs both a URI and a surface texture, and it is called from
 * setVideoURI and from onSurfaceTextureAvailable, so whichever of the two arrives second opens the
 * player. Destroying the texture releases the player but keeps the caller's request, so a new
 * texture reopens and resumes playback.
 */
package com.sankuai.xm.chatkit.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.chatkit.util.ChatKitLogger;
import com.sankuai.xm.monitor.report.MonitorLogger;

public class ChatVideoView extends TextureView {
    /**
     * Static hook read by the PatchProxy guards below: when isSupport reports true for a member,
     * accessDispatch runs instead of that member's body and its result, if any, is returned.
     */
    public static ChangeQuickRedirect changeRedirect;

    // all possible internal states
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;
    /**
     * Stage the player has reached; it is moved by openVideo, resetPlayer, startPlayback and the
     * player listeners.
     */
    private int currentState = STATE_IDLE;
    /**
     * What the caller last asked for; it outlives player resets so that a play request made while
     * preparing, or before a new texture exists, is carried out once onPrepared fires.
     */
    private int targetState = STATE_IDLE;

    // settable by the client
    private Uri videoUri;
    /**
     * Read only inside openVideo, so a change takes effect on the next open, not on the current
     * player.
     */
    private boolean silent = false;

    // media player
    private MediaPlayer mediaPlayer;
    /**
     * Set by the texture listener or setSurfaceTexture; openVideo does nothing while it is null.
     */
    private SurfaceTexture surfaceTexture;
    /**
     * Wrapper handed to the player; it is released and rebuilt on each open that gets past the
     * null check, and it is also released on completion.
     */
    private Surface surface;
    /**
     * Written from onSurfaceTextureSizeChanged with the view's texture size, not from the video's
     * own size, which videoSizeListener ignores.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Last buffering percentage reported by the player; nothing else in this class reads it.
     */
    private int bufferPercent;
    /**
     * Kept so openVideo can pass it to setDataSource.
     */
    private Context context;

    // used to hide the overlaid image after the video is played.
    public View imageView;
    /**
     * Public and set by clients; it appears only in the log line when openVideo cannot proceed.
     */
    public int instanceNumber;

    public ChatVideoView(Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeRedirect, false, "6bc012b27ed4ef67bbbc3d85d22337eb", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeRedirect, false, "6bc012b27ed4ef67bbbc3d85d22337eb", new Class[]{Context.class}, Void.TYPE);
            return;
        }
        // Stored before init so that later opens have a context for setDataSource; the same two
        // steps follow in each constructor.
        this.context = context;
        init();
    }

    public ChatVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeRedirect, false, "e911f302b6b7c7f7b62ef236e9dc42fc", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeRedirect, false, "e911f302b6b7c7f7b62ef236e9dc42fc", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
            return;
        }
        this.context = context;
        init();
    }

    public ChatVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeRedirect, false, "a7b2361267c2e2b1ba1777326a9e39e1", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeRedirect, false, "a7b2361267c2e2b1ba1777326a9e39e1", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        this.context = context;
        init();
    }

    public void init() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, "c5a6971633a1cc713a94341e492610c5", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, "c5a6971633a1cc713a94341e492610c5", new Class[0], Void.TYPE);
            return;
        }
        setFocusable(false);
        // This listener is what opens the video once the texture exists; without it a URI set
        // before layout would never be opened.
        setSurfaceTextureListener(surfaceListener);
    }

    /**
     * Limits the desired size by the given measure spec.
     *
     * @param desiredSize
     * @param measureSpec
     * @return int
     */
    public int resolveAdjustedSize(int desiredSize, int measureSpec) {
        if (PatchProxy.isSupport(new Object[]{desiredSize, measureSpec}, this, changeRedirect, false, "87f9f192048b1ba4ba15b80c146a090e", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{desiredSize, measureSpec}, this, changeRedirect, false, "87f9f192048b1ba4ba15b80c146a090e", new Class[]{Integer.TYPE, Integer.TYPE}, Integer.TYPE)).intValue();
        }
        // Worked example with a desired size of 400: UNSPECIFIED gives 400, AT_MOST 300 gives
        // min(400, 300) = 300, and EXACTLY 300 gives 300. Any other mode keeps the desired size.
        int result = desiredSize;
        ChatKitLogger.log("Resolve called.");
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                // Parent says we can be as big as we want.
                result = desiredSize;
                break;
            case MeasureSpec.AT_MOST:
                // Parent says we can be as big as we want, up to specSize.
                // Don't be larger than specSize.
                result = Math.min(desiredSize, specSize);
                break;
            case MeasureSpec.EXACTLY:
                // No choice. Do what we are told.
                result = specSize;
                break;
        }
        return result;
    }

    public void setVideoPath(String path) {
        if (PatchProxy.isSupport(new Object[]{path}, this, changeRedirect, false, "c91a3d7ac484f238839a809501b059e8", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{path}, this, changeRedirect, false, "c91a3d7ac484f238839a809501b059e8", new Class[]{String.class}, Void.TYPE);
        } else {
            // The string is parsed as it stands and handed to setVideoURI, which does the opening.
            setVideoURI(Uri.parse(path));
        }
    }

    public void setVideoURI(Uri uri) {
        if (PatchProxy.isSupport(new Object[]{uri}, this, changeRedirect, false, "ab1c9357e66c22f3e1f426e9dacf2b8c", 4611686018427387904L, new Class[]{Uri.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{uri}, this, changeRedirect, false, "ab1c9357e66c22f3e1f426e9dacf2b8c", new Class[]{Uri.class}, Void.TYPE);
        } else {
            // Stored first so that, if the surface is not ready and openVideo returns early, the
            // texture listener can open this URI later.
            videoUri = uri;
            openVideo();
        }
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        // Only records the texture for the next openVideo; no open is attempted and the
        // TextureView's own setter is not invoked here.
        this.surfaceTexture = surfaceTexture;
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    public void openVideo() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, "75f7da10ba49488ec511aaafcd058ef3", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, "75f7da10ba49488ec511aaafcd058ef3", new Class[0], Void.TYPE);
            return;
        }
        // Whichever of URI or texture arrives second triggers the real open; the first call just
        // logs and returns.
        if (videoUri == null || surfaceTexture == null) {
            // not ready for playback just yet, will try again later
            ChatKitLogger.log("Cannot open video, uri or surface is null number " + instanceNumber);
            return;
        }
        // The overlay is shown again to cover the view while the new player prepares;
        // startPlayback hides it later.
        if (imageView != null) {
            imageView.setVisibility(VISIBLE);
        }
        // Passing false releases any previous player but leaves targetState alone, so a pending
        // play request survives the reopen.
        resetPlayer(false);
        // The old wrapper is released before the texture is wrapped again, so two Surfaces never
        // hold the same texture here.
        if (surface != null) {
            surface.release();
        }
        try {
            surface = new Surface(surfaceTexture);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setSurface(surface);
            mediaPlayer.setDataSource(context, videoUri);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            // Looping is set, so the clip repeats instead of stopping at its end.
            mediaPlayer.setLooping(true);
            if (silent) {
                mediaPlayer.setVolume(0, 0);
            }
            // prepareAsync returns at once; onPrepared later moves the state to PREPARED and
            // starts playback if targetState is PLAYING.
            mediaPlayer.prepareAsync();
            currentState = STATE_PREPARING;
        } catch (Exception ex) {
            // Any failure while setting up puts both states into ERROR, so isInPlaybackState stays
            // false until a later openVideo gets past resetPlayer.
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            ChatKitLogger.log(ex.getMessage());
            MonitorLogger.reportException("chatkit", "ChatVideoView::openVideo", ex);
        }
    }

    public void stopPlayback() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, "d0a9bb1e33371f094069dd91fa14c87e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, "d0a9bb1e33371f094069dd91fa14c87e", new Class[0], Void.TYPE);
            return;
        }
        // Releases the player and clears the field but leaves both state fields and the Surface as
        // they are; with the player gone, isInPlaybackState is false.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void pausePlayback() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, "de6e4a9f5acd3ae91434d1aa6ca3484c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, "de6e4a9f5acd3ae91434d1aa6ca3484c", new Class[0], Void.TYPE);
            return;
        }
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        // Recording PAUSED means a prepare that finishes later will not start playback;
        // currentState is not changed here.
        targetState = STATE_PAUSED;
    }

    private void resetPlayer(boolean releaseContext) {
        if (PatchProxy.isSupport(new Object[]{new Byte(releaseContext ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, "075b63a66977e162df1f7bfdd5825104", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(releaseContext ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, "075b63a66977e162df1f7bfdd5825104", new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // reset comes before release. currentState drops to IDLE only when a player existed, and
        // releaseContext true also clears the caller's request; both calls in this class pass
        // false.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (releaseContext) {
                targetState = STATE_IDLE;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.isSupport(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeRedirect, false, "1c38586ed44deef090e293665e9e3bdb", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeRedirect, false, "1c38586ed44deef090e293665e9e3bdb", new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // The incoming specs are used as the measured size directly; resolveAdjustedSize is not
        // consulted here.
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    public boolean isPlaying() {
        boolean isPlaying = false;
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, "faaf0f487d789b6561e3f293d4a11eea", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            // On the dispatched path the dispatched value is used; otherwise the result stays
            // false unless the player is past preparation and itself reports playing.
            isPlaying = (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, "faaf0f487d789b6561e3f293d4a11eea", new Class[0], Boolean.TYPE);
        } else if (isInPlaybackState()) {
            isPlaying = mediaPlayer.isPlaying();
        }
        if (isPlaying) {
            return true;
        }
        return false;
    }

    public void startPlayback() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, "bb5169ff4610e366a3a503b628c66542", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, "bb5169ff4610e366a3a503b628c66542", new Class[0], Void.TYPE);
            return;
        }
        // Starts at once when the player is PREPARED, PLAYING, PAUSED or COMPLETED; otherwise only
        // the request below is recorded and onPrepared or a size change calls back here.
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;

        // hide the overlaid image shortly after playback starts.
        postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeRedirect;

            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, "d1c51be813a5788d1073c132900a1108", 4611686018427387904L, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, "d1c51be813a5788d1073c132900a1108", new Class[0], Void.TYPE);
                    return;
                }
                if (imageView != null) {
                    imageView.setVisibility(INVISIBLE);
                }
            }
        }, 500);
    }

    private boolean isInPlaybackState() {
        // True only with a live player in PREPARED, PLAYING, PAUSED or COMPLETED.
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE && currentState != STATE_PREPARING;
    }

    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        public static ChangeQuickRedirect changeRedirect;

        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (PatchProxy.isSupport(new Object[]{mp, new Integer(percent)}, this, changeRedirect, false, "ed07fac7c330baaaf091067eab778085", 4611686018427387904L, new Class[]{MediaPlayer.class, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{mp, new Integer(percent)}, this, changeRedirect, false, "ed07fac7c330baaaf091067eab778085", new Class[]{MediaPlayer.class, Integer.TYPE}, Void.TYPE);
            } else {
                bufferPercent = percent;
            }
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        public static ChangeQuickRedirect changeRedirect;

        public void onCompletion(MediaPlayer mediaPlayer) {
            if (PatchProxy.isSupport(new Object[]{mediaPlayer}, this, changeRedirect, false, "d09122fd1813c68732f49cd24acbe835", 4611686018427387904L, new Class[]{MediaPlayer.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{mediaPlayer}, this, changeRedirect, false, "d09122fd1813c68732f49cd24acbe835", new Class[]{MediaPlayer.class}, Void.TYPE);
                return;
            }
            // Both states become COMPLETED, and the Surface wrapper is released; openVideo builds
            // a new one on the next open.
            currentState = STATE_COMPLETED;
            targetState = STATE_COMPLETED;
            surface.release();
        }
    };

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        public static ChangeQuickRedirect changeRedirect;

        @Override
        public void onPrepared(MediaPlayer mp) {
            if (PatchProxy.isSupport(new Object[]{mp}, this, changeRedirect, false, "bbfa27526eb230cfd3e6af300ffa26af", 4611686018427387904L, new Class[]{MediaPlayer.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{mp}, this, changeRedirect, false, "bbfa27526eb230cfd3e6af300ffa26af", new Class[]{MediaPlayer.class}, Void.TYPE);
                return;
            }
            // Example: setVideoURI followed at once by startPlayback leaves currentState at
            // PREPARING with targetState PLAYING, so this callback is where playback actually
            // starts.
            currentState = STATE_PREPARED;

            if (targetState == STATE_PLAYING) {
                startPlayback();
            }
        }
    };

    private MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        public static ChangeQuickRedirect changeRedirect;

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        public static ChangeQuickRedirect changeRedirect;

        @Override
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
            if (PatchProxy.isSupport(new Object[]{mp, new Integer(framework_err), new Integer(impl_err)}, this, changeRedirect, false, "ad0ca7cd4f5abb854802ce2e3234dc22", 4611686018427387904L, new Class[]{MediaPlayer.class, Integer.TYPE, Integer.TYPE}, Boolean.TYPE)) {
                return ((Boolean) PatchProxy.accessDispatch(new Object[]{mp, new Integer(framework_err), new Integer(impl_err)}, this, changeRedirect, false, "ad0ca7cd4f5abb854802ce2e3234dc22", new Class[]{MediaPlayer.class, Integer.TYPE, Integer.TYPE}, Boolean.TYPE)).booleanValue();
            }
            // Both states become ERROR, so later startPlayback calls only record a request.
            // Returning true tells MediaPlayer the error is handled, so its completion listener is
            // not called for it.
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            ChatKitLogger.log("There was an error during video playback.");
            return true;
        }
    };

    public TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        public static ChangeQuickRedirect changeRedirect;

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            if (PatchProxy.isSupport(new Object[]{texture, new Integer(width), new Integer(height)}, this, changeRedirect, false, "d5620ec2193fb846107465de16b4abc5", 4611686018427387904L, new Class[]{SurfaceTexture.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{texture, new Integer(width), new Integer(height)}, this, changeRedirect, false, "d5620ec2193fb846107465de16b4abc5", new Class[]{SurfaceTexture.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
                return;
            }
            // Storing the texture before opening lets a URI set earlier be opened now.
            surfaceTexture = texture;
            openVideo();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            if (PatchProxy.isSupport(new Object[]{surface, new Integer(width), new Integer(height)}, this, changeRedirect, false, "942810b0a8613bbb1da337501cd66fdd", 4611686018427387904L, new Class[]{SurfaceTexture.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{surface, new Integer(width), new Integer(height)}, this, changeRedirect, false, "942810b0a8613bbb1da337501cd66fdd", new Class[]{SurfaceTexture.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
                return;
            }
            // These hold the texture's new size, not the video's.
            videoWidth = width;
            videoHeight = height;

            // Only a caller who asked for playback is resumed here; startPlayback still checks
            // that the player is past preparation.
            boolean isValidState = (targetState == STATE_PLAYING);

            if (mediaPlayer != null && isValidState) {
                startPlayback();
            }
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            if (PatchProxy.isSupport(new Object[]{surface}, this, changeRedirect, false, "a91e3f04e30fa1155e9d2b4067e37cf6", 4611686018427387904L, new Class[]{SurfaceTexture.class}, Boolean.TYPE)) {
                return ((Boolean) PatchProxy.accessDispatch(new Object[]{surface}, this, changeRedirect, false, "a91e3f04e30fa1155e9d2b4067e37cf6", new Class[]{SurfaceTexture.class}, Boolean.TYPE)).booleanValue();
            }
            // Passing false keeps targetState, so when a new texture becomes available, openVideo
            // and onPrepared resume a requested playback.
            resetPlayer(false);
            return false; // the texture is left for the client to release
        }
    };

    public void setImage(View view) {
        // The overlay shown by openVideo and hidden 500 ms after startPlayback; passing null turns
        // that off.
        this.imageView = view;
    }

    public void setSilent(boolean silent) {
        // Applies from the next openVideo onward; a player already open keeps its volume.
        this.silent = silent;
    }

    /** Plays on from where the video stopped (or starts it once prepared). */
    public void resumePlayback() {
        // Goes through startPlayback, so it also records PLAYING as the request and hides the
        // overlay after 500 ms.
        startPlayback();
    }

    public boolean isPlaybackActive() {
        // Same answer as isPlaying, including false while the player is preparing or in error.
        return isPlaying();
    }
}
