/*
 * Runs the example page shown before an ID-card photo is taken. It reads the card id and
 * hand-photo flag from the launching URI into the shared static IdCardOcrState. It then asks the
 * server whether the user is authenticated, with this activity as the callback. A confirmed user
 * gets an enabled capture button and their name highlighted in the title; a rejection or request
 * error instead finishes the page with a "fail" result. The capture flow reports back through
 * onNewIntent, and every exit goes through finish, which clears the shared state and starts
 * CleanOcrCacheService.
 */
package com.meituan.android.paybase.idcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.android.identifycardrecognizer.IdCardCaptureActivity;
import com.meituan.android.identifycardrecognizer.bean.AuthenticationInfo;
import com.meituan.android.paybase.R;
import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.config.PayBaseConfig;
import com.meituan.android.paybase.idcard.request.IdCardOcrRequestService;
import com.meituan.android.paybase.idcard.utils.IdCardOcrState;
import com.meituan.android.paybase.net.RetrofitManager;
import com.meituan.android.paybase.retrofit.PayBaseCallback;

/**
 * 身份证拍摄示例页面
 */
public class IdCardOcrDemoActivity extends PayBaseActivity implements PayBaseCallback {

    /**
     * Builds a VIEW intent on a custom-scheme URI that carries cardId and needHandIdPhoto as query
     * parameters, limited to the caller's own package. With CLEAR_TOP|SINGLE_TOP, an instance
     * already in the task is brought to the front and receives onNewIntent instead of a second
     * copy being stacked.
     */
    public static void launchIdCardOcr(Activity activity, String cardId, String needHandIdPhoto) {
        Uri.Builder builder = Uri.parse("meituanpayment://identify/idcard").buildUpon();
        builder.appendQueryParameter("", cardId)
                .appendQueryParameter("needHandIdPhoto", needHandIdPhoto);
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setPackage(activity.getPackageName());
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so from then on the shared state holds this launch's values
        // rather than a previous launch's.
        readIntentParams();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paybase__ocr_activity_id_card_demo);

        if (getToolbar() != null) {
            getToolbar().setTitle("");
        }
        resetTitleViews();

        ImageView imageView = (ImageView) this.findViewById(R.id.img_one);
        PayBaseConfig.getInstance().getImageLoader().load(R.drawable.paybase__ocr_id_card_demo_one)
                .config(Bitmap.Config.ARGB_8888)
                .into(imageView);
        // Request id 1 comes back as req in the callbacks: onRequestStart and onRequestFinish
        // toggle the progress indicator, and the result arrives in onRequestSuccess or
        // onRequestException.
        RetrofitManager.getInstance().create(IdCardOcrRequestService.class, this, 1).getAuthentication(IdCardOcrState.getCardId());
        AnalyseUtils.logIdCardEvent(getPageName(), "", IdCardOcrState.getCardId(), IdCardOcrState.getNeedHandIdPhoto());
    }

    /**
     * Clears all three shared fields first, so a launch without URI data leaves them null. With
     * data, an empty card id becomes "" and a missing needHandIdPhoto becomes "0".
     */
    private void readIntentParams() {
        IdCardOcrState.setCardId(null);
        IdCardOcrState.setNeedHandIdPhoto(null);
        IdCardOcrState.setUserName(null);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            String cardId = uri.getQueryParameter("");
            if (TextUtils.isEmpty(cardId)) {
                cardId = "";
            }
            IdCardOcrState.setCardId(cardId);

            String needHandIdPhoto = uri.getQueryParameter("needHandIdPhoto");
            if (TextUtils.isEmpty(needHandIdPhoto)) {
                needHandIdPhoto = "0";
            }
            IdCardOcrState.setNeedHandIdPhoto(needHandIdPhoto);
        }
    }

    /**
     * 重置标题
     */
    public void resetTitleViews() {
        TextView demoTitle = (TextView) this.findViewById(R.id.demo_title);
        TextView demoDesc = (TextView) this.findViewById(R.id.demo_desc);
        demoTitle.setText("");
        demoDesc.setText("");
    }


    @Override
    public void onBackPressed() {
        AnalyseUtils.logIdCardEvent("", getPageName(), "", IdCardOcrState.getCardId(), IdCardOcrState.getNeedHandIdPhoto());
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onRequestSuccess(int req, Object data) {
        AuthenticationInfo authenticationInfo = (AuthenticationInfo) data;
        // Only the value 1 counts as authenticated. The capture button is enabled and wired only
        // here, so capture cannot start until the server confirms.
        if (authenticationInfo.getIsAuthenticated() == 1) {
            findViewById(R.id.start_capture).setEnabled(true);

            findViewById(R.id.start_capture).setOnClickListener(this::startCapture);
            if (authenticationInfo.getIdentityCardInfo() != null) {
                String userName = authenticationInfo.getIdentityCardInfo().getUserName();
                if (!TextUtils.isEmpty(userName)) {
                    IdCardOcrState.setUserName(userName);
                    TextView demoTitle = (TextView) this.findViewById(R.id.demo_title);

                    String text = String.format("拍摄 %1$s 的身份证原件", userName);
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
                    // Finds the name in the formatted text so that only its characters are
                    // coloured. For example, a two-character name gives start 3, just past "拍摄 ",
                    // and end 5.
                    int start = text.indexOf(userName);
                    int end = start + userName.length();
                    int color = Color.parseColor("");
                    stringBuilder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    demoTitle.setText(stringBuilder);
                }
            }
        } else {
            // RESULT_OK is -1, and failAndFinish sets the result again with a "fail" extra.
            // Posting to a Handler defers the finish until this callback has returned.
            setResult(-1);
            new Handler().post(this::failAndFinish);
        }
    }

    // 开始拍摄
    private void startCapture(View v) {
        AnalyseUtils.logIdCardEvent(getPageName(), "点击开始拍摄", IdCardOcrState.getCardId(), IdCardOcrState.getNeedHandIdPhoto());
        Intent intent = new Intent(this, IdCardCaptureActivity.class);
        startActivity(intent);
    }


    /**
     * Failure is reported as RESULT_OK plus result=fail, so callers must read the extra, not just
     * the result code.
     */
    private void failAndFinish() {
        AnalyseUtils.logIdCardEvent("", getPageName(), "", IdCardOcrState.getCardId(), "");
        Intent data = new Intent();
        data.putExtra("result", "fail");
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onRequestException(int req, Exception e) {
        // Takes the same deferred-finish path as a rejected authentication.
        setResult(-1);
        new Handler().post(this::failAndFinishSilently);
    }

    private void failAndFinishSilently() {
        AnalyseUtils.logIdCardEvent("", getPageName(), "", IdCardOcrState.getCardId(), "");
        Intent data = new Intent();
        data.putExtra("result", "fail");
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onRequestStart(int i) {
        showProgress();
    }

    @Override
    public void onRequestFinish(int val) {
        hideProgress();
    }

    /**
     * Intents without a "result" extra are ignored and the page stays open. "cancel" maps to
     * RESULT_CANCELED, and "success" or any other value maps to RESULT_OK; the incoming intent is
     * returned as the data, so its extras reach the caller.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getExtras() != null && intent.getExtras().containsKey("result")) {
            String val = intent.getStringExtra("result");
            if ("cancel".equals(val)) {
                AnalyseUtils.logIdCardEvent("", getPageName(), "", IdCardOcrState.getCardId(), IdCardOcrState.getNeedHandIdPhoto());
                setResult(RESULT_CANCELED, intent);
            } else if ("success".equals(val)) {// 认证成功
                AnalyseUtils.logIdCardEvent("", getPageName(), "身份验证成功", IdCardOcrState.getCardId(), IdCardOcrState.getNeedHandIdPhoto());
                setResult(RESULT_OK, intent);
            } else {
                AnalyseUtils.logIdCardEvent("", getPageName(), "", IdCardOcrState.getCardId(), IdCardOcrState.getNeedHandIdPhoto());
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

    /**
     * Every exit path (back, failure, capture result) ends here, so the shared state is always
     * nulled and the cache-clearing service always started when the page closes.
     */
    @Override
    public void finish() {
        IdCardOcrState.setCardId(null);
        IdCardOcrState.setNeedHandIdPhoto(null);
        IdCardOcrState.setUserName(null);
        // 启动服务清除缓存
        startService(new Intent(this, CleanOcrCacheService.class));
        super.finish();
    }
}
