package com.meituan.retail.c.android.ui.base;

import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.core.android.widget.ImmersiveUtils;
import com.meituan.retail.v.android.R;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * The retail pages' fragment (cart, order detail, home, recipe list): it tells the page when it
 * comes into and out of the person's sight, then lays the status bar over the page's own title
 * views as the base activity does, reports the page view under the page's id, and ends a
 * subscription at a given step of the page's life.
 */
public class RetailBaseFragment extends BaseFragment {

    public BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    private boolean visibleToUser;

    /** Ends the source when the fragment reaches the given step. */
    public final <T> Observable.Transformer<T, T> bindUntilEvent(@NonNull FragmentEvent event) {
        return source -> source.takeUntil(lifecycleSubject.filter(event::equals));
    }

    /** The page came into (true) or went out of (false) the person's sight. */
    public void onVisibilityChanged(boolean isVisibleToUser) {
    }

    /** Whether the page lays the status bar over its content as the immersive style does. */
    public boolean isStatusBarEnabled() {
        return false;
    }

    /** The status bar's colour while the page shows no title views under it. */
    @ColorRes
    public int getStatusBarColor() {
        return R.color.maicai_controls_colorWhite;
    }

    /** The ids of the page's own title views, which the immersive style pushes below the bar. */
    public Set<Integer> getHiddenViewIds(Set<Integer> ids) {
        return addHiddenTitleId(ids);
    }

    /** getHiddenViewIds under the name the cart page gives it. */
    public Set<Integer> addHiddenTitleId(Set<Integer> ids) {
        return ids;
    }

    /** The page view is reported under the page's statistics id. */
    @NonNull
    @Override
    public String getPageId() {
        return getPageCid();
    }

    /** The page's id in the statistics; pages give it here or in getPageName. */
    public String getPageCid() {
        return getPageName();
    }

    /** The page's statistics id under the name the order detail page gives it. */
    @NonNull
    public String getPageName() {
        return "";
    }

    /** The page's values for its reports; the base has none. */
    @Nullable
    public HashMap<String, Object> getPageValues() {
        return null;
    }

    /** The cart's goods for the page's reports; the base puts none. */
    public void putSkuListParams(HashMap<String, Object> params) {
    }

    /** The kind of page, as its host shows it; the base names none. */
    public int getPageType() {
        return 0;
    }

    /** Whether the page needs the network to show; pages that show without it say false. */
    public boolean isNetworkRequired() {
        return true;
    }

    /** Whether the host hides its header over this page. */
    public boolean isHeaderHidden() {
        return false;
    }

    /** The page's title. */
    public String getTitle() {
        return "";
    }

    /** Whether the page shows a back button. */
    public boolean isBackEnabled() {
        return false;
    }

    @Override
    public void onCreate(@Nullable android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
        dispatchVisibility(getUserVisibleHint() && !isHidden());
    }

    @Override
    public void onPause() {
        dispatchVisibility(false);
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        dispatchVisibility(isVisibleToUser && isResumed() && !isHidden());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dispatchVisibility(!hidden && isResumed() && getUserVisibleHint());
    }

    private void dispatchVisibility(boolean visible) {
        if (visible != visibleToUser) {
            visibleToUser = visible;
            if (visible) {
                ImmersiveUtils.applyImmersiveStyle(getActivity(), isStatusBarEnabled(),
                        getStatusBarColor(), getHiddenViewIds(new HashSet<>()));
            }
            onVisibilityChanged(visible);
        }
    }
}
