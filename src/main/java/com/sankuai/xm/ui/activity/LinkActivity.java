/*
 * Lets the user type a web address, loads it with LinkLoader, and returns a RichCard holding the
 * loaded title, the detail text and the address to the calling activity. Typing turns the OK and
 * clear buttons on or off. OK, or a tap on the failure view, calls startLoad, which fixes up the
 * address in linkUrl and passes it to the loader with this activity as listener. The
 * EntranceListener callbacks onLoadStart, onLoadSuccess and onLoadFail switch between the loading,
 * result and failure views, and only success enables the title bar action. That action runs
 * returnResult, which puts the shown title into the result Intent and finishes.
 */
package com.sankuai.xm.ui.activity;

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

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.base.util.UrlUtils;
import com.sankuai.xm.base.util.ToastUtils2;
import com.sankuai.xm.chatkit.util.ActivityTracker;
import com.sankuai.xm.ui.AppResources;
import com.sankuai.xm.ui.widget.ImagePickTitleBar;
import com.sankuai.xm.ui.util.LinkLoader;

public class LinkActivity extends BaseActivity implements TextWatcher, View.OnClickListener, LinkLoader.EntranceListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "LinkActivity";

    /**
     * Created in onCreate before any listener is bound, so startLoad can always reach it.
     */
    private LinkLoader linkPresenter;
    private String linkUrl;
    private ImagePickTitleBar titleBar;

    public LinkActivity() {
        // Most methods here start with this PatchProxy check: when it reports support, the call
        // goes through accessDispatch and the rest of the body is skipped.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "615b44a20774adffae99b5875f9ce112", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "615b44a20774adffae99b5875f9ce112", new Class[0], Void.TYPE);
        }
    }

    /**
     * Static entry point the title bar listener uses to reach the private returnResult.
     */
    public static void onRightButtonClick(LinkActivity linkActivity) {
        linkActivity.returnResult();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "9591173490fd2aecc7b116e6b0e3ff04", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "9591173490fd2aecc7b116e6b0e3ff04", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.chat_activity_link);
        // titleBar has to exist before initTitleBar configures it, and linkPresenter before
        // bindListeners makes the buttons live, because a click can call startLoad at once.
        ViewGroup vToolbar = (ViewGroup) findViewById(AppResources.id.fragment_toolbar);
        this.titleBar = new ImagePickTitleBar(this, vToolbar);
        initTitleBar();
        this.linkPresenter = new LinkLoader(this);
        bindListeners();
    }

    private void initTitleBar() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "71f122e1dbab482379ae03029e20cd83", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "71f122e1dbab482379ae03029e20cd83", new Class[0], Void.TYPE);
            return;
        }
        this.titleBar.setTitle(AppResources.string.chat_link_title_text);
        this.titleBar.showRightText();
        this.titleBar.setRightText(AppResources.string.chat_link_right_text);
        this.titleBar.setRightTextClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "6c0ea04611ec195a4c0c21ad4961e7e7", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "6c0ea04611ec195a4c0c21ad4961e7e7", new Class[]{View.class}, Void.TYPE);
                } else {
                    LinkActivity.onRightButtonClick(LinkActivity.this);
                }
            }
        });
        // The action starts disabled and only onLoadSuccess enables it, so nothing can be returned
        // before a page has loaded.
        this.titleBar.setRightTextEnabled(false);
        this.titleBar.setBackClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "a7e38074e50bafb7bb6df21e00cee390", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "a7e38074e50bafb7bb6df21e00cee390", new Class[]{View.class}, Void.TYPE);
                } else {
                    // Goes through the overridden finish, so the keyboard is hidden on back as
                    // well.
                    LinkActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void finish() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d2aa5ed3547ff5928b1d5f11b2e9cc83", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d2aa5ed3547ff5928b1d5f11b2e9cc83", new Class[0], Void.TYPE);
            return;
        }
        // Hides the keyboard before closing; this applies to the back button and to returnResult
        // alike.
        ActivityTracker.hideKeyboard(this);
        super.finish();
    }

    private void bindListeners() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "67d67aab394ac98baba42a35909c507e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "67d67aab394ac98baba42a35909c507e", new Class[0], Void.TYPE);
            return;
        }
        // This activity handles clicks for all three views and onClick branches on the view id;
        // the failure view serves as a retry button.
        findViewById(AppResources.id.btn_ok).setOnClickListener(this);
        findViewById(AppResources.id.load_fail).setOnClickListener(this);
        findViewById(AppResources.id.clear).setOnClickListener(this);
        ((EditText) findViewById(AppResources.id.url)).addTextChangedListener(this);
    }

    @Override
    public void onLoadStart() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "437ff2149f976e6c12cf9c5027fb57d8", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "437ff2149f976e6c12cf9c5027fb57d8", new Class[0], Void.TYPE);
            return;
        }
        // A new load invalidates the previous result. The action is disabled and the title
        // cleared, and returnResult treats an empty title as nothing loaded.
        this.titleBar.setRightTextEnabled(false);
        ((TextView) findViewById(AppResources.id.title)).setText("");
        // The outer load layout is shown here and none of the other callbacks hide it again.
        findViewById(AppResources.id.link_load_layout).setVisibility(View.VISIBLE);
        findViewById(AppResources.id.loading).setVisibility(View.VISIBLE);
        findViewById(AppResources.id.link_layout).setVisibility(View.GONE);
        findViewById(AppResources.id.load_fail).setVisibility(View.GONE);
    }

    @Override
    public void onLoadSuccess(String title) {
        if (PatchProxy.isSupport(new Object[]{title}, this, changeQuickRedirect, false, "4566bc687c548b7511a79adc4c0c8f4a", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{title}, this, changeQuickRedirect, false, "4566bc687c548b7511a79adc4c0c8f4a", new Class[]{String.class}, Void.TYPE);
            return;
        }
        // The title set here is what returnResult later reads back from the view, so the view
        // itself holds the loaded result.
        this.titleBar.setRightTextEnabled(true);
        ((TextView) findViewById(AppResources.id.title)).setText(title);
        findViewById(AppResources.id.loading).setVisibility(View.GONE);
        findViewById(AppResources.id.link_layout).setVisibility(View.VISIBLE);
        findViewById(AppResources.id.load_fail).setVisibility(View.GONE);
    }

    @Override
    public void onLoadFail() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c700a0d898ca85ea43320873228e7bee", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c700a0d898ca85ea43320873228e7bee", new Class[0], Void.TYPE);
            return;
        }
        // The action stays disabled and the title stays empty from onLoadStart, so returnResult
        // would only show a toast.
        findViewById(AppResources.id.loading).setVisibility(View.GONE);
        findViewById(AppResources.id.link_layout).setVisibility(View.GONE);
        findViewById(AppResources.id.load_fail).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "62fba1ea164b14b09201ed05705ba84d", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "62fba1ea164b14b09201ed05705ba84d", new Class[]{View.class}, Void.TYPE);
            return;
        }
        int vId = v.getId();
        if (AppResources.id.btn_ok == vId) {
            // Trimmed: whitespace-only text enables btn_ok through afterTextChanged but becomes
            // empty here and leads to the no-url toast.
            String url = ((EditText) findViewById(AppResources.id.url)).getText().toString().trim();
            if (!TextUtils.isEmpty(url)) {
                this.linkUrl = url;
                startLoad();
                return;
            }
            ToastUtils2.show(this, AppResources.string.chat_link_no_url);
        } else if (AppResources.id.load_fail == vId) {
            // Retries with the stored linkUrl, not the current field, so text edited after the
            // last OK is ignored.
            startLoad();
        } else if (AppResources.id.clear == vId) {
            ((EditText) findViewById(AppResources.id.url)).setText("");
        }
    }

    private void startLoad() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "4a7b3939c6caf20099e4d68c793143a8", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "4a7b3939c6caf20099e4d68c793143a8", new Class[0], Void.TYPE);
        } else if (this.linkUrl != null && UrlUtils.isValidUrl(this.linkUrl)) {
            if (!UrlUtils.hasScheme(this.linkUrl)) {
                // The prefixed value is written back to linkUrl, so a retry finds the scheme
                // already present and does not prefix it twice.
                this.linkUrl = "http://" + this.linkUrl;
            }
            this.linkPresenter.load(this.linkUrl, this);
            // The keyboard is hidden only after a load has actually been requested.
            ActivityTracker.hideKeyboard(this);
        } else {
            ToastUtils2.show(this, AppResources.string.chat_link_input_error_tips);
        }
    }

    private void returnResult() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f807a9cb86c29ca43c79f162c49faece", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f807a9cb86c29ca43c79f162c49faece", new Class[0], Void.TYPE);
            return;
        }
        // Untrimmed field text, used only to pick which toast to show when there is no title.
        String url = ((EditText) findViewById(AppResources.id.url)).getText().toString();
        String title = ((TextView) findViewById(AppResources.id.title)).getText().toString();
        // onLoadStart clears the title and only onLoadSuccess fills it, so a non-empty title means
        // the last load succeeded.
        if (!TextUtils.isEmpty(title)) {
            Intent data = new Intent();
            RichCard richCard = new RichCard();
            richCard.setTitle(title);
            richCard.setDetail(((TextView) findViewById(AppResources.id.detail)).getText().toString());
            // Uses the normalized linkUrl, which may differ from the field text by the added
            // scheme or by later edits.
            richCard.setUrl(this.linkUrl);
            data.putExtra(RichCard.RICH_CARD_EXTRA, richCard);
            // -1 is Activity.RESULT_OK; the card travels under RICH_CARD_EXTRA.
            setResult(-1, data);
            finish();
        } else if (TextUtils.isEmpty(url)) {
            ToastUtils2.show(this, AppResources.string.chat_link_no_url);
        } else {
            ToastUtils2.show(this, AppResources.string.chat_link_no_tile);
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
        if (PatchProxy.isSupport(new Object[]{s}, this, changeQuickRedirect, false, "6dc2f9bebb3809187a0d418709241d33", 4611686018427387904L, new Class[]{Editable.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{s}, this, changeQuickRedirect, false, "6dc2f9bebb3809187a0d418709241d33", new Class[]{Editable.class}, Void.TYPE);
        } else if (TextUtils.isEmpty(s.toString())) {
            findViewById(AppResources.id.clear).setVisibility(View.GONE);
            findViewById(AppResources.id.btn_ok).setEnabled(false);
        } else {
            findViewById(AppResources.id.clear).setVisibility(View.VISIBLE);
            findViewById(AppResources.id.btn_ok).setEnabled(true);
        }
    }

    /**
     * Parcelable result value with four strings, passed back inside the result Intent.
     */
    public static class RichCard implements Parcelable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public static final Parcelable.Creator<RichCard> CREATOR = new Parcelable.Creator() {
            public static ChangeQuickRedirect changeQuickRedirect;

            // createFromParcel and newArray hand off to these typed helpers because CREATOR is
            // declared with the raw Creator type.
            public RichCard createRichCard(Parcel parcel) {
                if (PatchProxy.isSupport(new Object[]{parcel}, this, changeQuickRedirect, false, "7512d9003c9f0cc6878c0f1afa1319fd", 4611686018427387904L, new Class[]{Parcel.class}, RichCard.class)) {
                    return (RichCard) PatchProxy.accessDispatch(new Object[]{parcel}, this, changeQuickRedirect, false, "7512d9003c9f0cc6878c0f1afa1319fd", new Class[]{Parcel.class}, RichCard.class);
                }
                return new RichCard(parcel);
            }

            @Override
            public Object createFromParcel(Parcel parcel) {
                return createRichCard(parcel);
            }

            @Override
            public Object[] newArray(int size) {
                return newRichCardArray(size);
            }

            public RichCard[] newRichCardArray(int size) {
                return new RichCard[size];
            }
        };
        /**
         * Intent extra key that returnResult uses to attach the card.
         */
        public static final String RICH_CARD_EXTRA = "richcard";
        private String detail;
        private String imageUrl;
        private String title;
        private String url;

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        static {
            if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "230f9836cfbde7190044613813ffd063", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "230f9836cfbde7190044613813ffd063", new Class[0], Void.TYPE);
            }
        }

        public RichCard() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "63f076f2cf85fdb0d77f05b7989fa0d9", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "63f076f2cf85fdb0d77f05b7989fa0d9", new Class[0], Void.TYPE);
            } else {
                // Only a new card gets this default image; setImageUrl can replace it.
                this.imageUrl = "http://img.example/cards/default_card.jpg";
            }
        }

        public RichCard(Parcel in) {
            if (PatchProxy.isSupport(new Object[]{in}, this, changeQuickRedirect, false, "978106f8c1d637a45565bcb325197d66", 4611686018427387904L, new Class[]{Parcel.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{in}, this, changeQuickRedirect, false, "978106f8c1d637a45565bcb325197d66", new Class[]{Parcel.class}, Void.TYPE);
                return;
            }
            // The default is overwritten two lines below by the parcel value, even when that value
            // is null.
            this.imageUrl = "http://img.example/cards/default_card.jpg";
            // The read order title, imageUrl, detail, url has to match writeToParcel exactly, or
            // the fields get swapped.
            this.title = in.readString();
            this.imageUrl = in.readString();
            this.detail = in.readString();
            this.url = in.readString();
        }

        public String getTitle() {
            return this.title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImageUrl() {
            return this.imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getDetail() {
            return this.detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getUrl() {
            return this.url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            if (PatchProxy.isSupport(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, "7a711defb3bbac2e405da62df2b25ae2", 4611686018427387904L, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, "7a711defb3bbac2e405da62df2b25ae2", new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE);
                return;
            }
            // Same order that the Parcel constructor reads back.
            dest.writeString(this.title);
            dest.writeString(this.imageUrl);
            dest.writeString(this.detail);
            dest.writeString(this.url);
        }
    }
}
