/*
 * A compound ConstraintLayout that inflates an add button and a quantity label, makes the button
 * square at one of three preset sizes, and shows or hides the quantity text. All construction
 * funnels into the three-argument constructor, which sets sizeMode to 0 and calls init. init reads
 * the size attribute, turns it into pixels, inflates the layout and binds the views, in that
 * order, because bindViews applies cartButtonSize to the inflated button. Each method first asks
 * PatchProxy.isSupport and, when it answers true, hands the call to accessDispatch instead of
 * running its own body.
 */
package com.meituan.retail.c.android.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AddToShoppingCartButton extends ConstraintLayout {

    /**
     * Static, so one value serves every instance; each method passes it to PatchProxy.isSupport to
     * decide whether its call is redirected.
     */
    public static ChangeQuickRedirect patchRedirect;
    private ImageButton addButton;
    private TextView skuQuantityView;
    /**
     * Mode read from maicai_controls_buttonSizeMode: 0 is normal, 1 is big and 2 is small, and any
     * other value falls back to normal in resolveButtonSize.
     */
    private int sizeMode;
    /**
     * Side length in pixels of the square add button; it is set before inflation and applied in
     * bindViews.
     */
    private int cartButtonSize;

    static {
        com.meituan.android.paladin.PaladinEntry.record("a49ede62df0984e11d5110f807de0729");
    }

    public AddToShoppingCartButton(Context context) {
        // Passing null attrs makes readSizeMode skip the attribute read, so sizeMode stays 0 and
        // the normal size is used.
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, "f4a5b10279dfeb97ee9c7971b131c1bc", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, "f4a5b10279dfeb97ee9c7971b131c1bc");
        }
    }

    public AddToShoppingCartButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, patchRedirect, false, "9d9ebbf3851656671282685311cce995", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, patchRedirect, false, "9d9ebbf3851656671282685311cce995");
        }
    }

    public AddToShoppingCartButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, patchRedirect, false, "76ec8358ff9193f8a0bbe4b1b40f00e2", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, patchRedirect, false, "76ec8358ff9193f8a0bbe4b1b40f00e2");
            return;
        }
        // Set before init because readSizeMode only overwrites it when attrs is non-null.
        sizeMode = 0;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, patchRedirect, false, "2df6ddd4e7f717cc594dd5489d25a519", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, patchRedirect, false, "2df6ddd4e7f717cc594dd5489d25a519");
            return;
        }
        readSizeMode(context, attrs);
        resolveButtonSize(context);
        // Inflating with this as the root attaches the children, so findViewById in bindViews can
        // find both ids only after this call.
        inflate(context, com.meituan.android.paladin.PaladinEntry.trace(R.layout.maicai_controls_view_add_to_shopping_cart_button), this);
        bindViews();
    }

    private void resolveButtonSize(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, "9ebd0d87f51f8f2999e1e0dcf22e4e87", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, "9ebd0d87f51f8f2999e1e0dcf22e4e87");
            return;
        }
        Resources resources = context.getResources();
        // For example, a mode of 1 picks the big dimension, while a mode of 5 reaches the default
        // branch and gets the normal one.
        switch (this.sizeMode) {
            case 0:
                this.cartButtonSize = resources.getDimensionPixelOffset(R.dimen.maicai_controls_add_to_shopping_cart_button_normal_size);
                break;
            case 1:
                this.cartButtonSize = resources.getDimensionPixelOffset(R.dimen.maicai_controls_add_to_shopping_cart_button_big_size);
                break;
            case 2:
                this.cartButtonSize = resources.getDimensionPixelOffset(R.dimen.maicai_controls_add_to_shopping_cart_button_small_size);
                break;
            default:
                this.cartButtonSize = resources.getDimensionPixelOffset(R.dimen.maicai_controls_add_to_shopping_cart_button_normal_size);
                break;
        }
    }

    private void readSizeMode(Context context, AttributeSet attrs) {
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, patchRedirect, false, "c272e5b60c8d6e85d97a0a284074abfb", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, patchRedirect, false, "c272e5b60c8d6e85d97a0a284074abfb");
        } else if (attrs != null) {
            // The array holds a single attribute, so its value sits at index 0; the default of 0
            // means an absent attribute gives the normal size.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{R.attr.maicai_controls_buttonSizeMode});
            this.sizeMode = typedArray.getInt(0, 0);
            // The value is already copied into sizeMode, so the TypedArray can be recycled here.
            typedArray.recycle();
        }
    }

    private void bindViews() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "dd4b2b0baaeaa4a2f11024ea569eb88f", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "dd4b2b0baaeaa4a2f11024ea569eb88f");
            return;
        }
        this.addButton = (ImageButton) findViewById(R.id.ib_add_to_shopping_cart);
        // The size is applied as soon as the button is found, before the first layout pass.
        setButtonSize(this.cartButtonSize);
        this.skuQuantityView = (TextView) findViewById(R.id.tv_sku_quantity);
        this.skuQuantityView.getPaint().setFakeBoldText(true);
    }

    private void setButtonSize(int width) {
        if (PatchProxy.isSupport(new Object[]{new Integer(width)}, this, patchRedirect, false, "e4396ca333e93a8bdd488ec626618702", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(width)}, this, patchRedirect, false, "e4396ca333e93a8bdd488ec626618702");
            return;
        }
        ViewGroup.LayoutParams layoutParams = this.addButton.getLayoutParams();
        // Existing params are edited in place, and giving width and height the same value keeps
        // the button square.
        if (layoutParams != null) {
            layoutParams.width = width;
            layoutParams.height = width;
            return;
        }
        // Only reached when the button has no params yet; a plain ViewGroup.LayoutParams is given
        // the same value for both sides.
        this.addButton.setLayoutParams(new ViewGroup.LayoutParams(width, width));
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (PatchProxy.isSupport(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, "c4bc9e465554d1876a4c7fd3bd9a1d6f", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, "c4bc9e465554d1876a4c7fd3bd9a1d6f");
            return;
        }
        super.setEnabled(enabled);
        this.addButton.setEnabled(enabled);
        // Disabling hides the quantity, but enabling does not show it again; a later
        // setSkuQuantity call with non-empty text is what makes it visible.
        if (!enabled) {
            this.skuQuantityView.setVisibility(View.INVISIBLE);
        }
    }

    public void setSkuQuantity(@Nullable String quantity) {
        if (PatchProxy.isSupport(new Object[]{quantity}, this, patchRedirect, false, "b63db4a2e3947c196fae6abe185b4c3b", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{quantity}, this, patchRedirect, false, "b63db4a2e3947c196fae6abe185b4c3b");
        } else if (TextUtils.isEmpty(quantity)) {
            this.skuQuantityView.setVisibility(View.INVISIBLE);
        } else {
            this.skuQuantityView.setText(quantity);
            this.skuQuantityView.setVisibility(View.VISIBLE);
        }
    }
}
