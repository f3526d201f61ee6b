/*
 * Screen that hosts SelectCookRecipeFragment for picking a recipe for a given POI and tag.
 * onCreate reads both ids from the launch intent, adds the fragment under a fixed tag only when
 * none is attached yet, and looks up the back button, title text and title-bar divider. The
 * RecipeTabListener methods then restyle the title and show or hide the divider through those two
 * views, so they depend on onCreate having run first. Most methods first ask PatchProxy.isSupport
 * and, when it answers true, hand the call to PatchProxy.accessDispatch instead of running their
 * own body.
 */
package com.meituan.retail.c.android.ui.cookbook.select;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.meituan.retail.c.android.cookbook.CookbookResources;
import com.meituan.retail.c.android.cookbook.IntentExtrasReader;
import com.meituan.retail.c.android.cookbook.Styles;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.report.Analytics;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Map;
import java.util.Set;

public class SelectCookRecipeActivity extends BaseActivity implements RecipeTabListener {
    public static ChangeQuickRedirect quickRedirect;
    private static final String TAG_ID_EXTRA = "tag_id";
    private static final String POI_ID_EXTRA = "poi_id";
    public static final String ALL_LIST_PATH = "/cookbook/all_list";

    private TextView titleName;
    private View titleBarDivider;

    public SelectCookRecipeActivity() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "bedd6e2dad24e2928b243b9da5fcb569", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "bedd6e2dad24e2928b243b9da5fcb569", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{bundle}, this, quickRedirect, false, "51d29d313d62e941c4590a45d99e4895", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, quickRedirect, false, "51d29d313d62e941c4590a45d99e4895", new Class[]{Bundle.class}, Void.TYPE);
        } else {
            super.onCreate(bundle);
            setContentView(CookbookResources.layout.activity_select_cook_recipe);
            Intent intent = this.getIntent();
            // Without an explicit poi id the current POI is used
            long poiId = intent.hasExtra("poi_id") ? IntentExtrasReader.getIntegerExtra(intent, "poi_id", Integer.valueOf(-1)).intValue() : PoiManager.getInstance().getPoiId();
            // A missing tag_id becomes -1, widened from int to long; poi_id, when present, is read
            // the same way, so an extra of 1234 gives poiId 1234L.
            long tagId = (long)IntentExtrasReader.getIntegerExtra(intent, "tag_id", Integer.valueOf(-1)).intValue();
            // The class name is the tag for both the lookup and the add, so when the activity is
            // re-created from saved state the restored fragment is found and a second copy is not
            // stacked into view_container.
            String tag = SelectCookRecipeFragment.class.getName();
            // Only add the fragment if it is not attached yet
            if ((SelectCookRecipeFragment)this.getSupportFragmentManager().findFragmentByTag(tag) == null) {
                SelectCookRecipeFragment fragment = SelectCookRecipeFragment.newInstance(poiId, tagId);
                // commit() schedules the add to run later rather than performing it at once.
                this.getSupportFragmentManager().beginTransaction().add(CookbookResources.id.view_container, fragment, tag).commit();
            }

            // The lambda goes through the static handleBackClick so that the click reaches the
            // private onBackClick.
            this.findViewById(CookbookResources.id.btn_back).setOnClickListener(view -> handleBackClick(this, view));
            // titleName and titleBarDivider are assigned only here; applyTitleStyle,
            // setDividerVisibility and getDividerVisibility read them and would throw a
            // NullPointerException if called before this point.
            this.titleName = (TextView)this.findViewById(CookbookResources.id.tv_title_name);
            this.titleBarDivider = this.findViewById(CookbookResources.id.view_title_bar_divider);
        }

    }

    /**
     * Static bridge from the click lambda to onBackClick; it adds no logic of its own.
     */
    public static void handleBackClick(SelectCookRecipeActivity activity, View view) {
        activity.onBackClick(view);
    }

    private void onBackClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, "af8ae6cbfd21ece3e99a8b7d9ccb5b56", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, "af8ae6cbfd21ece3e99a8b7d9ccb5b56", new Class[]{View.class}, Void.TYPE);
        } else {
            // The click is reported before finish(), so the event is sent even though the screen
            // closes right after.
            Analytics.trackClick("b_ceoce5bu");
            this.finish();
        }

    }

    @Override
    public boolean isTitleBarEnabled() {
        return true;
    }

    /**
     * Adds this layout's title bar id to the caller's set in place, then lets the superclass add
     * to the same set and returns whatever the superclass returns.
     */
    @Override
    public Set<Integer> appendTitleBarIds(Set<Integer> set) {
        if (PatchProxy.isSupport(new Object[]{set}, this, quickRedirect, false, "b99d2f5815e566ce3b67ce4f778d0f15", 4611686018427387904L, new Class[]{Set.class}, Set.class)) {
            return (Set)PatchProxy.accessDispatch(new Object[]{set}, this, quickRedirect, false, "b99d2f5815e566ce3b67ce4f778d0f15", new Class[]{Set.class}, Set.class);
        } else {
            set.add(CookbookResources.id.title_bar_select_cook_recipe);
            return super.appendTitleBarIds(set);
        }
    }

    @Override
    public void applyTitleStyle(StyleText text, Map<String, Style> map) {
        if (PatchProxy.isSupport(new Object[]{text, map}, this, quickRedirect, false, "20edc0ab5e65d80c0f01fa94eb8efa46", 4611686018427387904L, new Class[]{StyleText.class, Map.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{text, map}, this, quickRedirect, false, "20edc0ab5e65d80c0f01fa94eb8efa46", new Class[]{StyleText.class, Map.class}, Void.TYPE);
        } else {
            // The style map is passed through unchanged; how its keys resolve against the text is
            // left to Styles.applyText.
            Styles.applyText(this.titleName, text, map);
        }

    }

    @Override
    public void setDividerVisibility(int visibility) {
        if (PatchProxy.isSupport(new Object[]{new Integer(visibility)}, this, quickRedirect, false, "d8348074eec4707dd8d0f97fec9290f9", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(visibility)}, this, quickRedirect, false, "d8348074eec4707dd8d0f97fec9290f9", new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            // The value goes straight to View.setVisibility, so it should be one of View.VISIBLE,
            // View.INVISIBLE or View.GONE.
            this.titleBarDivider.setVisibility(visibility);
        }

    }

    @Override
    public int getDividerVisibility() {
        // Reads the divider's current visibility, so after setDividerVisibility(View.GONE) this
        // returns View.GONE.
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "f9b032d72b448c521e28fefeaf7a21fd", 4611686018427387904L, new Class[0], Integer.TYPE) ? ((Integer)PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "f9b032d72b448c521e28fefeaf7a21fd", new Class[0], Integer.TYPE)).intValue() : this.titleBarDivider.getVisibility();
    }
}
