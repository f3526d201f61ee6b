package com.dianping.shield.sectionrecycler;

import android.view.View;

/**
 * A shield list that counts its positions in its adapter's rows alone, past any rows it adds
 * itself.
 */
public interface ShieldRecyclerViewInterface {
    int getShieldChildAdapterPosition(View child);

    int getShieldAdapterItemCount();
}
