/*
 * Switches a page between its content view and a status view for loading, error, empty or success,
 * and wires pull-to-refresh on the container. bindViews applies the stored mode and a refresh
 * listener when the container is a PullToRefreshContainer. It then finds the status and content
 * views in the root view and applies any status model set earlier. Each show*State method ends an
 * active refresh and goes through setStatusModel, which stores the model and, once the views are
 * bound, flips visibility. The create*View methods return views from the style config's decorator
 * when one exists, otherwise built-in theme views.
 */
package com.dianping.shield.component.widgets.container.delegate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dianping.shield.component.utils.ShieldStyleConfig;
import com.dianping.shield.component.widgets.container.CommonPageContainer;
import com.dianping.shield.feature.PageStatusFeature;
import com.dianping.shield.theme.EmptyThemeView;
import com.dianping.shield.theme.ErrorThemeView;
import com.dianping.shield.theme.LoadingThemeView;
import com.dianping.voyager.widgets.container.GCPullToRefreshBase;
import com.dianping.voyager.widgets.container.LoadErrorEmptyView;
import com.dianping.voyager.widgets.container.PullToRefreshContainer;
import com.meituan.retail.v.android.R;

import java.util.Objects;

public final class PullRefreshDelegate extends BaseContainerDelegate<ViewGroup> implements PageStatusFeature {
    /**
     * Stored so a mode set before attachContainer still reaches the container in bindViews. The
     * constructor and reset set it to pull-down.
     */
    public GCPullToRefreshBase.Mode mode;
    /**
     * The last model set. It is kept so a status chosen before the views are bound is applied in
     * bindViews, and reset clears it.
     */
    public LoadErrorEmptyView.StatusModel statusModel;
    public LoadErrorEmptyView emptyView;
    public ShieldStyleConfig viewFactory;
    public View contentView;
    public Context context;
    public CommonPageContainer.PageRefreshListener refreshListener;


    /**
     * The decorator from the view factory takes precedence. With no factory, or a factory without
     * a decorator, an EmptyThemeView is built from this delegate's context.
     */
    @Override
    public View createEmptyView() {
        if (this.viewFactory != null) {
            if (this.viewFactory.getDecorator() != null) {
                return this.viewFactory.getDecorator().getEmptyView(this.context);
            }

            ShieldStyleConfig config = this.viewFactory;
            Objects.requireNonNull(config);
        }

        return new EmptyThemeView(this.context);
    }

    /**
     * Uses the same decorator-first choice, falling back to ErrorThemeView.
     */
    @Override
    public View createErrorView() {
        if (this.viewFactory != null) {
            if (this.viewFactory.getDecorator() != null) {
                return this.viewFactory.getDecorator().getErrorView(this.context);
            }

            ShieldStyleConfig config = this.viewFactory;
            Objects.requireNonNull(config);
        }

        return new ErrorThemeView(this.context);
    }


    @Override
    final public void bindViews() {
        if (this.getContainer() instanceof PullToRefreshContainer) {
            ((PullToRefreshContainer) this.getContainer()).setMode(this.mode);
            ((PullToRefreshContainer) this.getContainer()).setOnRefreshListener(new GCPullToRefreshBase.OnRefreshListener<RecyclerView>() {
                @Override
                public void onRefresh(GCPullToRefreshBase<RecyclerView> refreshView) {
                    if (PullRefreshDelegate.this.refreshListener != null) {
                        PullRefreshDelegate.this.refreshListener.onRefresh();
                    }

                }
            });
        }

        // Both ids must exist in the root view, because the visibility and model calls below use
        // the found views directly.
        this.emptyView = (LoadErrorEmptyView) PullRefreshDelegate.this.getRootView().findViewById(R.id.load_data_view);
        this.contentView = PullRefreshDelegate.this.getRootView().findViewById(R.id.content_layout);
        // The status view starts hidden with a SUCCESS model, so content shows
        // until a status is set.
        this.emptyView.setVisibility(View.GONE);
        this.emptyView.setModel(new LoadErrorEmptyView.StatusModel("\u6ca1\u6709\u627e\u5230\u60a8\u6240\u9700\u8981\u7684\u4fe1\u606f", LoadErrorEmptyView.LoadStatusEnum.SUCCESS));
        this.emptyView.setRetryListener(new LoadErrorEmptyView.RetryListener() {
            public void onRetry() {
            }
        });
        // A model set before binding overrides the default. SUCCESS keeps the content visible. Any
        // other status, for example ERROR, hides the content and shows the status view.
        LoadErrorEmptyView.StatusModel model = this.statusModel;
        if (model != null) {
            this.emptyView.setModel(model);
            if (this.statusModel.status == LoadErrorEmptyView.LoadStatusEnum.SUCCESS) {
                this.emptyView.setVisibility(View.GONE);
                this.contentView.setVisibility(View.VISIBLE);
            } else {
                this.emptyView.setVisibility(View.VISIBLE);
                this.contentView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Only completes a refresh that is in progress. It does nothing when the container is not a
     * PullToRefreshContainer.
     */
    public final void stopRefreshing() {
        if (this.getContainer() instanceof PullToRefreshContainer && ((PullToRefreshContainer) this.getContainer()).isRefreshing()) {
            ((PullToRefreshContainer) this.getContainer()).onRefreshComplete();
        }

    }

    public final void showErrorState() {
        this.stopRefreshing();
        // DEFAULT_MESSAGE with ERROR. Because the status is not SUCCESS, the content view is
        // hidden.
        this.setStatusModel(new LoadErrorEmptyView.StatusModel(LoadErrorEmptyView.StatusModel.DEFAULT_MESSAGE, LoadErrorEmptyView.LoadStatusEnum.ERROR));
    }

    /**
     * Before binding, only the model is stored. Once both views exist, the model's status is read,
     * so the model must be non-null at that point.
     */
    final public void setStatusModel(LoadErrorEmptyView.StatusModel model) {
        this.stopRefreshing();
        this.statusModel = model;
        if (this.emptyView != null && this.contentView != null) {
            int emptyVisibility;
            // Content and status view are shown one at a time. SUCCESS shows the content
            // and hides the status view; any other status does the reverse.
            if (model.status == LoadErrorEmptyView.LoadStatusEnum.SUCCESS) {
                this.contentView.setVisibility(View.VISIBLE);
                emptyVisibility = View.GONE;
            } else {
                this.contentView.setVisibility(View.GONE);
                emptyVisibility = View.VISIBLE;
            }

            this.emptyView.setVisibility(emptyVisibility);
            this.emptyView.setModel(model);
        }

    }

    /**
     * An empty message with LOADING. The status view replaces the content view until another
     * status is set.
     */
    public final void showLoadingState() {
        this.stopRefreshing();
        this.setStatusModel(new LoadErrorEmptyView.StatusModel("", LoadErrorEmptyView.LoadStatusEnum.LOADING));
    }

    /**
     * Applied immediately when the container supports modes. Otherwise it is only kept for
     * bindViews.
     */
    public final void setMode(GCPullToRefreshBase.Mode mode) {
        this.mode = mode;
        if (this.getContainer() instanceof PullToRefreshContainer) {
            ((PullToRefreshContainer) this.getContainer()).setMode(mode);
        }

    }

    @Override
    public final void reset() {
        // The status view is released before it is dropped. setMode runs before super.reset, so it
        // still sees the container and puts it back into pull-down mode. The refresh listener is
        // also cleared, so a reused delegate starts from the defaults.
        LoadErrorEmptyView view = this.emptyView;
        if (view != null) {
            view.release();
            this.emptyView = null;
        }

        this.statusModel = null;
        this.contentView = null;
        this.setMode(GCPullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        this.refreshListener = null;
        super.reset();
    }

    /**
     * Replaces the container's refresh listener with an adapter that holds this exact listener.
     * Unlike the listener installed in bindViews, it does not follow later changes to the field.
     * The adapter calls it without a null check.
     */
    public final void setRefreshListener(CommonPageContainer.PageRefreshListener listener) {
        this.refreshListener = listener;
        if (this.getContainer() instanceof PullToRefreshContainer) {
            ((PullToRefreshContainer) this.getContainer()).setOnRefreshListener(new RefreshListenerAdapter(listener));
        }

    }

    /**
     * An empty message with SUCCESS. This shows the content view and hides the status view.
     */
    public final void showSuccessState() {
        this.stopRefreshing();
        this.setStatusModel(new LoadErrorEmptyView.StatusModel("", LoadErrorEmptyView.LoadStatusEnum.SUCCESS));
    }

    final public void setViewFactory(ShieldStyleConfig factory) {
        this.viewFactory = factory;
    }

    /**
     * Same decorator-first choice as createEmptyView, falling back to LoadingThemeView.
     */
    @Override
    public View createLoadingView() {

        if (this.viewFactory != null) {
            //调用业务方样式
            if (this.viewFactory.getDecorator() != null) {
                return this.viewFactory.getDecorator().getLoadingView(this.context);
            }

            ShieldStyleConfig config = this.viewFactory;
            Objects.requireNonNull(config);
        }

        return new LoadingThemeView(this.context);
    }

    /**
     * With no decorator, network errors get the same ErrorThemeView that createErrorView returns.
     */
    @Override
    public View createNetworkErrorView() {

        if (this.viewFactory != null) {
            //调用业务方样式
            if (this.viewFactory.getDecorator() != null) {
                return this.viewFactory.getDecorator().getNetworkErrorView(this.context);
            }

            ShieldStyleConfig config = this.viewFactory;
            Objects.requireNonNull(config);
        }

        return new ErrorThemeView(this.context);
    }

    /**
     * With no decorator, tip views fall back to EmptyThemeView.
     */
    @Override
    public View createTipView() {

        if (this.viewFactory != null) {
            //调用业务方样式
            if (this.viewFactory.getDecorator() != null) {
                return this.viewFactory.getDecorator().getTipView(context);
            }

            ShieldStyleConfig config = this.viewFactory;
            Objects.requireNonNull(config);
        }

        return new EmptyThemeView(this.context);
    }


    /**
     * Sets the pull-down default and stores the context in this class's own field, which the
     * create*View methods read.
     */
    public PullRefreshDelegate(Context context) {
        super(context);
        this.mode = GCPullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH;
        this.context = context;
    }
}
