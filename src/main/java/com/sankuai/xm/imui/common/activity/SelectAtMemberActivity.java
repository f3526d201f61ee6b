/*
 * Shows a picker from which the user chooses one member of a group chat to mention, and returns
 * that choice to the calling activity. onCreate reads the group and user ids from the intent and
 * asks GroupController for the members of the current IMUIManager session. The result is filtered
 * into the shared members list, which backs a MemberAdapter that puts a uid -1 "select all" row at
 * the top. Each member row fills its name and avatar asynchronously from a vCard query. A tap puts
 * the row's uid and displayed name into an AtInfo result and finishes. Every method first asks
 * PatchProxy whether to redirect; if so, it dispatches there and skips its own body.
 */
package com.sankuai.xm.imui.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.im.ResultCallback;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.im.vcard.VCardController;
import com.sankuai.xm.im.vcard.entity.VCardInfo;
import com.sankuai.xm.imui.IMUIManager;
import com.sankuai.xm.imui.ResourceIds;
import com.sankuai.xm.imui.base.BaseActivity;
import com.sankuai.xm.imui.common.bean.AtInfo;
import com.sankuai.xm.imui.common.view.toolbar.ToolbarView;
import com.sankuai.xm.imui.session.ChatBundle;
import com.sankuai.xm.imui.session.ListenerRegistry;
import com.sankuai.xm.imui.controller.group.GroupController;
import com.sankuai.xm.imui.controller.group.bean.GroupMember;
import com.sankuai.xm.integration.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SelectAtMemberActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private ListView listView;
    private LayoutInflater inflater;
    private ToolbarView titleBar;
    /**
     * Read from the "gid" intent extra and defaulting to 0; a zero value stops the member query
     * from running.
     */
    private long groupId;
    /**
     * Read from the "uid" intent extra; the member with this uid is left out of the list, so it is
     * never offered as a mention target.
     */
    private long userId;
    /**
     * Shared by the activity and the adapter: getCount, getView and onItemClick all index straight
     * into it, so a row position is also a list index.
     */
    private List<GroupMember> members;

    /**
     * The members list is created only on the non-redirect path, so later code relies on that
     * branch having run.
     */
    public SelectAtMemberActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "4856ef51e5ec2ffc5870ab45a8e22036", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "4856ef51e5ec2ffc5870ab45a8e22036", new Class[0], Void.TYPE);
        } else {
            this.members = new ArrayList();
        }
    }

    /**
     * Builds the toolbar and list, then starts the member load; listView and inflater must be set
     * before loadGroupMembers, because its callback and the adapter use both.
     */
    @Override
    public void onCreate(Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{bundle}, this, changeQuickRedirect, false, "f858a92d18b8b02314b7b902936360c3", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, changeQuickRedirect, false, "f858a92d18b8b02314b7b902936360c3", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(bundle);
        setContentView(ResourceIds.layout.xm_sdk_activity_select_at_member);
        this.inflater = LayoutInflater.from(this);
        this.titleBar = new ToolbarView();
        this.titleBar.bindActivity(this);
        this.titleBar.attachTo(this, (ViewGroup) findViewById(ResourceIds.id.fragment_toolbar));
        this.titleBar.setTitle(ResourceIds.string.xm_sdk_select_select_2_remind);
        // The back button only finishes, so no result is set and the caller gets the activity's
        // default result.
        this.titleBar.setOnBackClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "468cb72b386c59f62726329ff6060ebc", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "468cb72b386c59f62726329ff6060ebc", new Class[]{View.class}, Void.TYPE);
                } else {
                    SelectAtMemberActivity.this.finish();
                }
            }
        });
        this.listView = (ListView) findViewById(ResourceIds.id.person_list);
        this.listView.setDivider(null);
        // The activity is its own item listener, which is how a tap reaches onItemClick.
        this.listView.setOnItemClickListener(this);
        this.groupId = getIntent().getLongExtra("gid", 0L);
        this.userId = getIntent().getLongExtra("uid", 0L);
        loadConfig();
        loadGroupMembers(this.groupId);
    }

    /**
     * The id is only checked against zero; the query itself uses the current IMUIManager session
     * id, not this value.
     */
    private void loadGroupMembers(long j) {
        if (PatchProxy.isSupport(new Object[]{new Long(j)}, this, changeQuickRedirect, false, "e7be41218a18506c65d28239c96bf320", 4611686018427387904L, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(j)}, this, changeQuickRedirect, false, "e7be41218a18506c65d28239c96bf320", new Class[]{Long.TYPE}, Void.TYPE);
        } else if (j != 0) {
            GroupController.getInstance().queryGroupMembers(IMUIManager.getInstance().getSessionId(), false, new ResultCallback<List<GroupMember>>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onResult(List<GroupMember> list) {
                    if (PatchProxy.isSupport(new Object[]{list}, this, changeQuickRedirect, false, "ece91400ea53ab12cc9b0eeab4fc51bc", 4611686018427387904L, new Class[]{List.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{list}, this, changeQuickRedirect, false, "ece91400ea53ab12cc9b0eeab4fc51bc", new Class[]{List.class}, Void.TYPE);
                        return;
                    }
                    // The adapter is created before the loop because its constructor appends the
                    // uid -1 entry; doing it first puts that entry at position 0, ahead of every
                    // real member, as long as members was empty.
                    MemberAdapter memberAdapter = new MemberAdapter();
                    if (list != null) {
                        for (GroupMember groupMember : list) {
                            // Null entries and the current user are skipped; with userId 0
                            // (missing extra), only a member whose uid is 0 would be left out.
                            if (groupMember != null && groupMember.getUid() != SelectAtMemberActivity.this.userId) {
                                SelectAtMemberActivity.this.members.add(groupMember);
                            }
                        }
                    }
                    // A null list still sets an adapter, so the user sees just the select-all row.
                    SelectAtMemberActivity.this.listView.setAdapter(memberAdapter);
                }
            });
        }
    }

    /**
     * Builds a one-element AtInfo list from the tapped row and hands it back as the activity
     * result.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        if (PatchProxy.isSupport(new Object[]{adapterView, view, new Integer(i), new Long(j)}, this, changeQuickRedirect, false, "64de0bee7ddf70a46ff1c40bb6c28992", 4611686018427387904L, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{adapterView, view, new Integer(i), new Long(j)}, this, changeQuickRedirect, false, "64de0bee7ddf70a46ff1c40bb6c28992", new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE);
            return;
        }
        // Position i indexes members directly; this is valid because the list has no header views
        // and getCount equals members.size().
        GroupMember groupMember = this.members.get(i);
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        Intent intent = new Intent();
        ArrayList atInfoList = new ArrayList(1);
        // The name comes from the row's current text, not from the member object. For the uid -1
        // row this is the select-all string, and for other rows it is whatever the TextView shows
        // at tap time. Appending "" turns the CharSequence into a String.
        atInfoList.add(new AtInfo(groupMember.getUid(), viewHolder.nameView.getText() + ""));
        intent.putParcelableArrayListExtra("at_info_list", atInfoList);
        // -1 is Activity.RESULT_OK, so the caller reads "at_info_list" from the returned intent.
        setResult(-1, intent);
        finish();
    }

    /**
     * Styles the toolbar, the activity, the toolbar container from getContentLayout and the list
     * from the chat bundle; it dereferences titleBar and listView, so both must already exist when
     * it runs.
     */
    @Override
    public void applyConfig(ChatBundle chatBundle) {
        if (PatchProxy.isSupport(new Object[]{chatBundle}, this, changeQuickRedirect, false, "14816e6a80cd5fa031bb2f088f711ba2", 4611686018427387904L, new Class[]{ChatBundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{chatBundle}, this, changeQuickRedirect, false, "14816e6a80cd5fa031bb2f088f711ba2", new Class[]{ChatBundle.class}, Void.TYPE);
            return;
        }
        this.titleBar.applyConfig(chatBundle);
        ListenerRegistry.applyToActivity(chatBundle.getActivityStyle(), this);
        ListenerRegistry.applyToView(chatBundle.getTitleBarBackground(), chatBundle.getTitleBarBackgroundColor(), getContentLayout());
        ListenerRegistry.applyToView(chatBundle.getContentBackground(), chatBundle.getContentBackgroundColor(), this.listView);
    }

    /**
     * Adapter over the activity's members list; it holds no data of its own.
     */
    private class MemberAdapter extends BaseAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Adds the synthetic entry with the activity's groupId, uid -1 and the role string
         * "participant"; getView and onItemClick recognise it only by that uid.
         */
        public MemberAdapter() {
            if (PatchProxy.isSupport(new Object[]{SelectAtMemberActivity.this}, this, changeQuickRedirect, false, "e3beb8784032c3d2ec1e54d9a5889e95", 4611686018427387904L, new Class[]{SelectAtMemberActivity.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{SelectAtMemberActivity.this}, this, changeQuickRedirect, false, "e3beb8784032c3d2ec1e54d9a5889e95", new Class[]{SelectAtMemberActivity.class}, Void.TYPE);
            } else {
                // uid -1 stands for the "select all" entry
                GroupMember groupMember = new GroupMember(SelectAtMemberActivity.this.groupId, -1L, "participant");
                SelectAtMemberActivity.this.members.add(groupMember);
            }
        }

        @Override
        public int getCount() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "312e0063993fba5e0ac983ac9a1b1efa", 4611686018427387904L, new Class[0], Integer.TYPE)) {
                return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "312e0063993fba5e0ac983ac9a1b1efa", new Class[0], Integer.TYPE)).intValue();
            }
            return SelectAtMemberActivity.this.members.size();
        }

        @Override
        public Object getItem(int i) {
            return PatchProxy.isSupport(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, "e8610388f6d01d063bd0515c0c8b5f59", 4611686018427387904L, new Class[]{Integer.TYPE}, Object.class) ? PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, "e8610388f6d01d063bd0515c0c8b5f59", new Class[]{Integer.TYPE}, Object.class) : SelectAtMemberActivity.this.members.get(i);
        }

        /**
         * Uses the position as the id, since members have no stable id here.
         */
        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses a recycled row through its ViewHolder tag, or inflates and tags a new one. The
         * select-all row is filled at once; member rows are filled later by the vCard callback.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (PatchProxy.isSupport(new Object[]{new Integer(i), view, viewGroup}, this, changeQuickRedirect, false, "444c5a0f3009bf15ef2e1414355cf99c", 4611686018427387904L, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class)) {
                return (View) PatchProxy.accessDispatch(new Object[]{new Integer(i), view, viewGroup}, this, changeQuickRedirect, false, "444c5a0f3009bf15ef2e1414355cf99c", new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            }
            final GroupMember groupMember = SelectAtMemberActivity.this.members.get(i);
            // A recycled view always carries a ViewHolder, because each newly inflated row is
            // tagged below before it is returned.
            final ViewHolder viewHolder = view != null ? (ViewHolder) view.getTag() : new ViewHolder();
            if (view == null) {
                view = SelectAtMemberActivity.this.inflater.inflate(ResourceIds.layout.xm_sdk_select_at_member_item, viewGroup, false);
                viewHolder.avatar = view.findViewById(ResourceIds.id.avatar);
                viewHolder.nameView = (TextView) view.findViewById(ResourceIds.id.name);
                view.setTag(viewHolder);
            }
            // The uid -1 entry gets the fixed select-all text and the default portrait as a
            // background instead of a vCard lookup.
            if (groupMember.getUid() == -1) {
                viewHolder.nameView.setText(ResourceIds.string.xm_sdk_select_all);
                viewHolder.avatar.setBackgroundResource(ResourceIds.drawable.xm_sdk_default_portrait);
            } else {
                SessionId sessionId = IMUIManager.getInstance().getSessionId();
                // Looks up the member's vCard on the current session's channel. The callback
                // writes into the captured holder, so a null result leaves the row showing its
                // earlier text and image.
                VCardController.getInstance().queryVCard(sessionId.getChannel(), groupMember.getUid(), (short) 1, new ResultCallback<VCardInfo>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onResult(VCardInfo vCardInfo) {
                        // On a non-null vCard, the name is set, and the avatar is loaded with the
                        // default portrait as both placeholder and error image.
                        if (PatchProxy.isSupport(new Object[]{vCardInfo}, this, changeQuickRedirect, false, "c7aa0f1f394f56a0c94573e010522dbd", 4611686018427387904L, new Class[]{VCardInfo.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{vCardInfo}, this, changeQuickRedirect, false, "c7aa0f1f394f56a0c94573e010522dbd", new Class[]{VCardInfo.class}, Void.TYPE);
                        } else if (vCardInfo != null) {
                            viewHolder.nameView.setText(vCardInfo.name);
                            ImageLoader.load(vCardInfo.avatarUrl).setShape(1).setErrorResource(ResourceIds.drawable.xm_sdk_default_portrait).setPlaceholderResource(ResourceIds.drawable.xm_sdk_default_portrait).into(viewHolder.avatar);
                        }
                    }
                });
            }
            return view;
        }
    }

    /**
     * Caches the avatar and name views of one row. onItemClick reads nameView back through the
     * row's tag, so every row view must carry one of these.
     */
    private static final class ViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public View avatar;
        public TextView nameView;
    }
}
