/*
 * Renders one tool box entry (an icon, a title and an optional tip) and turns a tap into an
 * analytics report plus a page jump. bind stores the item and fills the child views found in
 * onFinishInflate, so inflation must finish before bind, and bind must run before any tap because
 * onClick reads the stored item. Three built-in entry types use local text, icons and jump
 * targets, and every other type takes them from the item's own fields. playEnterAnimation drives
 * the view's top margin and alpha through the getTopMargin/setTopMargin pair, and detaching ends
 * any running enter animation.
 */
package com.meituan.retail.c.android.ui.home.toolbox;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.retail.client.android.mine.utils.DismissClickListener;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.report.Analytics;
import com.meituan.retail.c.android.res.R;
import com.meituan.retail.c.android.ui.jump.JumpUrls;
import com.meituan.retail.c.android.utils.JumpUtils;
import com.meituan.retail.c.android.utils.RequestManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ToolBoxItemLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Patch hook checked at the start of each method: when PatchProxy.isSupport reports a patch,
     * the call goes to accessDispatch and the rest of that body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stays null if the static initializer is handed to a patch.
     */
    private static String TAG;

    static {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "bf50df91c57f38271b16dc77be21b4e8", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "bf50df91c57f38271b16dc77be21b4e8", new Class[0], Void.TYPE);
        } else {
            TAG = ToolBoxItemLayout.class.getSimpleName();
        }
    }

    private SimpleDraweeView iconView;
    private TextView titleView;
    private TextView tipView;

    /**
     * Every constructor creates a fresh instance, but only when no patch takes over that
     * constructor.
     */
    private RequestManager helper;
    /**
     * Last item passed to bind. onClick reads its type, url, bid and linkType, so bind must run
     * before the first tap.
     */
    private ToolBoxModel.ToolBoxItem item;
    /**
     * Kept so onDetachedFromWindow can end the animation if the view leaves the window mid-run.
     */
    private Animator enterAnimator;

    public ToolBoxItemLayout(Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "8d8921b0f5cf0c3c12bdd7eee6aae08e", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "8d8921b0f5cf0c3c12bdd7eee6aae08e", new Class[]{Context.class}, Void.TYPE);
            return;
        }
        helper = new RequestManager();
    }

    public ToolBoxItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "dddadf6289c620c68703291c015bf0f1", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "dddadf6289c620c68703291c015bf0f1", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
            return;
        }
        helper = new RequestManager();
    }

    public ToolBoxItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "46b28f4454bd536eddf52674b0682476", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "46b28f4454bd536eddf52674b0682476", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        helper = new RequestManager();
    }

    @Override
    public void onFinishInflate() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e69912ecbb5bd14b01e444a9ad791c8b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e69912ecbb5bd14b01e444a9ad791c8b", new Class[0], Void.TYPE);
            return;
        }
        super.onFinishInflate();

        // These lookups need inflated children with these ids. bind uses the fields without null
        // checks.
        iconView = (SimpleDraweeView) findViewById(R.id.iv_icon);
        titleView = (TextView) findViewById(R.id.tv_title);
        tipView = (TextView) findViewById(R.id.tv_tip);

        // The click handler is a DismissClickListener wrapping this view, so taps reach onClick
        // below through that wrapper.
        setOnClickListener(new DismissClickListener(this));
    }

    public void bind(ToolBoxModel.ToolBoxItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, "5573e4f6b650da080202d2e1c59484ff", 4611686018427387904L, new Class[]{ToolBoxModel.ToolBoxItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, "5573e4f6b650da080202d2e1c59484ff", new Class[]{ToolBoxModel.ToolBoxItem.class}, Void.TYPE);
            return;
        }
        this.item = item;

        // A hidden item uses INVISIBLE rather than GONE, so it keeps its slot in the parent and
        // siblings do not shift. Its child views keep whatever content an earlier bind gave them.
        if (this.item.hidden) {
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
            // Built-in types ignore the item's title, tip and iconUrl. Their text and icon come
            // from local resources, and the tip is always hidden.
            if ("TOOLBOX_SELF_BUY".equals(this.item.type)) {
                titleView.setText(this.getResources().getString(R.string.home_bar_self_purchase));
                tipView.setVisibility(GONE);
                iconView.setImageResource(R.drawable.ic_home_self_purchase);
            } else if ("TOOLBOX_PAY_CODE".equals(this.item.type)) {
                titleView.setText(this.getResources().getString(R.string.home_title_bar_code));
                tipView.setVisibility(GONE);
                iconView.setImageResource(R.drawable.ic_home_bar_code);
            } else if ("TOOLBOX_SCAN".equals(this.item.type)) {
                titleView.setText(this.getResources().getString(R.string.home_scan));
                tipView.setVisibility(GONE);
                iconView.setImageResource(R.drawable.ic_home_scan);
            } else {
                // For server-driven items the tip shows only for non-empty text, and the icon
                // loads from iconUrl through the drawee view.
                titleView.setText(this.item.title);
                if (TextUtils.isEmpty(this.item.tip)) {
                    tipView.setVisibility(GONE);
                } else {
                    tipView.setVisibility(VISIBLE);
                    tipView.setText(this.item.tip);
                }

                iconView.setImageURI(this.item.iconUrl);
            }
        }
    }

    public void playEnterAnimation(Animator.AnimatorListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, "1f0e5093378ec7c7cc6e043b5bc14ac4", 4611686018427387904L, new Class[]{Animator.AnimatorListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, "1f0e5093378ec7c7cc6e043b5bc14ac4", new Class[]{Animator.AnimatorListener.class}, Void.TYPE);
            return;
        }
        // The start offset is the negated toolbox height. With a 60 px dimension the margin starts
        // at -60, and the next keyframe is 2*height/3 = -40. Integer division truncates toward
        // zero for heights not divisible by three.
        int height = -getResources().getDimensionPixelSize(R.dimen.home_toolbox_height);
        // ObjectAnimator writes this property through setTopMargin by reflection. The 18 values
        // are spaced evenly over 300 ms: the margin rises past 0, overshoots to 20 px, then
        // settles back at 0.
        PropertyValuesHolder verticalMove = PropertyValuesHolder.ofInt("topMargin",
                height, 2 * height / 3, -20, -10, -5, 0, 10, 15, 18, 19, 20, 19, 18, 15, 10, 0, -5, 0);
        // Six of the 9 evenly spaced values are 0.4, so the view stays at 0.4 alpha for the first
        // five of eight intervals (about 188 ms). It then rises to fully opaque as the margin
        // settles.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha",
                0.4f, 0.4f, 0.4f, 0.4f, 0.4f, 0.4f, 0.6f, 0.8f, 1f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this, verticalMove, alpha);
        animator.setDuration(300);
        animator.addListener(listener);
        enterAnimator = animator;
        animator.start();
    }

    public int getTopMargin() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c7ebb0b9aa427792d241d1e4de5c0fcb", 4611686018427387904L, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c7ebb0b9aa427792d241d1e4de5c0fcb", new Class[0], Integer.TYPE)).intValue();
        }
        // The cast needs the parent to supply margin-aware layout params; otherwise it throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        return lp.topMargin;
    }

    public void setTopMargin(int top) {
        if (PatchProxy.isSupport(new Object[]{new Integer(top)}, this, changeQuickRedirect, false, "579f8a8a12d4294b68a39716771e38b6", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(top)}, this, changeQuickRedirect, false, "579f8a8a12d4294b68a39716771e38b6", new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        lp.topMargin = top;
        // Writing the field alone does not move the view. requestLayout makes the parent lay it
        // out again, and during the enter animation this happens once per frame.
        requestLayout();
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "abaeb49febf120923464663f412bfa6b", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "abaeb49febf120923464663f412bfa6b", new Class[]{View.class}, Void.TYPE);
            return;
        }
        String url;
        String cid;
        // Built-in types map to fixed jump targets and fixed click ids. SELF_BUY and SCAN append a
        // CAMERA permission query parameter, and SELF_BUY also appends need_login=1, before the
        // url goes to JumpUtils.
        if ("TOOLBOX_SELF_BUY".equals(item.type)) {
            url = JumpUrls.SELF_BUY + "?need_login=1&permission=android.permission.CAMERA";
            cid = "b_jjw5od2y";
        } else if ("TOOLBOX_PAY_CODE".equals(item.type)) {
            url = JumpUrls.PAY_CODE;
            cid = "b_zdvk7vhd";
        } else if ("TOOLBOX_SCAN".equals(item.type)) {
            url = JumpUrls.SCAN + "?permission=android.permission.CAMERA";
            cid = "b_432b1gzs";
        } else {
            url = item.url;
            cid = item.bid;

            // Any exception in this block, such as Uri.parse(null) when the url parameter is
            // missing, leaves url as item.url, because url is only reassigned on the block's last
            // line.
            try {
                int linkType = item.linkType;
                // For linkType 4 the target page sits URL-encoded in the outer url's url
                // parameter. getQueryParameter returns it decoded as p, poiId is appended to p,
                // and the result is encoded again. Decoding the whole outer url makes p appear
                // literally, so replace can swap in the encoded version. Example: outer
                // a?url=b%3Fx%3D1 gives p = b?x=1 and encoded = b%3Fx%3D1%26poiId%3D42, so the
                // final url is a?url=b%3Fx%3D1%26poiId%3D42.
                if (linkType == 4 && !TextUtils.isEmpty(url)) {
                    // Append the current poi id to the url embedded in the "url" query parameter
                    Uri uri = Uri.parse(url);
                    String p = uri.getQueryParameter("url");
                    Uri.Builder b = Uri.parse(p).buildUpon();
                    b.appendQueryParameter("poiId", PoiManager.getInstance().getPoiId() + "");
                    String encoded = b.toString();
                    encoded = Uri.encode(encoded);
                    url = Uri.decode(url).replace(p, encoded);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A click is reported only when a click id exists. Built-in types always have one, and
        // server items have one only when bid is non-empty. The jump below happens either way.
        if (!TextUtils.isEmpty(cid)) Analytics.reportClick(cid);

        JumpUtils.open(v.getContext(), url);
    }

    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "9c89080c4e60829a971901d78d86a1b0", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "9c89080c4e60829a971901d78d86a1b0", new Class[0], Void.TYPE);
            return;
        }
        super.onAttachedToWindow();
        // Resets alpha to fully opaque on every attach, whatever value an earlier animation or
        // caller left.
        setAlpha(1f);

    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ad85351a2785536647fb1b56ac17ec8e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ad85351a2785536647fb1b56ac17ec8e", new Class[0], Void.TYPE);
            return;
        }
        super.onDetachedFromWindow();
        // clearAnimation only stops a view Animation. The property animator needs its own end call
        // below.
        clearAnimation();
        if (enterAnimator != null && enterAnimator.isStarted()) {
            // end() jumps to the last keyframes, leaving topMargin 0 and alpha 1, and delivers the
            // end callback to the listener given to playEnterAnimation.
            enterAnimator.end();
        }
        // Dropping the reference keeps the detached view from holding the finished animator.
        enterAnimator = null;
    }
}
