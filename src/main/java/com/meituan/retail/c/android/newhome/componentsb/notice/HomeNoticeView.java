/*
 * Shows one line chosen from a NoticeList: a notice panel, a weather panel or a HomeMemberView,
 * with the other two set GONE. setData picks by priority: a non-empty msg first, then a weather
 * hint, then a member with both toast and link. It fills the chosen panel, wires its click and
 * reports the exposure; if none qualifies, it hides the whole view. Clicks go to static handlers
 * that read the stored notice or the data captured at bind time, then jump or show a dialog and
 * report the click. backgroundColor is shared by setData, applyAtmosphere, setBgGround and
 * resetColor. colorOverridden lets an atmosphere color block setBgGround until the next setData or
 * resetColor.
 */
package com.meituan.retail.c.android.newhome.componentsb.notice;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritor.widget.view.NovaFrameLayout;
import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.c.android.image.options.ImageOptions;
import com.meituan.retail.c.android.image.utils.ImageLoader;
import com.meituan.retail.c.android.model.common.NoticeMember;
import com.meituan.retail.c.android.newhome.base.ComponentView;
import com.meituan.retail.c.android.newhome.components.atmosphere.AtmosphereView;
import com.meituan.retail.c.android.newhome.componentsb.atomsphere.AtmospherePresenter2;
import com.meituan.retail.c.android.newhome.componentsb.headmanager.HeadManagerListener;
import com.meituan.retail.c.android.newhome.model.AtmosphereData;
import com.meituan.retail.c.android.newhome.model.apimodel.NoticeList;
import com.meituan.retail.c.android.newhome.report.ExposureReporter;
import com.meituan.retail.c.android.utils.JumpUtil;
import com.meituan.retail.c.android.utils.Styles;
import com.meituan.retail.c.android.widget.dialog.AlertDialogBuilder;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class HomeNoticeView extends NovaFrameLayout implements ComponentView<NoticeList>, AtmosphereView, HeadManagerListener {
    public static ChangeQuickRedirect patchRedirect;
    private View noticePanel;
    private HomeWeatherView weatherView;
    private HomeMemberView memberView;
    private PaintView icon;
    private TextView noticeText;
    private ImageView arrowIcon;
    /**
     * Last non-null NoticeList passed to setData; onNoticeClick reads its type, jump protocol, pop
     * message and msg from here.
     */
    private NoticeList notice;
    /**
     * Set by applyAtmosphere; while true, setBgGround is ignored. setData and resetColor clear it.
     */
    private boolean colorOverridden;
    /**
     * Color int applied to the whole view at the end of each setData; -1 is 0xFFFFFFFF, opaque
     * white.
     */
    private int backgroundColor;

    static {
        com.meituan.android.paladin.PaladinEntry.record("59914fa0dbcb62f4d918d0b30842f6df");
    }

    @Override
    public void onRecycle() {
    }

    public HomeNoticeView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet, Integer.valueOf(defStyleAttr)}, this, patchRedirect, false, "bb03eb226778db73a9aeb32ccb5f33a8", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet, Integer.valueOf(defStyleAttr)}, this, patchRedirect, false, "bb03eb226778db73a9aeb32ccb5f33a8");
            return;
        }
        // Starting at white gives setData a color to apply before any atmosphere or setBgGround
        // call; a patch redirect that takes this constructor skips both this line and init.
        this.backgroundColor = -1;
        init(context);
    }

    public HomeNoticeView(Context context) {
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, "8a7faf05a0bf4137995340e02a203d4d", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, "8a7faf05a0bf4137995340e02a203d4d");
        }
    }

    /**
     * Delegates to the three-argument constructor, the only one that sets the default color and
     * inflates.
     */
    public HomeNoticeView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet}, this, patchRedirect, false, "78a024feb16bab44909c65e98bd579f3", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet}, this, patchRedirect, false, "78a024feb16bab44909c65e98bd579f3");
        }
    }

    private void init(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, "16a8f650415d708c2e0d424e196524e9", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, "16a8f650415d708c2e0d424e196524e9");
        } else {
            inflateViews(context);
        }
    }

    private void inflateViews(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, "c22a3a5130d96fd2c1fbb0d3aa890e6e", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, "c22a3a5130d96fd2c1fbb0d3aa890e6e");
            return;
        }
        // The six views are looked up once here, and setData uses them without null checks, so it
        // needs this inflation to have run.
        inflate(context, com.meituan.android.paladin.PaladinEntry.trace(R.layout.maicai_home_new_fragment_item_notice_view), this);
        this.noticePanel = findViewById(R.id.notice_panel);
        this.icon = (PaintView) findViewById(R.id.sdv_home_icon);
        this.noticeText = (TextView) findViewById(R.id.tv_home_notice);
        this.arrowIcon = (ImageView) findViewById(R.id.img_arrow);
        this.weatherView = (HomeWeatherView) findViewById(R.id.weather_panel);
        this.memberView = (HomeMemberView) findViewById(R.id.member_panel);
    }

    @Override
    public void bindClickListener() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "c2e9700fa9637eac96f09f72629ad942", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "c2e9700fa9637eac96f09f72629ad942");
        } else if (this.noticePanel != null) {
            this.noticePanel.setOnClickListener(v -> onNoticeClick(this, v));
        }
    }

    public static void onNoticeClick(HomeNoticeView homeNoticeView, View view) {
        if (PatchProxy.isSupport(new Object[]{homeNoticeView, view}, null, patchRedirect, true, "9698a34b281b37969677187969aa6c31", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{homeNoticeView, view}, null, patchRedirect, true, "9698a34b281b37969677187969aa6c31");
        } else if (homeNoticeView.notice == null) {
        } else {
            // With no stored notice, a click does nothing and reports nothing. Type 2 opens the
            // jump protocol, and type 1 shows the pop message in a dialog with one acknowledge
            // button. Any other type does neither, but the click is still reported with msg.
            int type = homeNoticeView.notice.getType();
            if (type == 2) {
                JumpUtil.jump(homeNoticeView.getContext(), homeNoticeView.notice.getJumpProtocol());
            } else if (type == 1) {
                String popmsg = homeNoticeView.notice.getPopmsg();
                AlertDialogBuilder dialog = new AlertDialogBuilder(homeNoticeView.getContext());
                dialog.setMessage(popmsg).setPositiveButton(R.string.maicai_home_notice_i_known);
                dialog.show();
            }
            ExposureReporter.reportNoticeClick(homeNoticeView.notice.getMsg());
        }
    }

    @Override
    public void setData(NoticeList noticeList) {
        if (PatchProxy.isSupport(new Object[]{noticeList}, this, patchRedirect, false, "222cad27ce6445f2d011c4e30e83cbf5", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{noticeList}, this, patchRedirect, false, "222cad27ce6445f2d011c4e30e83cbf5");
            return;
        }
        // Clearing the flag on every bind lets setBgGround recolor again; backgroundColor itself
        // is kept, so an atmosphere color is still reapplied at the end.
        this.colorOverridden = false;
        // On null, this.notice keeps its previous value and the panels keep their previous
        // content; only the outer view is hidden.
        if (noticeList == null) {
            hide();
            return;
        }
        // The view is shown up front; the final else branch hides it again when no panel
        // qualifies.
        show();
        String msg = noticeList.getMsg();
        if (!TextUtils.isEmpty(msg)) {
            this.noticePanel.setVisibility(View.VISIBLE);
            this.weatherView.setVisibility(View.GONE);
            this.memberView.setVisibility(View.GONE);
            ImageLoader.display(this.icon, noticeList.getIcon());
            ImageLoader.load(new ImageOptions.Builder(this.arrowIcon, noticeList.getArrowIconUrl()).setLoadMode(7).placeholder(com.meituan.android.paladin.PaladinEntry.trace(R.drawable.maicai_home_ic_notice_arrow)).build());
            this.noticeText.setText(msg);
            int type = noticeList.getType();
            // The arrow appears only for the two types that onNoticeClick acts on.
            if (type == 2 || type == 1) {
                this.arrowIcon.setVisibility(View.VISIBLE);
            } else {
                this.arrowIcon.setVisibility(View.GONE);
            }
            // Text color and panel background share one try block. An unparseable font color also
            // skips the background, while a bad back color leaves the already-applied font color
            // in place.
            try {
                this.noticeText.setTextColor(Color.parseColor(noticeList.getFontColor()));
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(Color.parseColor(noticeList.getBackColor()));
                gradientDrawable.setCornerRadius(com.scwang.smartrefresh.layout.util.b.a(10.0f));
                this.noticePanel.setBackground(gradientDrawable);
            } catch (Exception e) {
                // invalid color strings leave the default look
            }
            ExposureReporter.reportNoticeExposure(this, msg);
        } else if (noticeList.weatherData != null && !Styles.nullToEmpty(noticeList.weatherData.hint).isEmpty()) {
            this.weatherView.setVisibility(View.VISIBLE);
            this.noticePanel.setVisibility(View.GONE);
            this.memberView.setVisibility(View.GONE);
            this.weatherView.setData(noticeList.weatherData);
            // Example: condition "Sunny" and temperature "25°" give "Sunny；25°". A null condition
            // gives "；25°".
            String weatherText = Styles.nullToEmpty(noticeList.weatherData.condition) + "；" + Styles.nullToEmpty(noticeList.weatherData.temperature);
            // The listener captures this noticeList and weatherText, so a click uses the data from
            // the bind that set it, not this.notice.
            this.weatherView.setOnClickListener(v -> onWeatherClick(this, noticeList, weatherText, v));
            ExposureReporter.reportStatusExposure(this, weatherText);
        } else if (noticeList.memberData != null && !TextUtils.isEmpty(noticeList.memberData.toast) && !TextUtils.isEmpty(noticeList.memberData.link)) {
            showMember(noticeList.memberData);
        } else {
            hide();
        }
        // The notice is stored after the panel choice, including when the last branch hid the
        // view. The color left by the last atmosphere, setBgGround or resetColor call is then
        // reapplied.
        this.notice = noticeList;
        applyBackgroundColor(this.backgroundColor);
    }

    public static void onWeatherClick(HomeNoticeView homeNoticeView, NoticeList noticeList, String weatherText, View view) {
        if (PatchProxy.isSupport(new Object[]{homeNoticeView, noticeList, weatherText, view}, null, patchRedirect, true, "4bf9eedcac34f91607aa2b48a81b1d3c", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{homeNoticeView, noticeList, weatherText, view}, null, patchRedirect, true, "4bf9eedcac34f91607aa2b48a81b1d3c");
            return;
        }
        // Falls back to an empty string when weatherData or its jump is missing; the click is
        // reported either way.
        String jumpUrl = noticeList.weatherData != null && noticeList.weatherData.jump != null ? noticeList.weatherData.jump.iretail : "";
        JumpUtil.jumpToUrl(homeNoticeView.getContext(), jumpUrl);
        ExposureReporter.reportWeatherClick(weatherText);
    }

    private void showMember(@NonNull NoticeMember noticeMember) {
        if (PatchProxy.isSupport(new Object[]{noticeMember}, this, patchRedirect, false, "85dc0ace7f2205d99a736ee1bc23c05a", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{noticeMember}, this, patchRedirect, false, "85dc0ace7f2205d99a736ee1bc23c05a");
            return;
        }
        // The other two panels are hidden so that only the member strip shows; its status string
        // serves as the exposure text.
        this.memberView.setVisibility(View.VISIBLE);
        this.noticePanel.setVisibility(View.GONE);
        this.weatherView.setVisibility(View.GONE);
        this.memberView.bindMember(noticeMember);
        this.memberView.setOnClickListener(v -> onMemberClick(this, noticeMember, v));
        ExposureReporter.reportStatusExposure(this, noticeMember.status);
    }

    public static void onMemberClick(HomeNoticeView homeNoticeView, NoticeMember noticeMember, View view) {
        if (PatchProxy.isSupport(new Object[]{homeNoticeView, noticeMember, view}, null, patchRedirect, true, "1ac6a460cf32ed8a59695e34a0cf0434", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{homeNoticeView, noticeMember, view}, null, patchRedirect, true, "1ac6a460cf32ed8a59695e34a0cf0434");
            return;
        }
        // Uses the link that setData already required to be non-empty.
        JumpUtil.jumpToUrl(homeNoticeView.getContext(), noticeMember.link);
        ExposureReporter.reportMemberClick(noticeMember.status);
    }

    @Override
    public void hide() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "13a556e68ba624a6bc29bf73c4e04468", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "13a556e68ba624a6bc29bf73c4e04468");
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "97a31e94d5ef0c0806d1b7f87a6bbaff", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "97a31e94d5ef0c0806d1b7f87a6bbaff");
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean applyAtmosphere(@NonNull AtmosphereData atmosphereData) {
        if (PatchProxy.isSupport(new Object[]{atmosphereData}, this, patchRedirect, false, "2d999636b5e2e557ee2ecdcab8f24975", 4611686018427387904L)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{atmosphereData}, this, patchRedirect, false, "2d999636b5e2e557ee2ecdcab8f24975")).booleanValue();
        }
        // Raising the flag first makes setBgGround a no-op until setData or resetColor clears it.
        // setBackgroundResource(0) drops any drawable background before the solid color goes on.
        // An unparseable notice color gives white, and the method always returns true.
        this.colorOverridden = true;
        setBackgroundResource(0);
        this.backgroundColor = Styles.parseColor(atmosphereData.getNoticeColor(), getResources().getColor(R.color.white));
        applyBackgroundColor(this.backgroundColor);
        return true;
    }

    public void resetColor() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "9284730f7b0c60e6b87ff90bb3feda1a", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "9284730f7b0c60e6b87ff90bb3feda1a");
            return;
        }
        // Only stores white and clears the flag; nothing is redrawn until the next setData or
        // setBgGround applies backgroundColor.
        this.backgroundColor = getResources().getColor(R.color.white);
        this.colorOverridden = false;
    }

    @Override
    public void setBgGround(String color) {
        if (PatchProxy.isSupport(new Object[]{color}, this, patchRedirect, false, "7c9b055ede83ac47ff6a7ee4ee795077", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{color}, this, patchRedirect, false, "7c9b055ede83ac47ff6a7ee4ee795077");
        } else if (this.colorOverridden) {
        } else {
            // An unparseable color falls back to -1, opaque white. The value is kept, so the next
            // setData reapplies it.
            this.backgroundColor = Styles.parseColor(color, -1);
            applyBackgroundColor(this.backgroundColor);
        }
    }

    private void applyBackgroundColor(int color) {
        if (PatchProxy.isSupport(new Object[]{new Integer(color)}, this, patchRedirect, false, "f50c7ea6e3abc02fbaae67de849da5fe", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(color)}, this, patchRedirect, false, "f50c7ea6e3abc02fbaae67de849da5fe");
        } else {
            // Colors the whole frame; the notice panel's own GradientDrawable from setData draws
            // on top of it.
            setBackgroundColor(color);
        }
    }

    public void setAtmospherePresenter(AtmospherePresenter2 atmospherePresenter2) {
    }
}
