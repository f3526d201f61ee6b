/*
 * Shows a tappable home row with an icon, an action label and a list of often-bought items that an
 * AutoFitTextView fits onto one line. bindData fills in the label and hides the row when the item
 * list is empty. Otherwise it attaches a TextWatcher before passing the items to the
 * AutoFitTextView, so an exposure is reported with the text that is actually set, each time it is
 * set. A tap is wired up only when the click data carries a non-empty route, and handleClick
 * reports the click before opening that route. Most methods first ask PatchProxy.isSupport and let
 * PatchProxy.accessDispatch run in place of the body when it answers true.
 */
package com.meituan.retail.c.android.newhome.components.oftenbuy;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.widget.view.NovaLinearLayout;
import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.c.android.newhome.NewHomeResources;
import com.meituan.retail.c.android.newhome.statistics.ExposureTracker;
import com.meituan.retail.c.android.newhome.components.home.HomeComponent;
import com.meituan.retail.c.android.newhome.model.apimodel.OftenBuyData;
import com.meituan.retail.client.android.utils.CollectionUtils;
import com.meituan.retail.client.android.utils.UrlRouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Collection;

public class HomeOftenBuyView extends NovaLinearLayout implements HomeComponent<OftenBuyData> {
    public static ChangeQuickRedirect quickRedirect;
    private PaintView iconView;
    private TextView goToSeeText;
    private AutoFitTextView goodText;
    private Context context;
    /**
     * The result of inflating with this view as root, which is this view itself. The click
     * handling is set on it.
     */
    private View container;
    /**
     * The watcher currently attached to goodText. It is kept so the next bindData can remove it
     * before adding a new one.
     */
    private TextWatcher goodTextWatcher;

    public HomeOftenBuyView(Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, "217e31dcf4d083e1b278949b10aa24ab", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, "217e31dcf4d083e1b278949b10aa24ab", new Class[]{Context.class}, Void.TYPE);
        } else {
            init(context);
        }
    }

    public HomeOftenBuyView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet}, this, quickRedirect, false, "6cb6dc0ccf8249aca07865a08c33651d", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet}, this, quickRedirect, false, "6cb6dc0ccf8249aca07865a08c33651d", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        } else {
            init(context);
        }
    }

    public HomeOftenBuyView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet, new Integer(i)}, this, quickRedirect, false, "2bda24b00d2b396d8115fe0b294c2d26", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet, new Integer(i)}, this, quickRedirect, false, "2bda24b00d2b396d8115fe0b294c2d26", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        } else {
            init(context);
        }
    }

    private void init(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, "a4dfc21f6165926eef0cc63247474d69", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, "a4dfc21f6165926eef0cc63247474d69", new Class[]{Context.class}, Void.TYPE);
            return;
        }
        this.context = context;
        // The children sit in one vertically centered row.
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
        // The background is fixed here and never changes with the bound data.
        setBackgroundResource(NewHomeResources.drawable.home_bg_often_buy);
        // Runs after the layout settings above. inflate attaches the children and returns the
        // root, so container and this are the same view.
        this.container = inflate(getContext(), NewHomeResources.layout.home_fragment_item_often_buy, this);
        // The child lookups depend on the inflation just above.
        bindViews(this.container);
    }

    private void bindViews(@NonNull View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, "323bd2ba03d51a6185e99ff1b0eef5ed", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, "323bd2ba03d51a6185e99ff1b0eef5ed", new Class[]{View.class}, Void.TYPE);
            return;
        }
        this.iconView = (PaintView) view.findViewById(NewHomeResources.id.sdv_home_icon);
        this.goToSeeText = (TextView) view.findViewById(NewHomeResources.id.tv_go_to_see);
        this.goodText = (AutoFitTextView) view.findViewById(NewHomeResources.id.tv_home_good);
    }

    @Override // com.meituan.retail.c.android.newhome.components.home.HomeComponent
    public void onAttached() {
    }

    @Override // com.meituan.retail.c.android.newhome.components.home.HomeComponent
    public void bindData(OftenBuyData oftenBuyData) {
        if (PatchProxy.isSupport(new Object[]{oftenBuyData}, this, quickRedirect, false, "37ad498f8f8c0ba078cb4192c88ce778", 4611686018427387904L, new Class[]{OftenBuyData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{oftenBuyData}, this, quickRedirect, false, "37ad498f8f8c0ba078cb4192c88ce778", new Class[]{OftenBuyData.class}, Void.TYPE);
            return;
        }
        // A blank label from the data falls back to the default string resource.
        if (!TextUtils.isEmpty(oftenBuyData.clickText.text)) {
            this.goToSeeText.setText(oftenBuyData.clickText.text);
        } else {
            this.goToSeeText.setText(NewHomeResources.string.home_often_buy_go_to_see);
        }
        // An empty item list hides the whole row and returns before the watcher, the text or the
        // click handling are touched.
        if (CollectionUtils.isEmpty((Collection) oftenBuyData.text)) {
            hide();
            return;
        }
        // Needed because an earlier bind may have hidden the row.
        show();
        // Removing the old watcher keeps a single exposure reporter. Without this, each rebind
        // would add another watcher, and every text change would be reported once for each past
        // bind.
        if (this.goodTextWatcher != null) {
            this.goodText.removeTextChangedListener(this.goodTextWatcher);
        }
        this.goodTextWatcher = new TextWatcher() {
            public static ChangeQuickRedirect quickRedirect;

            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable editable) {
                if (PatchProxy.isSupport(new Object[]{editable}, this, quickRedirect, false, "510cf72ce0646efdf6163d153715bada", 4611686018427387904L, new Class[]{Editable.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{editable}, this, quickRedirect, false, "510cf72ce0646efdf6163d153715bada", new Class[]{Editable.class}, Void.TYPE);
                } else {
                    // Reports the full text that AutoFitTextView set, after prefix, suffix and any
                    // dropped items.
                    ExposureTracker.reportOftenBuyExposure(HomeOftenBuyView.this, editable.toString());
                }
            }
        };
        // The watcher is added before setContent so that the setText inside AutoFitTextView is
        // observed.
        this.goodText.addTextChangedListener(this.goodTextWatcher);
        this.goodText.setContent(oftenBuyData.text, oftenBuyData.textPrefix, oftenBuyData.textSuffix);
        // Only a non-empty route makes the row clickable. The else branch also clears a listener
        // left over from an earlier bind.
        if (!TextUtils.isEmpty(oftenBuyData.clickText.iretail)) {
            // The lambda captures this bind's data, so a tap uses the route that was current when
            // the row was bound.
            this.container.setOnClickListener(view -> handleClick(oftenBuyData, view));
        } else {
            this.container.setOnClickListener(null);
            // setOnClickListener(null) does not reset clickability by itself, so it is turned off
            // explicitly.
            this.container.setClickable(false);
        }
    }

    private void handleClick(OftenBuyData oftenBuyData, View view) {
        if (PatchProxy.isSupport(new Object[]{oftenBuyData, view}, this, quickRedirect, false, "17448ed0354d007caab3c5dc25a5e1b0", 4611686018427387904L, new Class[]{OftenBuyData.class, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{oftenBuyData, view}, this, quickRedirect, false, "17448ed0354d007caab3c5dc25a5e1b0", new Class[]{OftenBuyData.class, View.class}, Void.TYPE);
            return;
        }
        // The click is reported before navigation, and the route itself is the value reported.
        ExposureTracker.reportOftenBuyClick(oftenBuyData.clickText.iretail);
        UrlRouter.open(getContext(), oftenBuyData.clickText.iretail);
    }

    @Override // com.meituan.retail.c.android.newhome.components.home.HomeComponent
    public void onDetached() {
    }

    @Override // com.meituan.retail.c.android.newhome.components.home.HomeComponent
    public void hide() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "84e792ac295f4dc0f3bf4d9ed4e3b7e9", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "84e792ac295f4dc0f3bf4d9ed4e3b7e9", new Class[0], Void.TYPE);
        } else {
            // GONE, so the row takes no space in the home list; show() makes it VISIBLE.
            setVisibility(View.GONE);
        }
    }

    @Override // com.meituan.retail.c.android.newhome.components.home.HomeComponent
    public void show() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "7396dec59992a78c153b1eac66211db4", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "7396dec59992a78c153b1eac66211db4", new Class[0], Void.TYPE);
        } else {
            // Undoes a hide() from an earlier bind that had an empty item list.
            setVisibility(View.VISIBLE);
        }
    }
}
