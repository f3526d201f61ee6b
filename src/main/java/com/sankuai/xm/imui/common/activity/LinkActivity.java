/*
 * Lets the user type a web address, load a preview of it, and return it to the caller as a link
 * card. Typing enables the OK button. OK stores the trimmed text in mUrl and loadLink hands it to
 * LinkLoader. The loader reports back through showLoading, showLink and showLoadFailed, which swap
 * the visible panels and turn the toolbar's right button on or off. That button runs submitLink,
 * which packs the shown title and detail plus mUrl into a RichCard, sets RESULT_OK and finishes.
 */
package com.sankuai.xm.imui.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sankuai.xm.base.util.UrlUtils;
import com.sankuai.xm.base.util.ToastUtils2;
import com.sankuai.xm.imui.R;
import com.sankuai.xm.imui.base.BaseActivity;
import com.sankuai.xm.imui.session.ChatBundle;
import com.sankuai.xm.imui.session.ListenerRegistry;
import com.sankuai.xm.imui.common.util.ColorUtil;
import com.sankuai.xm.imui.common.util.LinkLoader;
import com.sankuai.xm.imui.common.view.toolbar.ToolbarView;
import com.sankuai.xm.integration.imageloader.ImageLoader;

public class LinkActivity extends BaseActivity implements TextWatcher, View.OnClickListener, LinkLoader.LoadListener {

    private static final String TAG = "LinkActivity";

    private ToolbarView mToolbar;
    private LinkLoader mLoader;
    private String mUrl;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xm_sdk_link_activity);

        ViewGroup rootGroup = (ViewGroup) findViewById(R.id.fragment_toolbar);
        mToolbar = new ToolbarView();
        mToolbar.setActivity(this);
        mToolbar.create(this, rootGroup);
        initToolbar();

        mLoader = new LinkLoader(this);
        initViews();
        initSession();
    }

    private void initToolbar() {
        //设置Title
        mToolbar.setTitle(R.string.xm_sdk_link_title_text);
        mToolbar.showRightButton();
        mToolbar.setRightText(R.string.xm_sdk_link_right_text);
        mToolbar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLink();
            }
        });
        // The submit button starts disabled; only showLink enables it, so a card can only be
        // submitted after a successful load.
        mToolbar.setRightEnabled(false);
        //设置左上角返回键
        mToolbar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        ColorUtil.hideSoftInput(this);
        super.finish();
    }

    private void initViews() {
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.load_fail).setOnClickListener(this);
        findViewById(R.id.clear).setOnClickListener(this);

        EditText urlEdit = (EditText) findViewById(R.id.url);
        urlEdit.addTextChangedListener(this);
    }

    @Override
    public void showLoading() {
        // Disabling submit and blanking the title while loading keeps an earlier page's title from
        // being submitted, because submitLink accepts only a non-empty title.
        mToolbar.setRightEnabled(false);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("");
        findViewById(R.id.link_load_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.loading).setVisibility(View.VISIBLE);
        findViewById(R.id.link_layout).setVisibility(View.GONE);
        findViewById(R.id.load_fail).setVisibility(View.GONE);
    }

    @Override
    public void showLink(String title) {
        mToolbar.setRightEnabled(true);
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);
        findViewById(R.id.loading).setVisibility(View.GONE);
        findViewById(R.id.link_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.load_fail).setVisibility(View.GONE);
        View iconView = findViewById(R.id.icon);
        if (iconView != null) {
            // The icon always shows the card's default image URL, not one taken from the loaded
            // page.
            ImageLoader.load(RichCard.DEFAULT_IMAGE_URL).setMode(1).setPlaceholder(R.drawable.xm_sdk_chat_ic_link_default_picture).
                    setError(R.drawable.xm_sdk_img_default).into(iconView);
        }
    }

    @Override
    public void showLoadFailed() {
        // The submit button is not re-enabled here; it stays disabled from showLoading until a
        // later load succeeds.
        findViewById(R.id.loading).setVisibility(View.GONE);
        findViewById(R.id.link_layout).setVisibility(View.GONE);
        findViewById(R.id.load_fail).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (R.id.btn_ok == id) {
            EditText urlEdit = (EditText) findViewById(R.id.url);
            // The input is trimmed, so "  example.com " becomes "example.com"; if nothing is left,
            // mUrl keeps its previous value and a toast is shown.
            String url = urlEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(url)) {
                mUrl = url;
                loadLink();
            } else {
                ToastUtils2.show(this, R.string.xm_sdk_link_no_url);
            }
        } else if (R.id.load_fail == id) {
            // Retrying after a failure reloads the stored mUrl and does not read the input field
            // again.
            loadLink();
        } else if (R.id.clear == id) {
            EditText urlEdit = (EditText) findViewById(R.id.url);
            urlEdit.setText("");
        }
    }

    private void loadLink() {
        // mUrl is still null if OK was never pressed with non-empty input.
        if (mUrl != null && UrlUtils.isUrl(mUrl)) {
            // fall back to http when no scheme was entered
            if (!UrlUtils.hasScheme(mUrl)) {
                mUrl = "http://" + mUrl;
            }
            mLoader.load(mUrl, this);
            ColorUtil.hideSoftInput(LinkActivity.this);
        } else {
            ToastUtils2.show(this, R.string.xm_sdk_link_input_error_tips);
        }
    }

    private void submitLink() {
        EditText urlEdit = (EditText) findViewById(R.id.url);
        // Unlike onClick, this text is not trimmed, so input of only spaces counts as non-empty in
        // the check below.
        String url = urlEdit.getText().toString();
        TextView tv = (TextView) findViewById(R.id.title);
        String title = tv.getText().toString();
        // The title comes from the title view, which is filled only by showLink. If it is empty,
        // the toast tells apart an empty input field from an address that has not produced a
        // title.
        if (!TextUtils.isEmpty(title)) {
            Intent data = new Intent();
            RichCard card = new RichCard();
            card.setTitle(title);
            tv = (TextView) findViewById(R.id.detail);
            card.setDetail(tv.getText().toString());
            // The card gets the loaded address (mUrl), not the current text of the input field.
            card.setUrl(mUrl);
            data.putExtra(RichCard.RICH_CARD_KEY, card);
            setResult(RESULT_OK, data);
            finish();
        } else if (TextUtils.isEmpty(url)) {
            ToastUtils2.show(this, R.string.xm_sdk_link_no_url);
        } else {
            ToastUtils2.show(this, R.string.xm_sdk_link_no_tile);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace-only input still enables OK; onClick then trims it and shows the no-URL toast
        // instead of loading.
        if (TextUtils.isEmpty(s.toString())) {
            findViewById(R.id.clear).setVisibility(View.GONE);
            findViewById(R.id.btn_ok).setEnabled(false);
        } else {
            findViewById(R.id.clear).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_ok).setEnabled(true);
        }
    }

    @Override
    public void bindSession(ChatBundle chatBundle) {
        // Applies the chat session to the toolbar. It then registers this activity under the
        // session's activity listener, and the two source and listener pairs under this activity's
        // listener owner.
        mToolbar.applySession(chatBundle);
        ListenerRegistry.register(chatBundle.getActivityListener(), this);
        ListenerRegistry.registerWithOwner(chatBundle.getFirstSource(), chatBundle.getFirstListener(), getListenerOwner());
        ListenerRegistry.registerWithOwner(chatBundle.getSecondSource(), chatBundle.getSecondListener(), getListenerOwner());
    }

    /**
     * Parcelable value object that carries the link's title, image URL, detail text and address
     * back to the caller in the result Intent, under RICH_CARD_KEY.
     */
    public static class RichCard implements Parcelable {
        /**
         * Uses a raw Parcelable.Creator whose methods return Object. The typed helpers
         * parseRichCard and newRichCardArray do the work by calling the Parcel constructor and
         * allocating an array of the requested size.
         */
        public static final Creator<RichCard> CREATOR = new Parcelable.Creator() {

            @Override
            public Object createFromParcel(Parcel source) {
                return parseRichCard(source);
            }

            @Override
            public Object[] newArray(int size) {
                return newRichCardArray(size);
            }

            public RichCard parseRichCard(Parcel source) {
                return new RichCard(source);
            }

            public RichCard[] newRichCardArray(int size) {
                return new RichCard[size];
            }
        };
        public static final String RICH_CARD_KEY = "richcard";
        public static final String DEFAULT_IMAGE_URL = "http://images.example/mmc/default_link_picture.jpg";
        private String title;
        /**
         * Starts as DEFAULT_IMAGE_URL; submitLink never changes it, so cards built by this
         * activity always carry the default image.
         */
        private String imageUrl = DEFAULT_IMAGE_URL;
        private String detail;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public int describeContents() {
            // Returns 0 because the card holds only strings and no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The four strings are written in a fixed order that the Parcel constructor must read
            // back in the same order; adding a field means changing both places together.
            dest.writeString(title);
            dest.writeString(imageUrl);
            dest.writeString(detail);
            dest.writeString(url);
        }

        public RichCard() {

        }

        /**
         * Rebuilds a card from a parcel written by writeToParcel. Whatever imageUrl was written,
         * including null, replaces the default image URL.
         */
        public RichCard(Parcel in) {
            title = in.readString();
            imageUrl = in.readString();
            detail = in.readString();
            url = in.readString();
        }
    }
}
