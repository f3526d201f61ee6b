/*
 * Represents one node of a virtual tree built from a template: it holds the node's content
 * (attributes plus an optional component), its children and parent, per-node local variables, and
 * the id of the root it belongs to. Attribute reads evaluate expressions against the node and fall
 * back to an inline "style" string when the attribute is absent. Events go two ways, and both find
 * the RootContext through ContextManager by rootNodeId. triggerEvent runs the actions of the
 * registered listeners that match. Component callbacks installed into the content at construction
 * are routed to that root's EventService. rootNodeId must therefore be set, directly or through
 * setParent, before either path does anything.
 */
package com.meituan.android.dynamiclayout.vdom;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.meituan.android.dynamiclayout.controller.event.Event;
import com.meituan.android.dynamiclayout.exception.EventCallBackException;
import com.meituan.android.dynamiclayout.exception.VNodeAttributeException;
import com.meituan.android.dynamiclayout.expression.ExpressionContext;
import com.meituan.android.dynamiclayout.expression.ExpressionUnhandledException;
import com.meituan.android.dynamiclayout.utils.DynamicLog;
import com.meituan.android.dynamiclayout.vdom.eventlistener.ActionExpressionHelper;
import com.meituan.android.dynamiclayout.vdom.eventlistener.ActionInfo;
import com.meituan.android.dynamiclayout.vdom.eventlistener.EventAction;
import com.meituan.android.dynamiclayout.vdom.eventlistener.EventListenerInfo;
import com.meituan.android.dynamiclayout.vdom.eventlistener.HttpEventAction;
import com.meituan.android.dynamiclayout.vdom.eventlistener.RefreshAction;
import com.meituan.android.dynamiclayout.vdom.eventlistener.RemoveAction;
import com.meituan.android.dynamiclayout.vdom.eventlistener.SendEventAction;
import com.meituan.android.dynamiclayout.vdom.eventlistener.SetAction;
import com.meituan.android.dynamiclayout.vdom.eventlistener.ShowToastAction;
import com.meituan.android.dynamiclayout.vdom.service.EventService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

@Keep
public class VNode implements Serializable {
    private static final String TAG = "VNode";
    private static final long serialVersionUID = -406065693061296554L;
    /**
     * Supplies attribute values and hosts the component; the constructor installs the event
     * callback into it, so it must be non-null.
     */
    private final IVNodeContent content;
    /**
     * 节点 type
     */
    private final String type;
    private final String key;
    /**
     * Never null: falls back to an empty immutable map when no variables are given.
     */
    private final Map<String, Object> localVariable;
    @NonNull
    private final TreeContext treeContext;
    /**
     * Transient, like parent, styleAttributes and eventListenerInfoList, so Java deserialization
     * leaves these fields null.
     */
    private final transient TemplateNode templateNode;
    private List<VNode> children;
    /**
     * Key used to look up the RootContext in ContextManager for events, callbacks and disposal.
     */
    private String rootNodeId;
    private transient VNode parent;
    /**
     * Lazily filled cache of the parsed "style" attribute; because it is checked for null, it is
     * rebuilt on demand after deserialization.
     */
    private transient Map<String, String> styleAttributes;
    private final transient List<EventListenerInfo> eventListenerInfoList;

    public VNode(TemplateNode content, IVNodeContent context, String type, Map<String, Object> variables, String key, @NonNull TreeContext treeContext) {
        this.templateNode = content;
        this.type = type;
        this.key = key;
        this.content = context;
        this.localVariable = variables == null ? Collections.emptyMap() : variables;
        this.eventListenerInfoList = new ArrayList<>();
        this.treeContext = treeContext;
        // Must run after content is assigned; the callback stored here is what
        // VNodeContent.setComponent later hands to a component, so it has to exist before a
        // component is attached.
        initComponentCallback();
    }

    /**
     * Runs one listener's actions in order and returns 1 when all were handled; each action gets
     * its own expression context, and actions whose condition is false are skipped.
     */
    private int doActions(Event event, EventListenerInfo info, RootContext rootContext) {
        // 拿到所有action，逐个执行
        for (ActionInfo actionInfo : info.getActionInfoList()) {
            ExpressionContext context = ActionExpressionHelper.createContext(event.getContext(), actionInfo, this);
            if (!actionInfo.shouldRun(context)) {
                continue;
            }
            EventAction eventAction = this.getAction(actionInfo);
            if (eventAction != null) {
                eventAction.execute(event.getBundle(), rootContext, context, this);
            } else {
                // Stops at the first unrecognised tag and returns 0; actions already executed
                // earlier in the list are not undone.
                return 0;
            }
        }
        return 1;
    }

    /**
     * Maps a case-sensitive tag name to a fresh action object on every call; any other tag yields
     * null, which makes doActions stop.
     */
    private EventAction getAction(ActionInfo actionInfo) {
        if (actionInfo == null) {
            return null;
        }
        final String tagName = actionInfo.getTagName();
        switch (tagName) {
            case "Set":
                return new SetAction(actionInfo);
            case "ShowToast":
                return new ShowToastAction(actionInfo);
            case "Remove":
                return new RemoveAction(actionInfo);
            case "HttpEvent":
                return new HttpEventAction(actionInfo);
            case "Refresh":
                return new RefreshAction(actionInfo);
            case "SendEvent":
                return new SendEventAction(actionInfo);
            default:
                return null;
        }
    }

    private Map<String, String> getStyleAttributes() {
        if (styleAttributes == null) {
            // Parsed once from the raw string form of "style", without expression evaluation;
            // later changes to that attribute are not picked up by the cache.
            styleAttributes = parseStyleAttributes(content.getAttribute("style").asString());
        }
        return styleAttributes;
    }

    /**
     * Splits on ";" and then on the first ":", trimming both sides; for example "width: 10px;
     * ;color:red;bad;url:a:b" gives {width=10px, color=red, url=a:b}. Entries with no colon or
     * ending in a colon are dropped, and a repeated key keeps its last value.
     */
    private Map<String, String> parseStyleAttributes(String styles) {
        Map<String, String> map = new HashMap<>();
        if (styles == null) {
            return map;
        }
        String[] splits = styles.split(";");
        if (splits.length > 0) {
            for (String split : splits) {
                if (!TextUtils.isEmpty(split)) {
                    int index = split.indexOf(":");
                    int splitLength = split.length();
                    // The index check requires a colon that is not the last character; "a:" is
                    // dropped, but "a: " passes and stores an empty value after trimming.
                    if (index > -1 && index < splitLength - 1) {
                        String key = split.substring(0, index).trim();
                        String value = split.substring(index + 1, splitLength).trim();
                        map.put(key, value);
                    }
                }
            }
        }
        return map;
    }

    /**
     * Attributes holding expressions are evaluated on every call against this node's context. A
     * failed evaluation is logged as a warning and gives Dynamic.NULL. Plain values are returned
     * as they are.
     */
    @NonNull
    public Dynamic getDynamicAttributeValue(String attributeName) {
        // 尝试从元素自身获取属性值
        Dynamic dynamicAttribute = content.getAttribute(attributeName);
        if (dynamicAttribute.isExpression()) {
            try {
                // 计算属性值表达式，计算失败时记录异常并返回空值
                return Dynamic.calculateExpression(dynamicAttribute, AttributeHelper.createContext(this));
            } catch (ExpressionUnhandledException e) {
                DynamicLog.reportWarning(TAG, new VNodeAttributeException("Failed to calculate attribute", e, attributeName, this));
                return Dynamic.NULL;
            }
        } else {
            // Only a null, non-expression attribute falls back to style; an expression that
            // evaluates to null does not.
            if (!dynamicAttribute.isNull()) {
                return dynamicAttribute;
            }
            // 如果 attribute 为空，尝试从 style 中取属性值
            String styleAttribute = getStyleAttributes().get(attributeName);
            return styleAttribute != null ? new Dynamic(styleAttribute) : Dynamic.NULL;
        }
    }

    /**
     * Returns null both for a missing name and for a name stored with a null value.
     */
    public Object getLocalVariable(String name) {
        if (localVariable.containsKey(name)) {
            return localVariable.get(name);
        } else {
            return null;
        }
    }

    /**
     * 设置父节点
     */
    public void setParent(VNode parent) {
        // Copies the parent's current rootNodeId only when the parent changes; the parent must be
        // non-null in that case, and later changes to the parent's id or to this node's children
        // are not propagated.
        if (this.parent != parent) {
            setRootNodeId(parent.rootNodeId);
        }
        this.parent = parent;
    }

    public String toStringWithIndentation() {
        StringBuilder sb = new StringBuilder();
        toStringWithIndentation(sb, 0);
        return sb.toString();
    }

    /**
     * Always returns 1. Every registered listener whose action matches, with nulls counted as
     * equal, and whose scope matches the event's scope value runs in registration order. The
     * result of doActions is ignored.
     */
    public int triggerEvent(Event event) {
        RootContext rootContext = ContextManager.getInstance().getRootContext(getRootNodeId());
        // 找不到对应的根节点上下文时，不触发
        if (rootContext == null) {
            // Without a root context, no listener runs.
            return 1;
        }
        // 拿到事件
        final String action = event.getAction();
        // 遍历事件，拿到恰当匹配的事件
        for (EventListenerInfo info : eventListenerInfoList) {
            if (!TextUtils.equals(action, info.getAction()) || !info.getScope().matches(event.getScopeValue())) {
                continue;
            }
            doActions(event, info, rootContext);
        }
        return 1;
    }

    /**
     * Appends two underscores per depth level, then type, two spaces and the content; a child of
     * the root at level 1 prints as "__type  content".
     */
    private void toStringWithIndentation(StringBuilder builder, int level) {
        for (int i = 0; i < level; i++) {
            builder.append("__");
        }
        builder.append(getType());
        builder.append("  ");
        builder.append(content);
        builder.append("\n");

        if (children != null && children.size() != 0) {
            for (int i = 0; i < children.size(); i++) {
                children.get(i).toStringWithIndentation(builder, level + 1);
            }
        }
    }

    private void initComponentCallback() {
        content.setCallback(new Callback() {
            // Each branch tests (type & flag) == type, which holds only when type equals 0 or the
            // flag itself. Type 0 therefore counts as a click, and a combined value such as 3
            // matches no branch and is ignored. Branches are checked in order: click, expose,
            // scroll, bundle, remove.
            private void handleEvent(int type, Bundle params, View view) throws JSONException {
                RootContext context = ContextManager.getInstance().getRootContext(VNode.this.rootNodeId);
                // Events are dropped silently until the node has a registered root context that
                // provides an EventService.
                if (context == null) {
                    return;
                }

                EventService eventService = context.getService(EventService.class);
                if (eventService == null) {
                    return;
                }
                if ((type & 1) == type) {
                    // Falls back to the "module" scope when click-action-scope evaluates to an
                    // empty string.
                    String scope = TextUtils.isEmpty(VNode.this.getAttribute("click-action-scope"))
                            ? "module" : VNode.this.getAttribute("click-action-scope");
                    eventService.handleClick(VNode.this,
                            params.getString("callback_click_url"),
                            params.getString("callback_click_action"),
                            scope, view);
                } else if ((type & 2) == type) {
                    // The view is attached before the exposure is reported, so the service can tie
                    // it to this node.
                    eventService.attachView(VNode.this, view, true);
                    eventService.onExpose(view);
                } else if ((type & 4) == type) {
                    final int newState = params.getInt("callback_expose_scroll_state_current", 0);
                    // 0 表示滑动已停止
                    if (newState == 0) {
                        // 滑动引起的onSroll事件已经结束
                        eventService.attachView(VNode.this, view, true);
                        eventService.onExposeScrolled(view);
                    }
                } else if ((type & 0x80000000) == type) {
                    eventService.onBundleEvent(params);
                } else if ((type & 0x10) == type) {
                    eventService.onRemoveEvent(context, VNode.this);
                }
            }

            @Override
            public void onEvent(int type, Bundle params, View view) {
                try {
                    handleEvent(type, params, view);
                } catch (Exception e) {
                    DynamicLog.reportError(TAG, new EventCallBackException(type, params, view, e, VNode.this));
                }
            }
        });
    }

    public boolean containsAttribute(String name) {
        // True if the key is present in the content or in the parsed style; a key present but
        // holding a null value still counts.
        return content.containsAttribute(name) || getStyleAttributes().containsKey(name);
    }

    /**
     * Overloads rather than overrides Object.equals, so collections still compare nodes by
     * identity; it compares content only and throws on a null argument.
     */
    public boolean equals(VNode sameVNode) {
        return this.content.equals(sameVNode.getContent());
    }

    @Override
    public String toString() {
        return toStringWithIndentation();
    }

    @NonNull
    public String getAttribute(String attributeName) {
        return getDynamicAttributeValue(attributeName).asString();
    }

    /**
     * Null until setChildren is called.
     */
    public List<VNode> getChildren() {
        return children;
    }

    public IVNodeContent getContent() {
        return content;
    }

    public String getKey() {
        return key;
    }

    public Map<String, Object> getLocalVariables() {
        return localVariable;
    }

    /**
     * Reads from the template node rather than from the evaluated content.
     */
    public String getOriginalAttribute(String key) {
        return templateNode.getOriginalAttributeValue(key);
    }

    public VNode getParent() {
        return parent;
    }

    public String getRootNodeId() {
        return rootNodeId;
    }

    public TemplateNode getTemplateNode() {
        return templateNode;
    }

    @NonNull
    public TreeContext getTreeContext() {
        return treeContext;
    }

    public String getType() {
        return type;
    }

    /**
     * Compares only key and type, both null-tolerant, so two nodes with different attributes can
     * still be the same; a null node is never the same.
     */
    public boolean isSame(VNode vNode) {
        if (vNode == null) {
            return false;
        }
        return TextUtils.equals(getKey(), vNode.getKey()) &&
                TextUtils.equals(this.type, vNode.getType());
    }

    public void registerEventListener(EventListenerInfo listenerInfo) {
        // Order matters, because matching listeners run in the order they were added; a listener
        // added twice runs twice.
        eventListenerInfoList.add(listenerInfo);
    }

    public void setChildren(List<VNode> list) {
        // Stores the list itself; it does not set the children's parent or rootNodeId.
        this.children = list;
    }

    public void setRootNodeId(String rootNodeId) {
        this.rootNodeId = rootNodeId;
    }

}
