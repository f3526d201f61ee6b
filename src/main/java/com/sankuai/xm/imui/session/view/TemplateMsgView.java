/*
 * Renders a template card message. bindView looks up the title, content, link, unread and
 * custom-area views and wires the link-area click. bindData fills those views from the
 * TemplateMessage and builds an optional custom link and button row from the message's JSON
 * extension. updateUnreadIndicator toggles the unread mark. bindView must run before bindData and
 * updateUnreadIndicator, because both dereference the fields it assigns. Status 11 is shared
 * state: the link-area click writes it and updateUnreadIndicator reads it.
 */
package com.sankuai.xm.imui.session.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.TemplateMessage;
import com.sankuai.xm.imui.ResourceIds;
import com.sankuai.xm.imui.common.format.TimeFormatter;
import com.sankuai.xm.imui.common.error.ErrorReporter;
import com.sankuai.xm.imui.session.entity.MessageHolder;
import com.sankuai.xm.imui.session.view.adapter.impl.DefaultTemplateAdapter;
import com.sankuai.xm.imui.session.view.adapter.TemplateAdapterView;
import com.sankuai.xm.monitor.log.MonitorLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 卡片消息Cell
 */
public class TemplateMsgView extends BaseMsgView<TemplateMessage, TemplateAdapterView> {
    /**
     * Static redirect slot passed to every PatchProxy check in this class and its anonymous
     * listeners.
     */
    public static ChangeQuickRedirect patchRedirect;

    protected TextView titleView;//标题
    protected TextView contentTitleView;//副标题
    protected TextView contentView;
    protected TextView linkView;//链接
    /**
     * Made visible by updateUnreadIndicator and hidden immediately when the link area is clicked.
     */
    protected ImageView unreadView;
    /**
     * Shown only when the extension contains custom.clink; its listener is replaced on every bind
     * that has one.
     */
    protected TextView customLinkView;//自定义链接
    /**
     * Emptied and refilled from custom.buttons on each bindData, so a reused cell never keeps the
     * previous message's buttons.
     */
    protected LinearLayout customButtonContainer;//自定义按钮列表
    /**
     * Hidden whenever the extension has a custom object, and shown when the extension is empty or
     * has no custom object.
     */
    protected RelativeLayout linkContainer;//链接区域
    /**
     * Used by bindData to format content; it is assigned only in the non-redirect branch of the
     * three-argument constructor.
     */
    private TimeFormatter formatter;

    public TemplateMsgView(Context context) {
        // Delegates down to the three-argument constructor, so formatter is initialised before
        // this PatchProxy check runs.
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, "1261f22672a62ebf60620c4c30dfdf7a", 4611686018427387904L, new Class[]{Context.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, "1261f22672a62ebf60620c4c30dfdf7a", new Class[]{Context.class}, void.class);
        }
    }

    public TemplateMsgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, patchRedirect, false, "fbf2651c9b523f43f294750650d07a18", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, patchRedirect, false, "fbf2651c9b523f43f294750650d07a18", new Class[]{Context.class, AttributeSet.class}, void.class);
        }
    }

    public TemplateMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, defStyleAttr}, this, patchRedirect, false, "aa1f054cca44308915bc85cabf4b73dd", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, defStyleAttr}, this, patchRedirect, false, "aa1f054cca44308915bc85cabf4b73dd", new Class[]{Context.class, AttributeSet.class, int.class}, void.class);
        } else {
            // Obtains the shared TimeFormatter instance that bindData uses for the content text.
            formatter = TimeFormatter.getInstance();
            formatter = TimeFormatter.getInstance();
        }
    }

    @Override
    public int getContentLayoutResourceId() {
        return ResourceIds.layout.xm_sdk_chat_template_msg;
    }

    @Override
    public void bindView(View view, final MessageHolder<TemplateMessage> holder) {
        if (PatchProxy.isSupport(new Object[]{view, holder}, this, patchRedirect, false, "f8b2248fc0ad760c54a0b6da54588a7f", 4611686018427387904L, new Class[]{View.class, MessageHolder.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{view, holder}, this, patchRedirect, false, "f8b2248fc0ad760c54a0b6da54588a7f", new Class[]{View.class, MessageHolder.class}, void.class);
        } else {
            // These lookups populate the fields that bindData, updateUnreadIndicator and the click
            // listeners later read.
            titleView = (TextView) view.findViewById(ResourceIds.id.xm_sdk_tv_chat_template_title);
            contentTitleView = (TextView) view.findViewById(ResourceIds.id.xm_sdk_tv_chat_template_content_title);
            contentView = (TextView) view.findViewById(ResourceIds.id.xm_sdk_tv_chat_template_content);
            linkView = (TextView) view.findViewById(ResourceIds.id.xm_sdk_chat_template_link);
            unreadView = (ImageView) view.findViewById(ResourceIds.id.xm_sdk_chat_template_unread);
            linkContainer = (RelativeLayout) view.findViewById(ResourceIds.id.xm_sdk_chat_template_link_container);
            customLinkView = (TextView) view.findViewById(ResourceIds.id.xm_sdk_tv_chat_template_custom_link);
            customButtonContainer = (LinearLayout) view.findViewById(ResourceIds.id.xm_sdk_chat_template_custom_button_container);

            linkContainer.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onClick(View view) {
                    if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, "dfcccac5100a9124b486772b8316ddb2", 4611686018427387906L, new Class[]{View.class}, void.class)) {
                        PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, "dfcccac5100a9124b486772b8316ddb2", new Class[]{View.class}, void.class);
                    } else {
                        // Uses the holder field rather than the parameter, so a click acts on
                        // whichever message is bound to the cell at click time. The unread icon is
                        // hidden locally right after forwarding, without waiting for any status
                        // change.
                        TemplateMsgView.this.viewAdapter.forwardClick(view, TemplateMsgView.this.holder);
                        unreadView.setVisibility(View.GONE);
                        //11 表示已读
                        if (TemplateMsgView.this.holder.getMessage().getMsgStatus() != 11) {
                            TemplateMsgView.this.holder.getMessage().setMsgStatus(11);
                            // Persists the new status under the message id and category; the final
                            // callback argument is null, so the outcome of the call is not
                            // observed here.
                            IMClient.getInstance().modifyMessageStatus(TemplateMsgView.this.holder.getMessageId(),
                                    TemplateMsgView.this.holder.getMessage().getMsgStatus(), TemplateMsgView.this.holder.getMessage().getCategory(), null);
                        }
                    }
                }
            });
            // Sets the inherited alpha field to 0 for any holder not at index 0 of the common
            // adapter; a holder at index 0 leaves alpha unchanged.
            if (getCommonAdapter().indexOf(holder) != 0) {
                this.alpha = 0f;
            }
        }
    }

    @Override
    public TemplateAdapterView wrapAdapter(TemplateAdapterView adapter) {
        // Without a redirect, wraps the caller's adapter in a new TemplateAdapter with a fresh
        // DefaultTemplateAdapter as its non-null default; click forwarding then goes through this
        // wrapper.
        return PatchProxy.isSupport(new Object[]{adapter}, this, patchRedirect, false, "e4f8146df835c142c0588f0cda9567b7", 4611686018427387904L,
                new Class[]{TemplateAdapterView.class}, TemplateAdapterView.class) ?
                (TemplateAdapterView) PatchProxy.accessDispatch(new Object[]{adapter}, this, patchRedirect, false, "e4f8146df835c142c0588f0cda9567b7", new Class[]{TemplateAdapterView.class}, TemplateAdapterView.class) : new TemplateAdapter(adapter, new DefaultTemplateAdapter());
    }

    @Override
    public void bindData(final MessageHolder<TemplateMessage> holder) {
        if (PatchProxy.isSupport(new Object[]{holder}, this, patchRedirect, false, "e1435c0cc004f72d1664b44619968363", 4611686018427387904L, new Class[]{MessageHolder.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{holder}, this, patchRedirect, false, "e1435c0cc004f72d1664b44619968363", new Class[]{MessageHolder.class}, void.class);
        } else {
            // The timestamp flag is set before super.bindData runs, for every template message.
            setShowTimeStamp(true);
            super.bindData(holder);
            titleView.setText(holder.getMessage().getTitle());
            // TextUtils.isEmpty treats null as empty, so a missing subtitle hides the view rather
            // than showing blank text.
            if (TextUtils.isEmpty(holder.getMessage().getContentTitle())) {
                contentTitleView.setVisibility(View.GONE);
            } else {
                contentTitleView.setText(holder.getMessage().getContentTitle());
                contentTitleView.setVisibility(VISIBLE);
            }

            // The content is shown only if the formatted result is non-empty, so content that
            // formats to nothing collapses its row.
            CharSequence contentViewText = formatter.format(holder.getMessage().getContent());
            if (!TextUtils.isEmpty(contentViewText)) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(contentViewText);
            } else {
                contentView.setVisibility(View.GONE);
            }

            // The link text is always set, even when the custom branch below hides linkContainer.
            linkView.setText(holder.getMessage().getLinkText());

            // The extension is expected to be a JSON object. For example,
            // {"custom":{"clink":{"name":"More","link":"x"},"buttons":[{"button":"A","action":"a"}]}}
            // yields a "More>" link and a single button A.
            String ext = holder.getMessage().getExtension();
            if (!TextUtils.isEmpty(ext)) {
                try {
                    JSONObject info = new JSONObject(ext);
                    // optJSONObject returns null when "custom" is absent or is not an object; both
                    // cases take the else branch and restore the default link area.
                    final JSONObject customInfo = info.optJSONObject("custom");
                    if (customInfo != null) {
                        //处理自定义区域信息
                        linkContainer.setVisibility(View.GONE);
                        //处理链接
                        final JSONObject customJson = customInfo.optJSONObject("clink");
                        if (customJson != null) {
                            // A missing name becomes "", and a missing link becomes the empty
                            // string that optString returns by default; that empty string is still
                            // forwarded on click.
                            String name = customJson.optString("name", "");
                            final String link = customJson.optString("link");
                            // A name of "More" is displayed as "More>"; an absent name shows just
                            // ">".
                            customLinkView.setText(name + ">");
                            customLinkView.setVisibility(VISIBLE);
                            customLinkView.setOnClickListener(new View.OnClickListener() {
                                public static ChangeQuickRedirect patchRedirect;

                                @Override
                                public void onClick(View view) {
                                    if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, "c2c98ef5a6b223cda0510229680329a3", 4611686018427387906L, new Class[]{View.class}, void.class)) {
                                        PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, "c2c98ef5a6b223cda0510229680329a3", new Class[]{View.class}, void.class);
                                    } else {
                                        // The link is captured per bind, so each rebind installs a
                                        // listener carrying that message's link.
                                        TemplateMsgView.this.viewAdapter.forwardLinkClick(view, TemplateMsgView.this.holder, link);
                                    }
                                }
                            });
                        } else {
                            customLinkView.setVisibility(View.GONE);
                        }

                        JSONArray buttons = customInfo.optJSONArray("buttons");
                        // An empty array is treated the same as a missing one: the container is
                        // cleared and hidden.
                        if (buttons != null && buttons.length() > 0) {
                            // A single LayoutParams instance with weight 1 is shared by every
                            // button, giving each button an equal share of the row.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.weight = 1;
                            layoutParams.gravity = Gravity.CENTER;

                            customButtonContainer.setVisibility(VISIBLE);
                            // The container is cleared before adding views, because a recycled
                            // cell would otherwise keep and append to the previous buttons.
                            customButtonContainer.removeAllViews();
                            for (int i = 0; i < buttons.length(); i++) {
                                // getJSONObject throws JSONException when an element is not an
                                // object. The catch below then ends the loop, and any buttons
                                // added so far stay in the container.
                                JSONObject btnObj = buttons.getJSONObject(i);
                                if (btnObj != null) {
                                    //添加按钮
                                    TextView textView = new TextView(getContext());
                                    // The size unit is scaled pixels, so the 16 follows the user's
                                    // font-size setting.
                                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                    textView.setTextColor(getResources().getColor(ResourceIds.color.xm_sdk_chat_msg_custom_content_link_color));
                                    textView.setLayoutParams(layoutParams);
                                    textView.setText(btnObj.optString("button"));
                                    textView.setGravity(Gravity.CENTER);
                                    final String action = btnObj.optString("action");
                                    // A button with an empty or missing action gets no listener
                                    // from this code, so tapping it forwards nothing.
                                    if (!TextUtils.isEmpty(action)) {
                                        textView.setOnClickListener(new View.OnClickListener() {
                                            public static ChangeQuickRedirect patchRedirect;

                                            @Override
                                            public void onClick(View view) {
                                                if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, "2e0dc4e18cf5884a4b20e4e4d5f45942", 4611686018427387906L, new Class[]{View.class}, void.class)) {
                                                    PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, "2e0dc4e18cf5884a4b20e4e4d5f45942", new Class[]{View.class}, void.class);
                                                } else {
                                                    TemplateMsgView.this.viewAdapter.forwardButtonClick(view, TemplateMsgView.this.holder, action);
                                                }
                                            }
                                        });
                                    }
                                    customButtonContainer.addView(textView);

                                    // Dividers go only between buttons. For example, 3 buttons
                                    // produce 5 children: button, divider, button, divider,
                                    // button.
                                    if (i != buttons.length() - 1) {
                                        //添加分隔线
                                        TextView divider = new TextView(getContext());
                                        // Each divider is 1 pixel wide and fills the container's
                                        // height.
                                        divider.setLayoutParams(new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
                                        divider.setBackgroundDrawable(getResources().getDrawable(ResourceIds.color.xm_sdk_separator_color_default));
                                        divider.setText("|");
                                        customButtonContainer.addView(divider);
                                    }
                                }
                            }
                        } else {
                            // The container is cleared as well as hidden, so stale buttons cannot
                            // reappear when a later bind shows it again.
                            customButtonContainer.removeAllViews();
                            customButtonContainer.setVisibility(View.GONE);
                        }
                    } else {
                        //不是自定义区域信息
                        customLinkView.setVisibility(View.GONE);
                        customButtonContainer.setVisibility(View.GONE);
                        linkContainer.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // A parse failure is logged and reported, and binding ends without an
                    // exception. The custom-area and link-area visibilities are left as they stood
                    // at the point of failure.
                    MonitorLogger.error("imui", "TemplateMsgView::bindView", e);
                    ErrorReporter.report(e);
                }
            } else {
                // With no extension, the view falls back to the plain layout: only the standard
                // link area is shown.
                customLinkView.setVisibility(View.GONE);
                customButtonContainer.setVisibility(View.GONE);
                linkContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void updateUnreadIndicator(int pos) {
        if (PatchProxy.isSupport(new Object[]{pos}, this, patchRedirect, false, "a3dcb03bdfaafc4727f097b5e2f14e9f", 4611686018427387904L, new Class[]{int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{pos}, this, patchRedirect, false, "a3dcb03bdfaafc4727f097b5e2f14e9f", new Class[]{int.class}, void.class);
        } else {
            super.updateUnreadIndicator(pos);
            // The icon is shown only when isMessageRead is false and the status is not 11, so a
            // card clicked locally stays unmarked even before any other read state changes.
            if (!isMessageRead(holder) && holder.getMessage().getMsgStatus() != 11) {
                unreadView.setVisibility(View.VISIBLE);
            } else {
                unreadView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Implements every TemplateAdapterView callback by forwarding it to getDelegate() from
     * BaseViewHolder, which was built with the caller's adapter and the DefaultTemplateAdapter.
     */
    private final class TemplateAdapter extends BaseViewHolder<TemplateAdapterView> implements TemplateAdapterView {
        public static ChangeQuickRedirect patchRedirect;

        public TemplateAdapter(TemplateAdapterView adapter, @NonNull TemplateAdapterView defaultAdapter) {
            super(adapter, defaultAdapter);
            if (PatchProxy.isSupport(new Object[]{TemplateMsgView.this, adapter, defaultAdapter}, this, patchRedirect, false, "fbdf64ce2298292b43d149c10af30385", 4611686018427387904L, new Class[]{TemplateMsgView.class, TemplateAdapterView.class, TemplateAdapterView.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{TemplateMsgView.this, adapter, defaultAdapter}, this, patchRedirect, false, "fbdf64ce2298292b43d149c10af30385", new Class[]{TemplateMsgView.class, TemplateAdapterView.class, TemplateAdapterView.class}, void.class);
            }
        }

        @Override
        public void forwardClick(View view, MessageHolder<TemplateMessage> holder) {
            if (PatchProxy.isSupport(new Object[]{view, holder}, this, patchRedirect, false, "7baa05ab6536469b4a4de78369946671", 4611686018427387904L, new Class[]{View.class, MessageHolder.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{view, holder}, this, patchRedirect, false, "7baa05ab6536469b4a4de78369946671", new Class[]{View.class, MessageHolder.class}, void.class);
            } else {
                // Called by the link-area listener before it hides the unread icon and updates the
                // status.
                getDelegate().forwardClick(view, holder);
            }
        }

        @Override
        public void forwardLinkClick(View view, MessageHolder<TemplateMessage> holder, String link) {
            if (PatchProxy.isSupport(new Object[]{view, holder, link}, this, patchRedirect, false, "f3dea8d8678b692ac226a09e1ef29245", 4611686018427387904L, new Class[]{View.class, MessageHolder.class, String.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{view, holder, link}, this, patchRedirect, false, "f3dea8d8678b692ac226a09e1ef29245", new Class[]{View.class, MessageHolder.class, String.class}, void.class);
            } else {
                // Receives the custom.clink link captured at bind time.
                getDelegate().forwardLinkClick(view, holder, link);
            }
        }

        @Override
        public void forwardButtonClick(View view, MessageHolder<TemplateMessage> holder, String action) {
            if (PatchProxy.isSupport(new Object[]{view, holder, action}, this, patchRedirect, false, "35ffef399e7dc22ed9020aaadae329e4", 4611686018427387904L, new Class[]{View.class, MessageHolder.class, String.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{view, holder, action}, this, patchRedirect, false, "35ffef399e7dc22ed9020aaadae329e4", new Class[]{View.class, MessageHolder.class, String.class}, void.class);
            } else {
                // Receives the action string of the tapped button; only buttons with a non-empty
                // action reach this method.
                getDelegate().forwardButtonClick(view, holder, action);
            }
        }
    }
}
