/*
 * One node of a parsed template, with its tag name, id, raw string attributes, expression forms of
 * the non-plain attributes and ordered children. setAttribute always stores the raw text and adds
 * an IExpression only for non-empty text that the parser does not treat as plain. Ids come from a
 * counter shared across the process and can be replaced through setId. createChildren passes this
 * node to VNodeFactory to build virtual nodes under a given VNode.
 */
package com.meituan.android.dynamiclayout.vdom;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.android.dynamiclayout.exception.ExpressionCalculateException;
import com.meituan.android.dynamiclayout.expression.ExpressionParser;
import com.meituan.android.dynamiclayout.expression.ExpressionUnhandledException;
import com.meituan.android.dynamiclayout.expression.IExpression;
import com.meituan.android.dynamiclayout.utils.DynamicLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

@Keep
public class TemplateNode implements Serializable {

    private static final long serialVersionUID = 456043130723667254L;
    private static final String TAG = "TemplateNode";

    /**
     * Shared by every instance, so the first node built in a process gets id "1", the next "2",
     * and so on.
     */
    private static final AtomicLong ID_GENERATOR = new AtomicLong(0L);

    private String tagName;
    private String id = String.valueOf(ID_GENERATOR.incrementAndGet());

    private Map<String, String> attributes = new HashMap<>();
    private Map<String, IExpression> parsedAttributes = new HashMap<>();

    private List<TemplateNode> children = new ArrayList<>();

    /**
     * Transient, so it is lost on serialization; addChild and removeChild do not set it, and
     * callers must keep it in step.
     */
    private transient TemplateNode parent;

    public void addChild(TemplateNode child) {
        if (child == null) {
            return;
        }

        children.add(child);
    }

    /**
     * A null key or value is ignored. The compatible flag is passed to both the plain-text check
     * and the parser.
     */
    public void setAttribute(String key, String value, boolean compatible) throws ExpressionUnhandledException {
        if (key == null || value == null) {
            return;
        }

        attributes.put(key, value);

        IExpression parsedValue;
        try {
            // Empty or plain text stays only in attributes, so getParsedAttributeValue returns
            // null for that key.
            if (!TextUtils.isEmpty(value) && !ExpressionParser.isPlainText(value, compatible)) {
                parsedValue = ExpressionParser.parse(value, compatible);
                parsedAttributes.put(key, parsedValue);
            }
        } catch (Exception e) {
            // On a parse failure the error is logged and the raw value is replaced with an empty
            // string.
            DynamicLog.logError(TAG, new ExpressionCalculateException(key, e, this));

            attributes.put(key, "");
        }
    }

    public String toStringWithIndentation() {
        StringBuilder sb = new StringBuilder();
        toStringWithIndentation(sb, 0);
        return sb.toString();
    }

    /**
     * Index rules follow List.add, so an index outside 0..size throws IndexOutOfBoundsException.
     */
    public void addChild(int index, TemplateNode child) {
        if (child == null) {
            return;
        }

        children.add(index, child);
    }

    /**
     * Prefixes "__" once per level, so a grandchild line starts with "____". It then prints the
     * tag and each attribute as "key: value, " before recursing into the children in order.
     */
    private void toStringWithIndentation(StringBuilder sb, int indentation) {
        for (int i = 0; i < indentation; i++) {
            sb.append("__");
        }

        sb.append(getTagName());
        sb.append("  ");
        if (attributes != null) {
            for (Map.Entry<String, String> entry : attributes.entrySet()) {
                sb.append(entry.getKey()).append(": ").append(entry.getValue()).append(", ");
            }
        }

        sb.append("\n");

        if (children == null || children.size() == 0) {
            return;
        }

        for (int i = 0; i < children.size(); i++) {
            children.get(i).toStringWithIndentation(sb, indentation + 1);
        }
    }

    public List<VNode> createChildren(VNode vNode) {
        return VNodeFactory.createChildren(this, vNode);
    }

    public boolean existAttribute(String key) {
        return attributes.containsKey(key);
    }

    public int getAttributeCount() {
        return attributes.size();
    }

    public Iterable<String> getAttributeNames() {
        return attributes.keySet();
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, String> getAttributes() {
        return attributes;
    }

    @NonNull
    public List<TemplateNode> getChildren() {
        return children;
    }

    public String getId() {
        return id;
    }

    public String getOriginalAttributeValue(String key) {
        return attributes.get(key);
    }

    public TemplateNode getParent() {
        return parent;
    }

    public IExpression getParsedAttributeValue(String key) {
        return parsedAttributes.get(key);
    }

    public Map<String, IExpression> getParsedAttributes() {
        return parsedAttributes;
    }

    public String getTagName() {
        return tagName;
    }

    public void removeChild(TemplateNode child) {
        children.remove(child);
    }

    /**
     * Replaces the maps and lists by reference; the passed collections become this node's own.
     */
    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public void setChildren(List<TemplateNode> children) {
        this.children = children;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setParent(TemplateNode parent) {
        this.parent = parent;
    }

    public void setParsedAttributes(Map<String, IExpression> parsedAttributes) {
        this.parsedAttributes = parsedAttributes;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
