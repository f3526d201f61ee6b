/*
 * Builds and shows the pay alert dialog. Callers fill a Builder, and build() folds highlighted and
 * extra text into the message and hands every setting to initViews. initViews inflates the layout,
 * shows or hides the title, message, buttons, divider and close icon, and sizes the window to the
 * screen. Message keywords named in the spans map get a click or colour span. Subclasses can
 * change the layout and message size through getLayoutId, getMessageTextSize and the Builder's
 * createDialog, and show() refuses to display over a missing or finishing host.
 */
package com.meituan.android.paybase.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.paybase.activity.BaseActivity;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.retail.v.android.R;

import java.util.HashMap;
import java.util.Map;

public class BasePayDialog extends Dialog {
  public static final int NO_VALUE;
  /**
   * Host context from the constructor; show() checks it before displaying.
   */
  public Context context;

  static {
    NO_VALUE = 0;
  }

  /**
   * Mutable settings collected by the setters, each returning this for chaining; build() reads
   * them and may change message and spans while doing so.
   */
  public static class Builder {
    public String title;
    public String message = null;
    public String extraText = null;
    public String primaryButtonText = null;
    public String secondaryButtonText = null;
    public OnButtonClickListener primaryCallback = null;
    public OnButtonClickListener secondaryCallback = null;
    public boolean canceledOnTouchOutside = false;
    public boolean cancelable = false;
    public Activity activity = null;
    /**
     * -1 means no colour chosen: initViews then takes a colour from resources.
     */
    public int primaryButtonColor = -1;
    public int secondaryButtonColor = -1;
    public boolean showCloseIcon = false;
    public OnButtonClickListener closeCallback = null;
    /**
     * SAME gives the primary button the secondary button's colour; DIFF keeps them apart.
     */
    public BtnType buttonType = BtnType.DIFF;
    /**
     * Maps a keyword of the message to the SpanStyleProvider that styles every occurrence of it.
     */
    public HashMap spans = new HashMap<>();
    public String detail = null;
    public String highlightedText = null;
    /**
     * Set by build(); highlight click actions read it when tapped, so they receive the dialog
     * built last.
     */
    public Dialog dialog = null;

    public Builder(Activity activity) {
      this.activity = activity;
    }

    /**
     * Order matters: text is appended to the message before initViews gets it, and the detail view
     * can only be added after initViews has set the content view.
     */
    public final Dialog build() {
      BasePayDialog createDialog = createDialog(this.activity);
      // The highlighted text is styled where the message holds it, and added at its end otherwise.
      if (!TextUtils.isEmpty(this.highlightedText) && (this.message == null || !this.message.contains(this.highlightedText))) {
        // Example: message "Pay now" and highlight "Help" give "Pay nowHelp"; if the message is
        // empty, the highlight alone becomes the message.
        this.message = !TextUtils.isEmpty(this.message) ? this.message + this.highlightedText : this.highlightedText;
      }
      if (!TextUtils.isEmpty(this.extraText)) {
        // The extra text is appended to the message and gets its own span style
        this.message = !TextUtils.isEmpty(this.message) ? this.message + this.extraText : this.extraText;
        String extraText = this.extraText;
        if (!TextUtils.isEmpty(extraText)) {
          // Any earlier occurrence of the same text in the message gets this style too, since
          // initViews styles every match.
          this.spans.put(extraText, new StorageConfig());
        }
      }
      createDialog.initViews(this.activity, this.title, this.message, this.extraText, this.primaryButtonText,
          this.secondaryButtonText, this.showCloseIcon, this.primaryCallback, this.secondaryCallback, this.closeCallback,
          this.primaryButtonColor, this.secondaryButtonColor, this.canceledOnTouchOutside, this.cancelable,
          this.buttonType, this.spans);
      // The detail goes under the message, in a smaller line of its own.
      if (!TextUtils.isEmpty(this.detail)) {
        TextView detailView = new TextView(this.activity);
        detailView.setText(this.detail);
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the detail is 13sp.
        detailView.setTextSize(2, 13);
        ((LinearLayout) createDialog.findViewById(R.id.alert_container)).addView(detailView);
      }
      this.dialog = createDialog;
      return createDialog;
    }

    public final Builder setCloseListener(OnButtonClickListener listener) {
      // Turning on the close icon here ties its visibility to setting a close listener.
      this.showCloseIcon = true;
      this.closeCallback = listener;
      return this;
    }

    public final Builder setExtraText(String extraText) {
      this.extraText = extraText;
      return this;
    }

    public final Builder setPrimaryButton(String text, OnButtonClickListener listener) {
      this.primaryButtonText = text;
      this.primaryCallback = listener;
      return this;
    }

    public final Builder setPrimaryButtonColor(int color) {
      this.primaryButtonColor = color;
      return this;
    }

    public final Builder setSecondaryButton(String text, OnButtonClickListener listener) {
      this.secondaryButtonText = text;
      this.secondaryCallback = listener;
      return this;
    }

    /** The left button is the secondary one. */
    public final Builder setLeftButton(String text, OnButtonClickListener listener) {
      return setSecondaryButton(text, listener);
    }

    /** The right button is the primary one. */
    public final Builder setRightButton(String text, OnButtonClickListener listener) {
      return setPrimaryButton(text, listener);
    }

    public final Builder setDetail(String detail) {
      this.detail = detail;
      return this;
    }

    public final Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
      this.canceledOnTouchOutside = canceledOnTouchOutside;
      return this;
    }

    /** Shows the text in the given color in the message; a tap on it tells the listener. */
    public final Builder setHighlightedMessage(final String text, final int color, final OnHighlightClickListener listener) {
      // Empty text is ignored. Each call adds a span entry, but only the last text is kept in
      // highlightedText and appended by build().
      if (TextUtils.isEmpty(text)) {
        return this;
      }
      this.highlightedText = text;
      this.spans.put(text, new SpanStyleProvider() {
        @Override
        public SpanClickListener getAction() {
          // The lambda reads the Builder's dialog field at tap time, which build() has set by
          // then; a null listener leaves the text coloured but not clickable.
          return listener == null ? null : () -> listener.onClick(dialog, text);
        }

        @Override
        public int getColor() {
          return color;
        }
      });
      return this;
    }

    public final Builder setSecondaryButtonColor(int color) {
      this.secondaryButtonColor = color;
      return this;
    }

    public final Builder setTitle(String title) {
      this.title = title;
      return this;
    }

    public final Builder setButtonType(BtnType btnType) {
      this.buttonType = btnType;
      return this;
    }

    public final Builder setMessage(String message) {
      this.message = message;
      return this;
    }

    public final Builder setCancelable(boolean cancelable) {
      this.cancelable = cancelable;
      return this;
    }

    /** Back to the default look: two buttons of different styles in the resource colours. */
    public final Builder applyDefaultStyle() {
      this.buttonType = BtnType.DIFF;
      this.primaryButtonColor = -1;
      this.secondaryButtonColor = -1;
      return this;
    }

    public final Builder disableCanceledOnTouchOutside() {
      this.canceledOnTouchOutside = false;
      return this;
    }

    /**
     * Factory hook: a subclass Builder can return a BasePayDialog subclass with its own layout or
     * message size.
     */
    public BasePayDialog createDialog(Activity activity) {
      return new BasePayDialog(activity);
    }
  }

  public enum BtnType {
    SAME,
    DIFF
  }

  public interface SpanStyleProvider {
    SpanClickListener getAction();

    int getColor();
  }

  public interface SpanClickListener {
    void onClick();
  }

  public interface OnButtonClickListener {
    void onClickButton(Dialog dialog);
  }

  /** A button listener under the name the wallet pages use. */
  public interface OnClickListener extends OnButtonClickListener {
    void onClick(Dialog dialog);

    @Override
    default void onClickButton(Dialog dialog) {
      onClick(dialog);
    }
  }

  /** Told when the highlighted text of the message is tapped, with that text. */
  public interface OnHighlightClickListener {
    void onClick(Dialog dialog, String text);
  }

  public BasePayDialog(Context context) {
    super(context, R.style.paybase__transparent_dialog);
    this.context = context;
  }

  /**
   * Measures the view with unspecified width and height, giving its natural size as {width,
   * height}; a null view gives {0, 0}.
   */
  public static int[] measureView(BasePayDialog basePayDialog, View view) {
    int[] iArr = {0, 0};
    if (view != null) {
      view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
      int measuredWidth = view.getMeasuredWidth();
      int measuredHeight = view.getMeasuredHeight();
      iArr[0] = measuredWidth;
      iArr[1] = measuredHeight;
    }
    return iArr;
  }

  /**
   * Fills a freshly inflated layout from the given settings and sets it as content; the caller can
   * add further views only after this returns.
   */
  public void initViews(Activity activity, String title, String message, String extraText, String primaryText,
      String secondaryText, boolean showCloseIcon, OnButtonClickListener primaryListener,
      OnButtonClickListener secondaryListener, OnButtonClickListener closeListener, int primaryColor,
      int secondaryColor, boolean canceledOnTouchOutside, boolean cancelable, BtnType btnType,
      Map<String, SpanStyleProvider> spanMap) {
    final int textSize;
    int color = primaryColor;
    // A colour of -1 is replaced by a resource colour; color keeps the resolved primary colour,
    // while primaryColor stays -1 for the one-button check further down.
    if (primaryColor == -1) {
      color = getContext().getResources().getColor(R.color.paybase__black3);
    }
    if (secondaryColor == -1) {
      secondaryColor = getContext().getResources().getColor(R.color.paybase__btn_text_enabled_color);
    }
    View layout = View.inflate(getContext(), getLayoutId(), null);
    final LinearLayout container = (LinearLayout) layout.findViewById(R.id.alert_container);
    TextView primaryButton = (TextView) layout.findViewById(R.id.alert_btn1);
    TextView secondaryButton = (TextView) layout.findViewById(R.id.alert_btn2);
    View divider = layout.findViewById(R.id.alert_divider);
    TextView titleView = (TextView) layout.findViewById(R.id.alert_title);
    if (!TextUtils.isEmpty(title)) {
      titleView.setText(title);
      titleView.setVisibility(View.VISIBLE);
    } else {
      titleView.setVisibility(View.GONE);
    }
    secondaryButton.setTextColor(secondaryColor);
    primaryButton.setTextColor(color);
    if (!TextUtils.isEmpty(message)) {
      int contentLayoutId = R.layout.paybase__alert_with_btn_content;
      View contentLayout = View.inflate(activity, contentLayoutId, null);
      TextView contentView = (TextView) contentLayout.findViewById(R.id.alert_content);
      int contentColor = activity.getResources().getColor(R.color.paybase__btn_text_enabled_color);
      // With no title, the message acts as the heading: 18sp and centered.
      // Otherwise it is start-aligned at getMessageTextSize().
      if (TextUtils.isEmpty(title)) {
        textSize = 18;
        contentView.setGravity(Gravity.CENTER);
      } else {
        textSize = getMessageTextSize();
        contentView.setGravity(Gravity.START);
      }
      contentView.setMovementMethod(LinkMovementMethod.getInstance());
      // Highlight colour 0 is fully transparent, so tapping a clickable span leaves no tinted
      // background.
      contentView.setHighlightColor(0);
      // With spans, the message is plain text styled by hand; without spans, it is parsed as HTML,
      // so HTML tags only take effect when no span is set.
      if (!CollectionUtils.isEmpty(spanMap)) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(message);
        if (!CollectionUtils.isEmpty(spanMap)) {
          String text = spannableStringBuilder.toString();
          for (Map.Entry<String, SpanStyleProvider> entry : spanMap.entrySet()) {
            String keyword = entry.getKey();
            SpanStyleProvider spanStyleProvider = entry.getValue();
            if (!TextUtils.isEmpty(keyword) && spanStyleProvider != null) {
              int searchStart = 0;
              // Matches do not overlap, because each search resumes after the last match. Example:
              // keyword "ab" in "abab" is styled from 0 to 2 and from 2 to 4.
              while (searchStart < text.length()) {
                int indexOf = text.indexOf(keyword, searchStart);
                if (indexOf == -1) {
                  break;
                }
                searchStart = keyword.length() + indexOf;
                // A provider with an action gets a MetricsHelper span built from it and the
                // keyword; one without an action gets only its colour.
                CharacterStyle characterStyle = spanStyleProvider.getAction() != null
                    ? new MetricsHelper(this, spanStyleProvider, keyword)
                    : new ForegroundColorSpan(spanStyleProvider.getColor());
                spannableStringBuilder.setSpan(characterStyle, indexOf, searchStart, 17);
              }
            }
          }
        }
        contentView.setText(spannableStringBuilder);
      } else {
        contentView.setText(Html.fromHtml(message));
      }
      contentView.setTextSize(2, (float) textSize);
      contentView.setTextColor(contentColor);
      container.addView(contentLayout);
    }
    if (!TextUtils.isEmpty(primaryText)) {
      primaryButton.setText(primaryText);
      primaryButton.setVisibility(View.VISIBLE);
      // SAME: the primary button takes the secondary colour, matching both buttons.
      if (btnType == BtnType.SAME) {
        primaryButton.setTextColor(secondaryColor);
      }
      primaryButton.setOnClickListener(new PrimaryButtonClickListener(this, primaryListener));
    } else {
      primaryButton.setVisibility(View.GONE);
    }
    if (!TextUtils.isEmpty(secondaryText)) {
      secondaryButton.setText(secondaryText);
      secondaryButton.setVisibility(View.VISIBLE);
      secondaryButton.setOnClickListener(new SecondaryButtonClickListener(this, secondaryListener));
    } else {
      secondaryButton.setVisibility(View.GONE);
      // One-button case: with no primary colour chosen, the primary button takes the secondary
      // colour; otherwise it keeps its own resolved colour.
      if (primaryColor == -1) {
        primaryButton.setTextColor(secondaryColor);
      } else {
        primaryButton.setTextColor(color);
      }
    }
    ImageView closeIcon = (ImageView) layout.findViewById(R.id.alert_close_icon);
    if (showCloseIcon) {
      closeIcon.setVisibility(View.VISIBLE);
      closeIcon.setOnClickListener(new ActionButtonDialog(this, closeListener, 0));
    } else {
      closeIcon.setVisibility(View.GONE);
    }
    // With no button text at all, a default primary button is shown in the secondary colour with
    // its own click listener, so the dialog always has a button.
    if (TextUtils.isEmpty(primaryText) && TextUtils.isEmpty(secondaryText)) {
      primaryButton.setText(activity.getString(R.string.paybase__alert_btn_default_text));
      primaryButton.setVisibility(View.VISIBLE);
      primaryButton.setTextColor(secondaryColor);
      primaryButton.setOnClickListener(new DefaultButtonClickListener(this, 0));
    }
    if (divider != null) {
      // The divider between the buttons shows only when both buttons are visible.
      if (primaryButton.getVisibility() == View.VISIBLE && secondaryButton.getVisibility() == View.VISIBLE) {
        divider.setVisibility(View.VISIBLE);
      } else {
        divider.setVisibility(View.GONE);
      }
    }
    Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
    // Width is 82.33% of the display and the height cap is 75%. Example: a 1080 by 1920 display
    // gives width 889 and height cap 1440.
    int width = (int) (((double) defaultDisplay.getWidth()) * 0.8233d);
    final int height = (int) (((double) defaultDisplay.getHeight()) * 0.75d);
    layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public final void onGlobalLayout() {
        // Removed at once so the height check runs only on the first layout pass.
        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Cap the dialog height and let the content area take what the buttons leave
        if (layout.getHeight() > height) {
          int buttonAreaHeight =
              BasePayDialog.measureView(BasePayDialog.this, layout.findViewById(R.id.alert_button_container))[1]
                  + BasePayDialog.measureView(BasePayDialog.this, layout.findViewById(R.id.alert_divider_h))[1];
          // Example: a cap of 1440, a button bar of 150 and a divider of 2 give the content area
          // 1288 pixels.
          container.getLayoutParams().height = height - buttonAreaHeight;
          layout.getLayoutParams().height = height;
          container.postInvalidate();
        }
      }
    });
    // Height -2 is WRAP_CONTENT, so the dialog fits its content until the layout listener caps it.
    setContentView(layout, new ViewGroup.LayoutParams(width, -2));
    setCanceledOnTouchOutside(canceledOnTouchOutside);
    setCancelable(cancelable);
  }

  /**
   * An overriding layout must supply the views initViews looks up; only the divider may be absent.
   */
  public int getLayoutId() {
    return R.layout.paybase__alert_with_button;
  }

  /**
   * Message size in sp when a title is shown; subclasses can override it.
   */
  public int getMessageTextSize() {
    return 15;
  }

  @Override
  public final void show() {
    Context currentContext = this.context;
    // Shows nothing when the context is null, is a finishing Activity, or is a BaseActivity whose
    // shouldBlockDialog returns true.
    if (currentContext != null && (!(currentContext instanceof Activity) || !((Activity) currentContext).isFinishing())) {
      Context hostContext = this.context;
      if (!(hostContext instanceof BaseActivity) || !((BaseActivity) hostContext).shouldBlockDialog()) {
        super.show();
      }
    }
  }
}
