/*
 * RecyclerView adapter for the multiple-recommend list of saved accounts. The constructor copies
 * the beans and builds two lists parallel to them: a show type per bean from RecommendLoginHelper
 * and a display label per type. Every removal keeps all three lists aligned by index. The labels
 * are joined with commas into static fields that getStoredUsers and getStoredCount expose. Binding
 * fills each row and reports exposure until dataChanged is set. The view holder forwards login and
 * delete clicks, with the row's show type, to a RecommendItemActionListener.
 */
package com.meituan.passport.login.fragment;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.passport.RecommendLoginHelper;
import com.meituan.passport.RecommendUserManager;
import com.meituan.passport.pojo.RecommendBean;
import com.meituan.passport.plugins.ImageCallbackAdapter;
import com.meituan.passport.plugins.PluginRegistry;
import com.meituan.passport.utils.LoginReporter;
import com.meituan.passport.utils.LoginUtils2;
import com.meituan.retail.v.android.R;
import com.brirotix.impl.PassportUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RecommendUserAdapter extends RecyclerView.Adapter {
    /**
     * Set on the first real edit-mode change and never cleared in this class; from then on,
     * binding skips the exposure reports.
     */
    public boolean dataChanged;
    /**
     * When true, rows show the delete button in place of the login button.
     */
    public boolean editMode;
    public OnRecommendItemClickListener listener;
    /**
     * The adapter's own copy of the beans; index i here matches index i in userIds and
     * displayNames.
     */
    public ArrayList recommendBeans;
    /**
     * Static, so the most recent constructor or removal in any instance overwrites it. It holds
     * the labels joined by commas with no trailing comma.
     */
    public static String storedUserNames = "";
    public static int storedUserCount = 0;
    /**
     * Holds the show type computed for each bean by RecommendLoginHelper.computeShowType, in bean
     * order.
     */
    public ArrayList userIds;
    public ArrayList displayNames;

    /**
     * Caches a row's views. userType is refreshed on every bind, so clicks report the type of the
     * bean currently in that slot.
     */
    public static final class RecommendViewHolder extends RecyclerView.ViewHolder {
        public TextView deleteButton;
        public ImageView bigAvatarImage;
        public ImageView smallAvatarImage;
        public TextView phoneText;
        public TextView usernameText;
        public TextView lastLoginText;
        public Button loginButton;
        public int userType;
        /**
         * The bottomToBottom constraint read from the inflated layout, kept so binding can restore
         * it after a system-username row has changed it.
         */
        private int phoneBottomToBottom = ConstraintLayout.LayoutParams.UNSET;

        public RecommendViewHolder(RecommendUserAdapter adapter, View itemView, OnRecommendItemClickListener listener) {
            super(itemView);
            // Stays -999 until the first bind sets the real type.
            this.userType = -999;
            this.bigAvatarImage = itemView.findViewById(R.id.multiple_recommend_big_image);
            this.smallAvatarImage = itemView.findViewById(R.id.multiple_recommend_small_image);
            this.phoneText = itemView.findViewById(R.id.multiple_recommend_phone_num);
            if (this.phoneText.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                this.phoneBottomToBottom = ((ConstraintLayout.LayoutParams) this.phoneText.getLayoutParams()).bottomToBottom;
            }
            this.usernameText = itemView.findViewById(R.id.multiple_recommend_username);
            this.lastLoginText = itemView.findViewById(R.id.multiple_recommend_last_login);
            this.loginButton = itemView.findViewById(R.id.multiple_recommend_login_btn);
            // Both buttons share one handler, which tells them apart by view id.
            this.loginButton.setOnClickListener(clicked -> onItemClick(adapter, listener, clicked));
            this.deleteButton = itemView.findViewById(R.id.multiple_recommend_delete_btn);
            this.deleteButton.setOnClickListener(clicked -> onItemClick(adapter, listener, clicked));
        }

        public final void onItemClick(RecommendUserAdapter adapter, OnRecommendItemClickListener listener, View itemView) {
            int itemId;
            // A holder that is no longer bound gives position -1 and is ignored, as are a missing
            // listener, adapter or bean list.
            if (listener == null || (itemId = getAdapterPosition()) == -1 || adapter == null || adapter.recommendBeans == null) {
                return;
            }
            RecommendBean bean = (RecommendBean) adapter.recommendBeans.get(itemId);
            // The login button maps to actionType 1 and any other clicked view, in practice the
            // delete button, maps to 2. The listener must be a RecommendItemActionListener because
            // it is cast before the call.
            if (itemView.getId() == R.id.multiple_recommend_login_btn) {
                ((RecommendItemActionListener) listener).onItemAction(itemId, 1, bean, this.userType);
            } else {
                ((RecommendItemActionListener) listener).onItemAction(itemId, 2, bean, this.userType);
            }
        }
    }

    /**
     * Walks the show types in list order and returns the first that passes
     * LoginUtils2.isServerErrorCode. It returns -999 when none passes or the list is empty.
     */
    public final int findLastLoginUserId() {
        Iterator iterator = this.userIds.iterator();
        while (iterator.hasNext()) {
            int loginType = (Integer) iterator.next();
            if (LoginUtils2.isServerErrorCode(loginType)) {
                return loginType;
            }
        }
        return -999;
    }

    /**
     * Out-of-range positions are ignored. A valid removal drops that index from all three parallel
     * lists, notifies the RecyclerView about that single row, and rebuilds the stored labels. For
     * example, labels [A, B, C] with position 1 removed become "A,C" with a count of 2.
     */
    public final void removeItem(int position) {
        if (position >= 0 && position < this.recommendBeans.size()) {
            this.recommendBeans.remove(position);
            this.userIds.remove(position);
            this.displayNames.remove(position);
            notifyItemRemoved(position);
            StringBuilder nameBuilder = new StringBuilder();
            Iterator iterator = this.displayNames.iterator();
            while (iterator.hasNext()) {
                String name = (String) iterator.next();
                nameBuilder.append(name);
                nameBuilder.append(",");
            }
            updateStoredUsers(nameBuilder);
        }
    }

    /**
     * Calling with the current mode does nothing. A real change sets dataChanged and rebinds every
     * row so the buttons swap.
     */
    public final void setEditMode(boolean isEditMode) {
        if (this.editMode == isEditMode) {
            return;
        }
        this.editMode = isEditMode;
        this.dataChanged = true;
        notifyDataSetChanged();
    }

    /**
     * Expects each name to be followed by a comma and strips only the final character; an empty
     * builder is left as it is. The count is read from recommendBeans, so callers run this after
     * the lists are updated.
     */
    public final void updateStoredUsers(StringBuilder nameBuilder) {
        if (nameBuilder.length() > 0) {
            nameBuilder.deleteCharAt(nameBuilder.length() - 1);
        }
        storedUserNames = nameBuilder.toString();
        storedUserCount = this.recommendBeans.size();
    }

    /**
     * Builds show types and labels in bean order, reports a module show once per type, then
     * publishes the joined labels.
     */
    public RecommendUserAdapter(List<RecommendBean> recommendBeans, OnRecommendItemClickListener listener) {
        // Copying into a new ArrayList means later removals never change the caller's list.
        this.recommendBeans = new ArrayList(recommendBeans);
        this.userIds = new ArrayList(this.recommendBeans.size());
        this.displayNames = new ArrayList(this.recommendBeans.size());
        this.listener = listener;
        StringBuilder nameBuilder = new StringBuilder();
        for (int i = 0; i < this.recommendBeans.size(); i++) {
            int userId = RecommendLoginHelper.getInstance().computeShowType((RecommendBean) this.recommendBeans.get(i));
            this.userIds.add(Integer.valueOf(userId));
            String displayName = LoginReporter.getInstance().getLabelForType(userId);
            this.displayNames.add(displayName);
            nameBuilder.append(displayName);
            nameBuilder.append(",");
        }
        Iterator iterator = this.userIds.iterator();
        while (iterator.hasNext()) {
            int type = (Integer) iterator.next();
            PassportUtils.reportModuleShow(RecommendUserManager.getInstance().apiTypeName(type));
        }
        updateStoredUsers(nameBuilder);
    }

    @Override
    public final int getItemCount() {
        return this.recommendBeans.size();
    }

    /**
     * Reads all three lists at the same position, so they must stay aligned.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecommendUserAdapter recommendUserAdapter = this;
        RecommendViewHolder viewHolder = (RecommendViewHolder) holder;
        viewHolder.userType = ((Integer) recommendUserAdapter.userIds.get(position)).intValue();
        RecommendBean bean = (RecommendBean) recommendUserAdapter.recommendBeans.get(position);
        viewHolder.phoneText.setText(bean.phoneNum);
        // The key-message exposure is checked on every bind, so a row scrolled back into view can
        // report again until dataChanged is set.
        if (!recommendUserAdapter.dataChanged) {
            RecommendUserManager instance = RecommendUserManager.getInstance();
            int userType = viewHolder.userType;
            Object mid = instance.apiTypeName(userType);
            TextView textView = viewHolder.phoneText;
            Object value = LoginReporter.getInstance().getReportLabel((String) mid);
            // Reported only when the phone text is visible and not empty.
            if (textView != null && textView.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(textView.getText())) {
                PassportUtils.reportUserKeyMsgShow((String) mid, (String) value);
            }
        }
        // An isSystemUsername of 1 takes the else branch. Any other value shows the username and
        // restores the saved bottom constraint, because a recycled holder may still carry the
        // other kind of row's params.
        if (bean.isSystemUsername != 1) {
            ViewGroup.LayoutParams lp = viewHolder.phoneText.getLayoutParams();
            if (lp instanceof ConstraintLayout.LayoutParams) {
                ((ConstraintLayout.LayoutParams) lp).bottomToBottom = viewHolder.phoneBottomToBottom;
                viewHolder.phoneText.setLayoutParams(lp);
            }
            viewHolder.usernameText.setVisibility(View.VISIBLE);
            viewHolder.usernameText.setText(bean.userName);
        } else {
            // With a system username, the phone text's layout params are adjusted and re-applied,
            // and the username view is removed from layout.
            ViewGroup.LayoutParams lp = viewHolder.phoneText.getLayoutParams();
            if (lp instanceof ConstraintLayout.LayoutParams) {
                ((ConstraintLayout.LayoutParams) lp).bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                viewHolder.phoneText.setLayoutParams(lp);
            }
            viewHolder.usernameText.setVisibility(View.GONE);
        }
        // Edit mode swaps the login button for the delete button.
        if (recommendUserAdapter.editMode) {
            viewHolder.loginButton.setVisibility(View.GONE);
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.loginButton.setVisibility(View.VISIBLE);
            viewHolder.deleteButton.setVisibility(View.GONE);
            // The login button exposure is reported only outside edit mode and only while
            // dataChanged is false.
            if (!recommendUserAdapter.dataChanged) {
                RecommendUserManager instance2 = RecommendUserManager.getInstance();
                int userType = viewHolder.userType;
                Object mid2 = instance2.apiTypeName(userType);
                PassportUtils.reportLoginButton((String) mid2, "曝光");
            }
        }
        // The last-login hint appears only on the first row, and only when that bean's isLastLogin
        // is 1; other rows keep its space with INVISIBLE.
        if (position == 0 && bean.isLastLogin == 1) {
            viewHolder.lastLoginText.setVisibility(View.VISIBLE);
            // Posting puts the runnable on the view's message queue, so it runs after this binding
            // pass instead of during it.
            viewHolder.lastLoginText.post(new LastLoginHintRunnable(viewHolder));
        } else {
            viewHolder.lastLoginText.setVisibility(View.INVISIBLE);
        }
        // Types 600 and 700 each get their own small badge drawable; every other type hides the
        // badge but keeps its space.
        int loginType = viewHolder.userType;
        if (loginType == 600) {
            viewHolder.smallAvatarImage.setVisibility(View.VISIBLE);
            viewHolder.smallAvatarImage.setImageResource(R.drawable.passport_wechat_ic_normal);
        } else if (loginType == 700) {
            viewHolder.smallAvatarImage.setVisibility(View.VISIBLE);
            viewHolder.smallAvatarImage.setImageResource(R.drawable.passport_qq_ic_normal);
        } else {
            viewHolder.smallAvatarImage.setVisibility(View.INVISIBLE);
        }
        // The avatar loads asynchronously; AvatarImageTarget puts in the bitmap on success or the
        // default avatar on failure.
        PluginRegistry.getInstance().getImageLoader().loadWithAdapter(bean.avatarUrl, new AvatarImageTarget(viewHolder.bigAvatarImage));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.passport_multiple_fragment_item, parent, false);
        return new RecommendViewHolder(this, itemView, this.listener);
    }

    /**
     * Both static accessors return whatever the last updateStoredUsers call by any instance wrote,
     * or the initial empty string and 0 before any call.
     */
    public static int getStoredCount() {
        return RecommendUserAdapter.storedUserCount;
    }

    public static String getStoredUsers() {
        return RecommendUserAdapter.storedUserNames;
    }

    /**
     * Declares no methods; the view holder casts it to RecommendItemActionListener to call
     * onItemAction.
     */
    public interface OnRecommendItemClickListener {
    }

    /**
     * Image loader callback tied to one ImageView; both outcomes do nothing when that reference is
     * null.
     */
    public static final class AvatarImageTarget extends ImageCallbackAdapter {
        public ImageView imageView;

        public AvatarImageTarget(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public final void onFailure() {
            ImageView imageView = this.imageView;
            if (imageView != null) {
                imageView.setImageResource(R.drawable.pic_avatar);
            }
        }

        @Override
        public final void onSuccess2(Bitmap bitmap) {
            ImageView imageView = this.imageView;
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
