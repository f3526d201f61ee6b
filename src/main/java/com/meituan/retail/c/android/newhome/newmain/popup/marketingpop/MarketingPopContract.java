package com.meituan.retail.c.android.newhome.newmain.popup.marketingpop;

import com.meituan.retail.c.android.newhome.newmain.model.pop.MarketingPopData;

/** The home's marketing icon and what loads its bubble. */
public interface MarketingPopContract {

    interface MarketingPopView {
        /** The bubble to show; null takes the icon away. */
        void setPopData(MarketingPopData popData);
    }

    interface MarketingPopDelegate {
        void refresh();

        void stop();
    }
}
