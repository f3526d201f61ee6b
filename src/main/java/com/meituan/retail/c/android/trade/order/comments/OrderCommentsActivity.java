/*
 * Shows the review form for one order: the screen reads an order id from its launching intent,
 * asks a presenter to load the comment rows, and lists them inside a status layout that switches
 * between loading, content, empty and error views. The presenter calls back through showLoading,
 * showItems, showError, showEmpty and onCommitSuccess. The adapter's item list is the state that
 * the commit, validation and picture handlers all read. Pictures returned to onActivityResult are
 * stored on their row, and a local broadcast then makes the inner receiver re-validate and refresh
 * the commit button. Back presses go through a confirmation dialog instead of closing the screen.
 */
package com.meituan.retail.c.android.trade.order.comments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.meituan.passport.util.ListUtils;
import com.meituan.retail.c.android.base.utils.IntentExtras;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.commerce.android.report.ReportUtils;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.model.comment.CommentModel;
import com.meituan.retail.c.android.trade.model.comment.CommitInfo;
import com.meituan.retail.c.android.trade.shoppingcart.ShoppingCartRouter;
import com.meituan.retail.c.android.trade.util.SoftInputHelper;
import com.meituan.retail.c.android.trade.widget.comment.CommentPicManager;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.c.android.ui.base.TitleBar;
import com.meituan.retail.client.android.utils.KeyboardUtils;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.retail.c.android.widget.dialog.AlertDialogBuilder;
import com.meituan.retail.android.widget.statuslayout.StatusFrameLayout;
import com.meituan.retail.android.widget.statuslayout.StatusLayoutConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Serves as the OrderCommentsView the presenter drives and as the commit button's click listener.
 * Each method first asks PatchProxy; when that check succeeds, the call is dispatched there and
 * the local body is skipped.
 */
public class OrderCommentsActivity extends BaseActivity implements OrderCommentsView, View.OnClickListener {
    /**
     * Set up in initViews, so presenter callbacks that switch states must come after that call.
     */
    private StatusFrameLayout statusFrameLayout;
    /**
     * Its enabled flag and text follow the latest validation result, and it is hidden while the
     * soft keyboard is shown.
     */
    private Button commitButton;
    /**
     * Built in the constructor, so it already exists when onCreate registers it and when onDestroy
     * unregisters it.
     */
    private BroadcastReceiver commentReceiver;
    /**
     * Created and attached in onCreate before any load request, so the view callbacks have a
     * target.
     */
    private OrderCommentsPresenter presenter;
    /**
     * Holds the rows shown in the list; its items are read when committing, validating, checking
     * for a good review and storing chosen pictures.
     */
    private MultiTypeAdapter adapter;
    /**
     * Taken from the launching intent and passed to every load, to the commit payload and to both
     * shopping-cart router calls.
     */
    private long orderId;

    /**
     * Creates the receiver that onCreate later registers for the comment-changed action.
     */
    public OrderCommentsActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c3357013c1d8ca409f3b62bb0cbe9440", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c3357013c1d8ca409f3b62bb0cbe9440", new Class[0], Void.TYPE);
            return;
        }
        this.commentReceiver = new CommentButtonReceiver();
    }

    /**
     * Shared hook passed to every PatchProxy check in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "22fb0b15f9206eaf3c75cc81c1a81dbd", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "22fb0b15f9206eaf3c75cc81c1a81dbd", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_activity_order_comments);
        // The presenter is attached before initViews and the first load, and readOrderId runs
        // before loadComments so the request carries the intent's id instead of the field's
        // initial 0.
        presenter = new OrderCommentsPresenterImpl();
        presenter.attachView(this);
        // Must precede loadComments, because showLoading and showItems use statusFrameLayout and
        // adapter, which are assigned here.
        initViews();
        readOrderId();
        presenter.loadComments(orderId);
        // handleSelectedPics sends this same action after pictures change, and the receiver then
        // re-runs updateCommitButton.
        LocalBroadcastManager.getInstance(this).registerReceiver(commentReceiver, new IntentFilter("com.meituan.retail.c.android.trade.order.comments.comment_changed"));
        // Hides the commit button while the soft keyboard is up and shows it again when the
        // keyboard goes away; the reported height does not affect either case.
        SoftInputHelper.registerKeyboardListener(this, new SoftInputHelper.KeyboardListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onKeyboardShown(int height) {
                if (PatchProxy.isSupport(new Object[]{new Integer(height)}, this, changeQuickRedirect, false, "f1b0e65956abb2365884132c40a2d303", 4611686018427387904L, new Class[]{int.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Integer(height)}, this, changeQuickRedirect, false, "f1b0e65956abb2365884132c40a2d303", new Class[]{int.class}, Void.TYPE);
                } else {
                    // The static accessor reaches the outer activity's button from inside the
                    // anonymous listener.
                    getCommitButton(OrderCommentsActivity.this).setVisibility(View.GONE);
                }
            }

            @Override
            public void onKeyboardHidden(int height) {
                if (PatchProxy.isSupport(new Object[]{new Integer(height)}, this, changeQuickRedirect, false, "ccd52c1561d9923e653aed674e4268e4", 4611686018427387904L, new Class[]{int.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Integer(height)}, this, changeQuickRedirect, false, "ccd52c1561d9923e653aed674e4268e4", new Class[]{int.class}, Void.TYPE);
                } else {
                    getCommitButton(OrderCommentsActivity.this).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Binds the status layout, the commit button and the list, in that order, before any presenter
     * callback can arrive.
     */
    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "af7dc6167069e60828b69d26b2a874ea", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "af7dc6167069e60828b69d26b2a874ea", new Class[0], Void.TYPE);
            return;
        }
        statusFrameLayout = findViewById(R.id.sfl_content);
        // Each state gets its own layout, and the retry view id marks which view in the error
        // layout calls onRetryClick.
        StatusLayoutConfig statusLayoutConfig = StatusLayoutConfig.newBuilder(this).setContentLayout(R.layout.trade_view_order_comments).setLoadingLayout(R.layout.view_loading).setEmptyLayout(R.layout.trade_view_status_empty).setErrorLayout(R.layout.include_net_request_failed).setRetryViewId(R.id.btn_net_request_retry).setOnRetryClickListener(this::onRetryClick).build();
        statusFrameLayout.setStatusLayoutConfig(statusLayoutConfig);
        commitButton = findViewById(R.id.btn_commit);
        // The activity is the listener; onClick filters on the btn_commit id.
        commitButton.setOnClickListener(this);
        initRecyclerView();
    }

    /**
     * Reloads with the same orderId, and the presenter again chooses which state to show.
     */
    private void onRetryClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "fdf4e625c29acae1a19bdebdae1ebbb4", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "fdf4e625c29acae1a19bdebdae1ebbb4", new Class[]{View.class}, Void.TYPE);
            return;
        }
        presenter.loadComments(orderId);
    }

    private void readOrderId() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f1454728e0f8cf6f1d375f7e8f8ad1dc", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f1454728e0f8cf6f1d375f7e8f8ad1dc", new Class[0], Void.TYPE);
            return;
        }
        // Unboxes the extra stored under order_id, passing 0L as the fallback argument for when
        // the intent does not carry it.
        orderId = IntentExtras.getExtra(getIntent(), "order_id", Long.valueOf(0L)).longValue();
    }

    /**
     * The adapter made here stays the single instance for the activity's life, and the binders are
     * registered right after it is attached to the list.
     */
    private void initRecyclerView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e0703f5f21136fa879e7b110edffef4f", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e0703f5f21136fa879e7b110edffef4f", new Class[0], Void.TYPE);
            return;
        }
        RecyclerView recyclerView = findViewById(R.id.rl_list);
        adapter = new MultiTypeAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        registerItemBinders();
        // Hides the soft keyboard when a scroll starts while an input inside the list holds focus.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (PatchProxy.isSupport(new Object[]{recyclerView, new Integer(newState)}, this, changeQuickRedirect, false, "3b7e2a847fbb58d50378b32cab6853e5", 4611686018427387904L, new Class[]{RecyclerView.class, int.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{recyclerView, new Integer(newState)}, this, changeQuickRedirect, false, "3b7e2a847fbb58d50378b32cab6853e5", new Class[]{RecyclerView.class, int.class}, Void.TYPE);
                    return;
                }
                // findFocus gives the focused view inside the list or null; with null, or once the
                // list is idle again, nothing happens. For example, a drag that begins while a
                // comment box is being edited hides the keyboard.
                View focusView = recyclerView.findFocus();
                if (focusView != null && newState != RecyclerView.SCROLL_STATE_IDLE) {
                    if (KeyboardUtils.isSoftInputActive(OrderCommentsActivity.this, focusView)) {
                        KeyboardUtils.hideSoftInput(OrderCommentsActivity.this, recyclerView);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (PatchProxy.isSupport(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, "f0813fd18b9e08c6d226e4cf7dd02baf", 4611686018427387904L, new Class[]{RecyclerView.class, int.class, int.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, "f0813fd18b9e08c6d226e4cf7dd02baf", new Class[]{RecyclerView.class, int.class, int.class}, Void.TYPE);
                    return;
                }
                // Keeps only the default behaviour; the scroll distances are not used.
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * The adapter needs a binder for each row class the presenter places in Items.
     */
    private void registerItemBinders() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c39b07439291394ebdc4cece21c96ac2", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c39b07439291394ebdc4cece21c96ac2", new Class[0], Void.TYPE);
            return;
        }
        adapter.register(CommentItem.class, new CommentItemViewBinder());
        adapter.register(CommentSummaryItem.class, new CommentSummaryViewBinder());
    }

    /**
     * Reports an exposure event on every start, with type 1 when the commit button is enabled and
     * 0 otherwise, so the value is whatever state the button holds at that moment.
     */
    @Override
    public void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ed56f6eb15565eca275c8ec94d08d0a6", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ed56f6eb15565eca275c8ec94d08d0a6", new Class[0], Void.TYPE);
            return;
        }
        super.onStart();
        Map<String, Object> val = new HashMap<>();
        val.put("type", commitButton.isEnabled() ? 1 : 0);
        ReportUtils.reportView("b_chaoshi_avvn70om_mv", val);
    }

    /**
     * Releases the shared picture manager and unregisters the receiver added in onCreate, so no
     * comment-changed broadcast reaches this activity afterwards.
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "011e982543dfa63879c851876ab54c64", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "011e982543dfa63879c851876ab54c64", new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        CommentPicManager.getInstance().release();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(commentReceiver);
    }

    /**
     * Sets the title, shows the back arrow and paints the bar with the default skin background
     * colour from resources.
     */
    @Override
    public void setupTitleBar(TitleBar toolbar) {
        if (PatchProxy.isSupport(new Object[]{toolbar}, this, changeQuickRedirect, false, "d00f0b4215018ee3afcb56154aa48b47", 4611686018427387904L, new Class[]{TitleBar.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{toolbar}, this, changeQuickRedirect, false, "d00f0b4215018ee3afcb56154aa48b47", new Class[]{TitleBar.class}, Void.TYPE);
            return;
        }
        toolbar.setTitle(R.string.trade_order_comment_review).setBackVisible(true).setTitleBarBackground(new ColorDrawable(getResources().getColor(R.color.skin_default_color_background)));
    }

    @Override
    public String getPageName() {
        return "c_chaoshi_qkbfox4g";
    }

    /**
     * Presenter callback for the start of a load.
     */
    @Override
    public void showLoading() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8be53f46b4157e9df1a422fc04dea768", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8be53f46b4157e9df1a422fc04dea768", new Class[0], Void.TYPE);
            return;
        }
        statusFrameLayout.showLoadingOnly();
    }

    /**
     * Replaces the whole row list with the presenter's Items and redraws every row; from then on
     * these Items are what commit, validation and picture handling read.
     */
    @Override
    public void showItems(Items items) {
        if (PatchProxy.isSupport(new Object[]{items}, this, changeQuickRedirect, false, "bc6a0c5ee1132e48de9f6e784c4997b1", 4611686018427387904L, new Class[]{Items.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{items}, this, changeQuickRedirect, false, "bc6a0c5ee1132e48de9f6e784c4997b1", new Class[]{Items.class}, Void.TYPE);
            return;
        }
        statusFrameLayout.showContent();
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * The error layout shown here holds the retry button wired in initViews.
     */
    @Override
    public void showError(NetworkResponse networkResponse) {
        if (PatchProxy.isSupport(new Object[]{networkResponse}, this, changeQuickRedirect, false, "47af70da4c835ef909d6d580d8d4571d", 4611686018427387904L, new Class[]{NetworkResponse.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{networkResponse}, this, changeQuickRedirect, false, "47af70da4c835ef909d6d580d8d4571d", new Class[]{NetworkResponse.class}, Void.TYPE);
            return;
        }
        statusFrameLayout.showResponseError(networkResponse);
    }

    /**
     * Presenter callback that shows the empty layout configured in initViews.
     */
    @Override
    public void showEmpty() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f1aebc0abbc53cc54765b9e58bd3cfe0", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f1aebc0abbc53cc54765b9e58bd3cfe0", new Class[0], Void.TYPE);
            return;
        }
        statusFrameLayout.showEmpty();
    }

    /**
     * After a successful commit it marks the order as reviewed through the shopping-cart router,
     * shows a toast, passes on whether a good review with content exists, and closes the screen.
     * The boolean argument does not change this path.
     */
    @Override
    public void onCommitSuccess(boolean b) {
        if (PatchProxy.isSupport(new Object[]{new Byte(b ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "7d72786189de2ae554917a0b53958fbc", 4611686018427387904L, new Class[]{boolean.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(b ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "7d72786189de2ae554917a0b53958fbc", new Class[]{boolean.class}, Void.TYPE);
            return;
        }
        ShoppingCartRouter.notifyOrderCommented(this, orderId);
        ToastUtils2.show(R.string.trade_comment_success);
        // Reads the rows while they are still in the adapter, before finish is called.
        boolean isExistGoodComment = hasValidComment();
        ShoppingCartRouter.handleCommentResult(this, orderId, isExistGoodComment);
        finish();
    }

    /**
     * Only RESULT_OK results reach the picture handler; a cancelled picker leaves the rows as they
     * were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, "b3b9e5d2c07f550c7bd70935968eec7a", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, "b3b9e5d2c07f550c7bd70935968eec7a", new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            handleSelectedPics(requestCode, data);
        }
    }

    private void handleSelectedPics(int requestCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), data}, this, changeQuickRedirect, false, "4f7bb40a0089b4b6abbee62c0bac7f2d", 4611686018427387904L, new Class[]{Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), data}, this, changeQuickRedirect, false, "4f7bb40a0089b4b6abbee62c0bac7f2d", new Class[]{Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        // the request code carries the item position in its last three digits
        if (requestCode / 1000 == 1) {
            // Example: request code 1004 gives position 4, while 2004 or 999 fail the division
            // test above and are ignored.
            int position = requestCode % 1000;
            List<?> items = adapter.getItems();
            // The picker returns its chosen items under the results key.
            ArrayList selectPath = data.getParcelableArrayListExtra("results");
            // A position outside the current list, such as 4 when only 3 rows exist after a
            // reload, is dropped with no change.
            if (position < 0 || position >= items.size()) {
                return;
            }
            // Only a CommentModel row stores the selection, but the shared picture manager and the
            // redraw run for any row type.
            Object object = items.get(position);
            if (object instanceof CommentModel) {
                ((CommentModel) object).setSelectPic(selectPath);
            }
            CommentPicManager.getInstance().updateSelectedPics(selectPath);
            adapter.notifyDataSetChanged();

            // Sends the comment-changed action so the receiver re-runs updateCommitButton with the
            // new pictures in place.
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.meituan.retail.c.android.trade.order.comments.comment_changed"));
        }
    }

    /**
     * Back never closes the screen directly: it opens the quit dialog and reports the click, and
     * only the give-up button in that dialog calls finish.
     */
    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "1138370c88332e8cd9c54c1c4939b1e3", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "1138370c88332e8cd9c54c1c4939b1e3", new Class[0], Void.TYPE);
        } else {
            showQuitDialog();
            ReportUtils.reportClick("b_chaoshi_b1s1hupk_mc");
        }
    }

    /**
     * The give-up button leaves the page, while the go-on button only reports a click; the
     * dialog's exposure is reported once it is shown.
     */
    private void showQuitDialog() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "2f3c02115a2f146af59275f96c777a2c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "2f3c02115a2f146af59275f96c777a2c", new Class[0], Void.TYPE);
            return;
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setMessage(R.string.trade_apply_comment_msg_quit_apply_refund)
                .setNegativeButton(R.string.trade_comment_give_up, this::onQuitConfirmed)
                .setPositiveButton(R.string.trade_comment_go_on, OrderCommentsActivity::reportContinueClick);
        builder.create().show();
        ReportUtils.reportView("b_chaoshi_rp7qlqb8_mv");
    }

    /**
     * Reports the give-up click, then closes the screen without committing.
     */
    private void onQuitConfirmed(DialogInterface dialog, int which) {
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, "ef831a8111435e1b88232c796c80c3bc", 4611686018427387904L, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, "ef831a8111435e1b88232c796c80c3bc", new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        ReportUtils.reportClick("b_chaoshi_gpu87nnx_mc");
        finish();
    }

    /**
     * Static because it needs no activity state; it only records the continue click.
     */
    private static void reportContinueClick(DialogInterface dialog, int which) {
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, null, changeQuickRedirect, true, "04c92f19604ae2325faf2c60301c19f7", 4611686018427387904L, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, null, changeQuickRedirect, true, "04c92f19604ae2325faf2c60301c19f7", new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        ReportUtils.reportClick("b_chaoshi_j4h40ocy_mc");
    }


    /**
     * Only the commit button is handled here, and its click is reported after the request goes to
     * the presenter.
     */
    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "1d34fa1b095e025a13754674cae93c01", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "1d34fa1b095e025a13754674cae93c01", new Class[]{View.class}, Void.TYPE);
            return;
        }
        if (v.getId() == R.id.btn_commit) {
            // A fresh CommitInfo is built on every click from the current rows, so edits made
            // since an earlier attempt are included.
            CommitInfo commitInfo = buildCommitInfo();
            presenter.commitComments(commitInfo);
            ReportUtils.reportClick("b_chaoshi_avvn70om_mc");
        }
    }

    /**
     * Lets each CommentModel row write its own part into one shared CommitInfo, then sets the
     * order id after all rows have been visited. Rows of other types add nothing, so with no
     * CommentModel rows the info carries only the order id.
     */
    private CommitInfo buildCommitInfo() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "4828c75348f8663ce278e2cb8975e0fb", 4611686018427387904L, new Class[0], CommitInfo.class)) {
            return (CommitInfo) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "4828c75348f8663ce278e2cb8975e0fb", new Class[0], CommitInfo.class);
        }
        CommitInfo commitInfo = new CommitInfo();
        List<?> items = adapter.getItems();
        for (Object row : items) {
            if (row instanceof CommentModel) {
                ((CommentModel) row).visitCommitInfo(commitInfo);
            }
        }
        commitInfo.setOrderId(orderId);
        return commitInfo;
    }


    /**
     * Static accessor used by the keyboard listener to reach the button.
     */
    public static Button getCommitButton(OrderCommentsActivity activity) {
        return activity.commitButton;
    }

    /**
     * Checks rows in list order and stops at the first CommentModel whose checkAndWarm returns a
     * non-empty tip; that tip becomes the button text and the button is disabled. If every model
     * returns an empty tip, or no row is a CommentModel, the button is enabled with the commit
     * label. An empty list returns early and leaves the button as it is.
     */
    private void updateCommitButton() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e6c036e0bf5f9e5816541a088d550582", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e6c036e0bf5f9e5816541a088d550582", new Class[0], Void.TYPE);
            return;
        }
        List<?> items = adapter.getItems();
        if (ListUtils.isEmpty(items)) return;
        String errorTip = null;
        for (Object row : items) {
            if (row instanceof CommentModel) {
                errorTip = ((CommentModel) row).checkAndWarm();
                if (!TextUtils.isEmpty(errorTip))
                    break;
            }
        }
        boolean isEnable = TextUtils.isEmpty(errorTip);
        // The exposure event fires only when the enabled state flips, for example from disabled to
        // enabled once the last warning clears, not on every broadcast.
        if (commitButton.isEnabled() != isEnable) {
            Map<String, Object> val = new HashMap<String, Object>();
            val.put("type", isEnable ? 1 : 0);
            ReportUtils.reportView("b_chaoshi_avvn70om_mv", val);
        }
        commitButton.setEnabled(isEnable);
        // When isEnable is false the loop stopped on a non-empty tip, so the text is never blank
        // here.
        commitButton.setText(isEnable ? getString(R.string.trade_comment_commit) : errorTip);
    }

    /**
     * Returns true as soon as one CommentModel row is both a good review and has content; a good
     * review without content, or content on a review that is not good, does not count. An empty
     * list gives false.
     */
    private boolean hasValidComment() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "1516a6fa3090dd682593272947b4bace", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "1516a6fa3090dd682593272947b4bace", new Class[0], Boolean.TYPE);
        }
        List<?> items = adapter.getItems();
        if (ListUtils.isEmpty(items)) {
            return false;
        }

        // Both flags are overwritten for each row, so only a row with both set ends the loop
        // early.
        boolean goodComment = false;
        boolean hasContent = false;
        for (Object row : items) {
            if (row instanceof CommentModel) {
                goodComment = ((CommentModel) row).isGoodComment();
                hasContent = ((CommentModel) row).hasContent();
                if (goodComment && hasContent) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An inner class, so it can call updateCommitButton on the activity that owns it.
     */
    class CommentButtonReceiver extends BroadcastReceiver {
        public static ChangeQuickRedirect changeQuickRedirect;

        public CommentButtonReceiver() {
            if (PatchProxy.isSupport(new Object[]{OrderCommentsActivity.this}, this, changeQuickRedirect, false, "9be0b7a45e2d5e789c3a782ad65cb16d", 4611686018427387904L, new Class[]{OrderCommentsActivity.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{OrderCommentsActivity.this}, this, changeQuickRedirect, false, "9be0b7a45e2d5e789c3a782ad65cb16d", new Class[]{OrderCommentsActivity.class}, Void.TYPE);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (PatchProxy.isSupport(new Object[]{context, intent}, this, changeQuickRedirect, false, "11eb5e50ca5679ea10a3ce568a107af9", 4611686018427387904L, new Class[]{Context.class, Intent.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context, intent}, this, changeQuickRedirect, false, "11eb5e50ca5679ea10a3ce568a107af9", new Class[]{Context.class, Intent.class}, Void.TYPE);
                return;
            }
            // A null intent or any other action is ignored; only the comment-changed action
            // refreshes the button.
            if (intent == null) {
                return;
            }
            if (TextUtils.equals("com.meituan.retail.c.android.trade.order.comments.comment_changed", intent.getAction())) {
                updateCommitButton();
            }
        }
    }
}
