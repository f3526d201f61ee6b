/*
 * Renders a full-width, 32dp-high member strip made of an icon, a line of text and a trailing
 * arrow over a tinted background. bindMember is the single entry point. It hides the strip when
 * there is no text; otherwise it runs loadIcon, loadArrow, applyBackground and setContent in turn
 * from one NoticeMember. Both image loads are asynchronous, so iconUrl and arrowUrl remember the
 * URL most recently requested, and each callback touches its view only while its URL still
 * matches. Child views are looked up once in initView, which the three-argument constructor runs.
 */
package com.meituan.retail.c.android.newhome.componentsb.notice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritor.widget.view.NovaRelativeLayout;
import com.meituan.retail.c.android.image.ImageLoadListener;
import com.meituan.retail.c.android.image.utils.ImageLoader;
import com.meituan.retail.c.android.model.common.NoticeMember;
import com.meituan.retail.c.android.utils.ScreenUtils;
import com.meituan.retail.c.android.utils.Styles;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.jetbrains.annotations.NotNull;

public class HomeMemberView extends NovaRelativeLayout {
    /**
     * Consulted at the head of each method: when PatchProxy reports support, the call is
     * dispatched to it and the body that follows is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;
    private TextView contentText;
    private ImageView iconView;
    private ImageView arrowView;
    /**
     * Latest remote icon URL handed to ImageLoader, or null while the default drawable is showing;
     * the load callbacks compare against it to drop stale results.
     */
    private String iconUrl;
    /**
     * Same role as iconUrl, for the arrow image.
     */
    private String arrowUrl;

    static {
        com.meituan.android.paladin.PaladinEntry.record("1adceb19e0ea1cd6e7e7e25803bd3d89");
    }

    /**
     * Delegates through the two-argument constructor to the three-argument one, which does the
     * inflation; the redirect check here runs only after that chain has returned.
     */
    public HomeMemberView(Context context) {
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, "ae52e2a8b122a85469c253a7d3dd8418", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, "ae52e2a8b122a85469c253a7d3dd8418");
        }
    }

    public HomeMemberView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet}, this, patchRedirect, false, "2b1fb49c48e37901e5cef587511e6ed9", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet}, this, patchRedirect, false, "2b1fb49c48e37901e5cef587511e6ed9");
        }
    }

    /**
     * This is the only constructor that calls initView, and it does so only when no patch redirect
     * takes the call.
     */
    public HomeMemberView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet, Integer.valueOf(defStyleAttr)}, this, patchRedirect, false, "7e24258613d41e80c5f0ac6b0e8e4cb5", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet, Integer.valueOf(defStyleAttr)}, this, patchRedirect, false, "7e24258613d41e80c5f0ac6b0e8e4cb5");
        } else {
            initView(context);
        }
    }

    private void initView(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, "cc82186a8bff8e3d233c537f1a6bf1e1", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, "cc82186a8bff8e3d233c537f1a6bf1e1");
            return;
        }
        // Inflating with this view as the root attaches the layout's children directly to it,
        // which is why the findViewById lookups below find them.
        inflate(context, com.meituan.android.paladin.PaladinEntry.trace(R.layout.maicai_home_new_view_notice_member), this);
        // -1 is MATCH_PARENT, so the strip spans its parent's width with a fixed height of 32dp
        // converted to pixels for this screen.
        setLayoutParams(new ViewGroup.LayoutParams(-1, ScreenUtils.dp2px(context, 32.0f)));
        this.contentText = (TextView) findViewById(R.id.tv_member_content);
        this.iconView = (ImageView) findViewById(R.id.iv_member_icon);
        this.arrowView = (ImageView) findViewById(R.id.iv_member_arrow);
    }

    /**
     * A null member, or a toast that is null or "", hides the strip and leaves the previous icon,
     * arrow and colors untouched for a later bind.
     */
    public void bindMember(NoticeMember noticeMember) {
        if (PatchProxy.isSupport(new Object[]{noticeMember}, this, patchRedirect, false, "a834bb36bfd6617005b55b85623c845b", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{noticeMember}, this, patchRedirect, false, "a834bb36bfd6617005b55b85623c845b");
        } else if (noticeMember == null || TextUtils.isEmpty(noticeMember.toast)) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            loadIcon(noticeMember.logo);
            loadArrow(noticeMember.btn);
            applyBackground(noticeMember.bgColor);
            setContent(noticeMember.toast, noticeMember.textColor);
        }
    }

    private void loadIcon(@Nullable String url) {
        if (PatchProxy.isSupport(new Object[]{url}, this, patchRedirect, false, "a1e1ce7da23ad59f23c8480b433c141b", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{url}, this, patchRedirect, false, "a1e1ce7da23ad59f23c8480b433c141b");
        } else if (TextUtils.isEmpty(url)) {
            this.iconUrl = null;
            this.iconView.setImageResource(com.meituan.android.paladin.PaladinEntry.trace(R.drawable.maicai_home_ic_member));
        } else {
            // The URL is recorded before the load starts; the view is not reset, so the previous
            // image stays until this load succeeds or fails.
            this.iconUrl = url;
            ImageLoader.loadBitmap(url, new ImageLoadListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onSuccess(String imageUrl, Bitmap bitmap) {
                    if (PatchProxy.isSupport(new Object[]{imageUrl, bitmap}, this, patchRedirect, false, "a431b791470cd29cda41c1685061b8ba", 4611686018427387904L)) {
                        PatchProxy.accessDispatch(new Object[]{imageUrl, bitmap}, this, patchRedirect, false, "a431b791470cd29cda41c1685061b8ba");
                    } else if (url.equals(HomeMemberView.this.iconUrl)) {
                        HomeMemberView.this.iconView.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onFailure(String imageUrl) {
                    if (PatchProxy.isSupport(new Object[]{imageUrl}, this, patchRedirect, false, "565714cf1fbd365f4e6c9ecd2429dfbc", 4611686018427387904L)) {
                        PatchProxy.accessDispatch(new Object[]{imageUrl}, this, patchRedirect, false, "565714cf1fbd365f4e6c9ecd2429dfbc");
                    } else if (url.equals(HomeMemberView.this.iconUrl)) {
                        HomeMemberView.this.iconView.setImageResource(com.meituan.android.paladin.PaladinEntry.trace(R.drawable.maicai_home_ic_member));
                    }
                }
            });
        }
    }

    /**
     * Same pattern as loadIcon, with its own default drawable and its own arrowUrl guard, so icon
     * and arrow loads do not interfere.
     */
    private void loadArrow(String url) {
        if (PatchProxy.isSupport(new Object[]{url}, this, patchRedirect, false, "dd6e6ad585a7c3536179e8a78afe64ec", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{url}, this, patchRedirect, false, "dd6e6ad585a7c3536179e8a78afe64ec");
        } else if (TextUtils.isEmpty(url)) {
            this.arrowUrl = null;
            this.arrowView.setImageResource(com.meituan.android.paladin.PaladinEntry.trace(R.drawable.maicai_home_ic_member_arrow));
        } else {
            this.arrowUrl = url;
            ImageLoader.loadBitmap(url, new ImageLoadListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onSuccess(String imageUrl, Bitmap bitmap) {
                    if (PatchProxy.isSupport(new Object[]{imageUrl, bitmap}, this, patchRedirect, false, "a2e579064591a5144f953ae8132356cf", 4611686018427387904L)) {
                        PatchProxy.accessDispatch(new Object[]{imageUrl, bitmap}, this, patchRedirect, false, "a2e579064591a5144f953ae8132356cf");
                    } else if (url.equals(HomeMemberView.this.arrowUrl)) {
                        HomeMemberView.this.arrowView.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onFailure(String imageUrl) {
                    if (PatchProxy.isSupport(new Object[]{imageUrl}, this, patchRedirect, false, "78696a2efa02f4ef9b178c118067a437", 4611686018427387904L)) {
                        PatchProxy.accessDispatch(new Object[]{imageUrl}, this, patchRedirect, false, "78696a2efa02f4ef9b178c118067a437");
                    } else if (url.equals(HomeMemberView.this.arrowUrl)) {
                        HomeMemberView.this.arrowView.setImageResource(com.meituan.android.paladin.PaladinEntry.trace(R.drawable.maicai_home_ic_member_arrow));
                    }
                }
            });
        }
    }

    private void applyBackground(@Nullable String bgColor) {
        if (PatchProxy.isSupport(new Object[]{bgColor}, this, patchRedirect, false, "a35f8d8d845fdfb557e0bff5a74b2901", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{bgColor}, this, patchRedirect, false, "a35f8d8d845fdfb557e0bff5a74b2901");
            return;
        }
        // A missing or unparseable bgColor gives the member background resource color, which is
        // passed to Styles.parseColor as the fallback.
        int color = Styles.parseColor(bgColor, getResources().getColor(R.color.maicai_home_notice_member_bg_color));
        // The cast expects the resource to be a GradientDrawable; a null result leaves the current
        // background unchanged.
        GradientDrawable gradientDrawable = (GradientDrawable) getContext().getDrawable(com.meituan.android.paladin.PaladinEntry.trace(R.drawable.maicai_home_bg_notice_member));
        if (gradientDrawable != null) {
            // mutate gives this instance its own drawable state, so setColor tints only this view
            // and not other users of the same resource.
            gradientDrawable = (GradientDrawable) gradientDrawable.mutate();
            gradientDrawable.setColor(color);
            setBackground(gradientDrawable);
        }
    }

    private void setContent(@NotNull String text, @Nullable String textColor) {
        if (PatchProxy.isSupport(new Object[]{text, textColor}, this, patchRedirect, false, "58761f3d4a9b5902294ff2b0a6c82e85", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{text, textColor}, this, patchRedirect, false, "58761f3d4a9b5902294ff2b0a6c82e85");
            return;
        }
        // The text color falls back to the controls primary color; text is never empty here
        // because bindMember filtered it out.
        int color = Styles.parseColor(textColor, getResources().getColor(R.color.maicai_controls_colorPrimary));
        this.contentText.setText(text);
        this.contentText.setTextColor(color);
    }
}
