/*
 * Runs the voice-print step inside a FinishableHostFragment parent. It shows a prompt (text in
 * fragment mode, an image otherwise), records while the voice button is held, and sends verify
 * results back through the parent. Touch down starts VoiceRecorder and animates the tips away;
 * release or cancel stops it with a flag chosen by hold time. Spoken feedback uses a TextToSpeech
 * engine made only in fragment mode: speakTip buffers text, and speakTask speaks it on the main
 * handler once onInit has set ttsReady.
 */
package com.meituan.android.yoda.fragment.voiceprint;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meituan.android.yoda.config.ui.YodaUiConfig;
import com.meituan.android.yoda.fragment.FinishableHostFragment;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util.VoiceRecorder;
import com.meituan.android.yoda.util.YodaUtils;
import com.meituan.android.yoda.widget.view.BaseButton;
import com.meituan.android.yoda.widget.view.BaseImageView;
import com.meituan.android.yoda.widget.view.BaseTextView;
import com.meituan.android.yoda.widget.view.ViewCallback;
import com.meituan.retail.v.android.R;
import com.sankuai.android.share.monitor.ErrorChecker;

import java.io.File;
import java.util.Locale;

/**
 * Acts as its own click listener for the prompt views and as the OnInitListener for the
 * TextToSpeech engine created in onCreate.
 */
public class VoicePrintFragment extends Fragment implements View.OnClickListener, ViewCallback, TextToSpeech.OnInitListener {
    public static final int defaultState;
    public BaseImageView infoImage;
    public BaseTextView infoText;
    public Handler handler;
    public View rootView;
    /**
     * Text waiting to be spoken; speakTip appends to it and speakTask drains it, both while
     * holding the tts lock.
     */
    public StringBuilder pendingText;
    public Runnable speakTask;
    /**
     * Set on ACTION_DOWN and on ACTION_UP; the difference between them decides how the recording
     * is stopped.
     */
    public long startTime;
    public long endTime;
    public View tipsView;
    public BaseButton voiceButton;
    public VoiceRecorder recorder;
    public TextToSpeech tts;
    /**
     * True only after onInit succeeds with a supported language; until then speakTask speaks
     * nothing.
     */
    public boolean ttsReady;
    /**
     * Parent fragment, cast in onAttach; several methods dereference it without a null check, so
     * onAttach must run before onCreate and onViewCreated.
     */
    public FinishableHostFragment verifyFragment;

    static {
        defaultState = 0;
    }

    public VoicePrintFragment() {
        this.ttsReady = false;
        this.endTime = 0;
        this.startTime = 0;
        this.pendingText = new StringBuilder();
        this.speakTask = new Runnable() {
            public final void run() {
                if (tts != null) {
                    // Locks on the engine object, as speakTip does, so text appended between
                    // reading and clearing the buffer is not deleted unspoken.
                    synchronized (tts) {
                        String speakText = pendingText.toString();
                        // tts is checked again inside the lock; if TTS is not ready, the text
                        // stays buffered for a later run.
                        if (ttsReady && tts != null && !TextUtils.isEmpty(speakText)) {
                            // QUEUE_ADD plays after any speech in progress; the utterance id is
                            // the text plus the current time, so repeated tips get distinct ids.
                            tts.speak(speakText, TextToSpeech.QUEUE_ADD, null, speakText + System.currentTimeMillis());
                            pendingText.delete(0, pendingText.length());
                        }
                    }
                }
            }
        };
    }

    /**
     * Static helper that toasts msg on the fragment's activity; null or empty text shows nothing.
     */
    public static void showMessage(VoicePrintFragment fragment, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            YodaUtils.showToast(fragment.getActivity(), msg);
        }
    }

    public final void onAttach(final Context context) {
        super.onAttach(context);
        // A parent that is not a FinishableHostFragment throws ClassCastException here; with no
        // parent, the field becomes null.
        this.verifyFragment = (FinishableHostFragment) this.getParentFragment();
    }

    public final void onClick(final View view) {
        if (view.getId() == R.id.info_img) {
            this.refreshVerify();
        } else if (view.getId() == R.id.info_text) {
            this.refreshVerify();
        }
    }

    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        if (this.getArguments() != null) {
            this.getArguments().getString("param1");
            this.getArguments().getString("param2");
        }
        this.recorder = new VoiceRecorder(this.getContext());
        this.recorder.attach(this);
        // The TTS engine exists only in fragment mode, so in other modes speakTip does nothing.
        if (this.verifyFragment.isFragmentMode()) {
            this.tts = new TextToSpeech(this.getContext(), this);
        }
    }

    public final void onDestroy() {
        super.onDestroy();
        if (this.handler != null) {
            // Drops the pending speakTask and any delayed refresh posted on this handler, so they
            // cannot fire after destruction.
            this.handler.removeCallbacksAndMessages(null);
        }
        if (this.tts != null) {
            this.tts.shutdown();
        }
    }

    public final void onInit(final int status) {
        if (status == TextToSpeech.SUCCESS) {
            // setLanguage returns a status code; missing data or an unsupported Chinese locale
            // shuts the engine down and nulls tts, which turns speakTip into a no-op.
            final int language = this.tts.setLanguage(Locale.CHINA);
            if (language == TextToSpeech.LANG_MISSING_DATA || language == TextToSpeech.LANG_NOT_SUPPORTED) {
                this.ttsReady = false;
                this.tts.shutdown();
                this.tts = null;
            }
            // tts is still non-null here only if the language was accepted; for any status other
            // than SUCCESS, ttsReady stays false and the engine is kept.
            if (this.tts != null) {
                this.tts.setPitch(2.5f);
                this.tts.setSpeechRate(2.0f);
                this.ttsReady = true;
            }
        }
    }

    public final void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        this.rootView = view;
        // Bound to the main looper, so speakTask and delayed refreshes run on the UI thread,
        // whichever thread posts them.
        this.handler = new Handler(Looper.getMainLooper());
        this.infoText = view.findViewById(R.id.info_text);
        this.infoImage = view.findViewById(R.id.info_img);
        this.tipsView = view.findViewById(R.id.tv_tips);
        // Fragment mode shows the text prompt and other modes the image; the same test picks the
        // animation target on touch and in showTips.
        if (this.verifyFragment.isFragmentMode()) {
            this.infoText.setVisibility(View.VISIBLE);
            this.infoText.setOnClickListener(this);
        } else {
            this.infoImage.setVisibility(View.VISIBLE);
            this.infoImage.setOnClickListener(this);
        }
        this.voiceButton = view.findViewById(R.id.btn_voice_print);
        this.voiceButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Press: record the start time, begin recording, fade the tips out and run
                        // the caption-in animator on whichever prompt is visible.
                        startTime = System.currentTimeMillis();
                        recorder.startRecording();
                        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.tips_faded_out_anim);
                        tipsView.startAnimation(animation);
                        animation.setAnimationListener(new FadeOutAnimationListener(VoicePrintFragment.this));
                        Animator animator = AnimatorInflater.loadAnimator(getContext(), R.animator.caption_transca_in_animator);
                        if (verifyFragment.isFragmentMode()) {
                            animator.setTarget(infoText);
                        } else {
                            animator.setTarget(infoImage);
                        }
                        animator.start();
                        // With a custom button configured, the parent styles the button (2 on
                        // press, 1 on release or cancel); otherwise the built-in pressed or normal
                        // background is applied.
                        if (YodaUiConfig.getInstance().isCustomButton() && verifyFragment != null) {
                            verifyFragment.handleTouch(voiceButton, 2);
                            return true;
                        }
                        voiceButton.setBackgroundResource(R.drawable.yoda_btn_verify_mt_enable_active_background);
                        return true;
                    }
                    case MotionEvent.ACTION_UP: {
                        endTime = System.currentTimeMillis();
                        // Hold time decides the stop: 8000 ms or more is too long and 2000 ms or
                        // less too short, and both show a toast and pass true; anything between,
                        // e.g. 3500 ms, passes false.
                        long duration = endTime - startTime;
                        if (duration >= 8000) {
                            YodaUtils.showToast(getActivity(), YodaUtils.getString(R.string.yoda_voice_verify_record_over_time));
                            showTips();
                            recorder.stopRecording(true);
                        } else if (duration <= 2000) {
                            showTips();
                            YodaUtils.showToast(getActivity(), YodaUtils.getString(R.string.yoda_voice_verify_record_short_time));
                            recorder.stopRecording(true);
                        } else {
                            showTips();
                            recorder.stopRecording(false);
                        }
                        if (YodaUiConfig.getInstance().isCustomButton() && verifyFragment != null) {
                            verifyFragment.handleTouch(voiceButton, 1);
                            return true;
                        }
                        voiceButton.setBackgroundResource(R.drawable.yoda_btn_veify_mt_enable_background);
                        return true;
                    }
                    // A cancelled gesture restores the tips and stops with true, like a rejected
                    // take, but shows no toast and records no end time.
                    case MotionEvent.ACTION_CANCEL: {
                        showTips();
                        recorder.stopRecording(true);
                        if (YodaUiConfig.getInstance().isCustomButton() && verifyFragment != null) {
                            verifyFragment.handleTouch(voiceButton, 1);
                            return true;
                        }
                        voiceButton.setBackgroundResource(R.drawable.yoda_btn_veify_mt_enable_background);
                        return true;
                    }
                    default: {
                        break;
                    }
                }
                // Every event is consumed, so the button gets no ordinary click handling.
                return true;
            }
        });
        if (this.verifyFragment != null) {
            this.verifyFragment.bindButton(this.voiceButton);
        }
        this.refreshVerify();
    }

    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_voice_print_sub_fragment2, container, false);
    }

    public final void refreshVerify() {
        if (this.verifyFragment != null) {
            // The number is always empty here, so the delegate announces only the area label.
            String number = "";
            if (this.verifyFragment.isFragmentMode()) {
                if (this.infoText != null) {
                    this.infoText.setAccessibilityDelegate(new NumberAccessibilityDelegate(number));
                }
            } else {
                this.verifyFragment.resetView();
            }
            // nextStep receives no input and a VoicePrintVerifyCallback for this fragment; with no
            // parent, refreshVerify does nothing.
            this.verifyFragment.nextStep(null, new VoicePrintVerifyCallback(this));
        }
    }

    /**
     * Errors are checked in order: one the parent handles triggers a refresh (after 6000 ms in
     * fragment mode, at once otherwise); a fatal code goes to the listener, plus a spoken quit tip
     * in fragment mode; one carrying its own requestCode starts VoicePrintFailTask after 300 ms;
     * anything else only toasts its message.
     */
    public final void onVerifyError(final String requestCode, final Error error) {
        this.verifyFragment.hideProgress();
        if (this.verifyFragment.handleVerifyError(requestCode, error)) {
            if (this.verifyFragment.isFragmentMode()) {
                this.handler.postDelayed(new Runnable() {
                    public final void run() {
                        VoicePrintFragment.this.refreshVerify();
                    }
                }, 6000);
            } else {
                this.refreshVerify();
            }
        } else if (ErrorChecker.isFatalCode(error.code)) {
            if (this.verifyFragment.verifyListener != null) {
                this.verifyFragment.verifyListener.onError(requestCode, error);
            }
            if (this.verifyFragment.isFragmentMode()) {
                this.speakTip(YodaUtils.getString(R.string.yoda_voice_verify_fail_quit_message));
            }
        } else if (error.requestCode != null) {
            // new Handler() binds to the calling thread's looper, so this must run on a thread
            // that has one; the post is not on this.handler, so onDestroy does not clear it.
            new Handler().postDelayed(new VoicePrintFailTask(this, error), 300);
        } else {
            String message = error.message;
            if (!TextUtils.isEmpty(message)) {
                YodaUtils.showToast(this.getActivity(), message);
            }
        }
    }

    /**
     * State changes, like status updates below, only hide the progress indicator.
     */
    public final void onVerifyStateChange(final String requestCode, final int state, @Nullable final Bundle bundle) {
        this.verifyFragment.hideProgress();
    }

    public final void onVerifyStatus(final String requestCode, final int state) {
        this.verifyFragment.hideProgress();
    }

    /**
     * Success hides the progress indicator and, in fragment mode, speaks the success tip.
     */
    public final void onVerifySuccess(final String requestCode, final String result) {
        this.verifyFragment.hideProgress();
        if (this.verifyFragment.isFragmentMode()) {
            this.speakTip(YodaUtils.getString(R.string.yoda_voice_verify_success_quit_message));
        }
    }

    /**
     * Accessibility delegate that makes the prompt read as a TextView whose description is the
     * number-area label followed by the number.
     */
    public final class NumberAccessibilityDelegate extends View.AccessibilityDelegate {
        public String number;

        public NumberAccessibilityDelegate(String s) {
            super();
            if (TextUtils.isEmpty(s)) {
                s = "";
            }
            this.number = s;
        }

        @Override
        public final void onInitializeAccessibilityNodeInfo(final View view, final AccessibilityNodeInfo info) {
            super.onInitializeAccessibilityNodeInfo(view, info);
            info.setClassName(TextView.class.getName());
            String number = this.number;
            // Up to six characters are spaced out; for example "4821" becomes "4 8 2 1 " with a
            // trailing space, while seven or more characters are read as they are.
            if (TextUtils.isEmpty(number)) {
                number = "";
            } else if (number.length() <= 6) {
                // space the digits so that screen readers read them one by one
                String spaced = "";
                int i = 0;
                while (i < number.length()) {
                    final StringBuilder append = new StringBuilder();
                    append.append(spaced);
                    int j = i + 1;
                    spaced = append.append(number.substring(i, j)).append(" ").toString();
                    i = j;
                }
                number = spaced;
            }
            info.setContentDescription(new StringBuilder().append(YodaUtils.getString(R.string.yoda_voice_verify_number_area)).append(number).toString());
        }
    }

    /**
     * Debounces speech: each call appends to pendingText and restarts an 800 ms wait, so tips
     * arriving within 800 ms of each other are spoken together in one speak call.
     */
    public final void speakTip(final String tip) {
        if (this.tts != null) {
            synchronized (this.tts) {
                this.pendingText.append(tip);
            }
            this.handler.removeCallbacks(this.speakTask);
            this.handler.postDelayed(this.speakTask, 800);
        }
    }

    /**
     * Reverses the press animations: it fades the tips back in, making tipsView VISIBLE when the
     * fade ends, and runs the caption-out animator on the visible prompt.
     */
    public final void showTips() {
        Animation animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.tips_faded_in_anim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation anim) {
                tipsView.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation anim) {
            }

            public void onAnimationStart(Animation anim) {
            }
        });
        this.tipsView.startAnimation(animation);
        Animator animator = AnimatorInflater.loadAnimator(this.getContext(), R.animator.caption_transca_out_animator);
        if (this.verifyFragment.isFragmentMode()) {
            animator.setTarget(this.infoText);
        } else {
            animator.setTarget(this.infoImage);
        }

        animator.start();
    }

    public final void uploadRecord(File file) {
        try {
            // A null file is ignored; otherwise the parent's view is reset before the upload
            // starts.
            if (file != null) {
                verifyFragment.resetView();
                verifyFragment.uploadFile(file);
            }
        } catch (Exception e) {
            // upload failures are ignored
        }
    }
}
