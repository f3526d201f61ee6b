package com.meituan.retail.c.android.trade.shoppingcart;

import com.meituan.retail.c.android.trade.model.shoppingcart.CartSku;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The cart page's mode (0 shopping, 1 editing) and, while editing, the lines chosen to delete.
 * The listener hears each change of mode and of the choice.
 */
public class CartSelectionManager {

    /** The cart page as the selection tells it. */
    public interface CartSelectionListener {
        void onEditModeChanged();

        void refreshCheckState();
    }

    private final CartSelectionListener listener;
    private final Set<CartSku> selectedItems = new LinkedHashSet<>();
    private int mode = 0;

    public CartSelectionManager(CartSelectionListener listener) {
        this.listener = listener;
    }

    public int getMode() {
        return mode;
    }

    /** A new mode starts with no line chosen; setting the same mode again changes nothing. */
    public void setMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            selectedItems.clear();
            listener.onEditModeChanged();
            listener.refreshCheckState();
        }
    }

    public boolean isSelected(CartSku sku) {
        return selectedItems.contains(sku);
    }

    public void toggle(CartSku sku) {
        if (!selectedItems.remove(sku)) {
            selectedItems.add(sku);
        }
        listener.refreshCheckState();
    }

    public void selectAll(Collection<CartSku> skus) {
        selectedItems.addAll(skus);
        listener.refreshCheckState();
    }

    public void clearSelection() {
        selectedItems.clear();
        listener.refreshCheckState();
    }

    public Set<CartSku> getSelectedItems() {
        return selectedItems;
    }

    public boolean isSelectionEmpty() {
        return selectedItems.isEmpty();
    }
}
