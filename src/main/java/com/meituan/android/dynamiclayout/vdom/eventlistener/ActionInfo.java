/*
 * Wraps the template node of one event action and evaluates its attributes as expressions. Every
 * calculate helper ends in calculateInScope. That method points the shared ExpressionContext at
 * this node and can switch on a new variable scope, putting the previous scope flag back
 * afterwards. calculate and calculateInScope pass exceptions on, while the typed helpers log the
 * failure and return a default or null. shouldRun gates the action on its "if" attribute, and the
 * local-variable map comes from the caller.
 */
package com.meituan.android.dynamiclayout.vdom.eventlistener;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.android.dynamiclayout.exception.ActionAttributeCalculateException;
import com.meituan.android.dynamiclayout.expression.ExpressionContext;
import com.meituan.android.dynamiclayout.expression.ExpressionUnhandledException;
import com.meituan.android.dynamiclayout.utils.DynamicLog;
import com.meituan.android.dynamiclayout.vdom.AttributeHelper;
import com.meituan.android.dynamiclayout.vdom.Dynamic;
import com.meituan.android.dynamiclayout.vdom.TemplateNode;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * 事件触发Action
 * </p>
 */
public class ActionInfo implements Serializable {

    private final TemplateNode templateNode;

    public ActionInfo(TemplateNode templateNode) {
        this.templateNode = templateNode;
    }

    /**
     * 计算事件内的表达式，默认不新建变量作用域
     *
     * @param expressionContext 表达式上下文
     * @param key               属性名
     * @return 表达式计算结果
     */
    public Dynamic calculate(ExpressionContext expressionContext, String key) throws ExpressionUnhandledException {
        // Leaves the context's current scope flag untouched instead of forcing it to false.
        return calculateInScope(expressionContext, key, false);
    }

    /**
     * 计算事件内的表达式
     *
     * @param expressionContext 表达式上下文
     * @param key               属性名
     * @param newScope          是否新建变量作用域
     * @return 表达式计算结果
     */
    @NonNull
    public Dynamic calculateInScope(ExpressionContext expressionContext, String key, boolean newScope) throws ExpressionUnhandledException {
        if (newScope) {
            // Saved so that the finally block can restore it even if evaluation throws, letting
            // nested evaluations go back to the caller's scope setting.
            final boolean previousState = expressionContext.isNewScope();
            try {
                expressionContext.setNewScope(newScope);
                // The template node is not reset afterwards, so the shared context still points at
                // this node after the method returns.
                expressionContext.setTemplateNode(templateNode);

                return Dynamic.calculateExpression(AttributeHelper.getAttribute(templateNode, key), expressionContext);
            } finally {
                expressionContext.setNewScope(previousState);
            }

        } else {
            // This branch never touches the scope flag, so whatever flag the context already
            // carries applies.
            expressionContext.setTemplateNode(templateNode);

            return Dynamic.calculateExpression(AttributeHelper.getAttribute(templateNode, key), expressionContext);
        }
    }

    /**
     * Any exception, including an unhandled expression error, is logged together with this action
     * and key; the caller's default is then returned.
     */
    public boolean calculateBoolean(ExpressionContext expressionContext, String key, boolean defaultValue) {
        try {
            return calculate(expressionContext, key).asBoolean(defaultValue);
        } catch (Exception e) {
            DynamicLog.logError("ActionInfo", new ActionAttributeCalculateException(this, key, e));
            return defaultValue;
        }
    }

    public int calculateInt(ExpressionContext expressionContext, String key, int defaultValue) {
        try {
            return calculate(expressionContext, key).asInteger(defaultValue);
        } catch (Exception e) {
            DynamicLog.logError("ActionInfo", new ActionAttributeCalculateException(this, key, e));
            return defaultValue;
        }
    }

    public JSONObject calculateJSONObject(ExpressionContext expressionContext, String key) {
        return calculateJSONObjectInScope(expressionContext, key, false);
    }

    public JSONObject calculateJSONObjectInScope(ExpressionContext expressionContext, String key, boolean newScope) {
        try {
            // Any failure during evaluation yields null, after logging, instead of an exception.
            return calculateInScope(expressionContext, key, newScope).asJSONObject();
        } catch (Exception e) {
            DynamicLog.logError("ActionInfo", new ActionAttributeCalculateException(this, key, e));
            return null;
        }
    }

    @Nullable
    public String calculateString(ExpressionContext expressionContext, String key) {
        return calculateStringInScope(expressionContext, key, false);
    }

    @Nullable
    public String calculateStringInScope(ExpressionContext expressionContext, String key, boolean newScope) {
        try {
            return calculateInScope(expressionContext, key, newScope).asString();
        } catch (Exception e) {
            DynamicLog.logError("ActionInfo", new ActionAttributeCalculateException(this, key, e));
            return null;
        }
    }

    /**
     * 获取本地变量数据
     *
     * @param name 变量名
     * @return 变量数据
     */
    public Object getLocalVariable(String name) {
        // Null when no map has been set or the name is absent from it.
        return localVariables != null ? localVariables.get(name) : null;
    }

    /**
     * 获取标签名
     *
     * @return 标签名
     */
    public String getTagName() {
        return templateNode.getTagName();
    }

    /**
     * 获取模板节点
     *
     * @return 模板节点
     */
    public TemplateNode getTemplateNode() {
        return templateNode;
    }

    /**
     * 判断事件是否可运行
     *
     * @param expressionContext 表达式上下文
     * @return {@code true} 事件可运行
     */
    public boolean shouldRun(ExpressionContext expressionContext) {
        Object ifObject = AttributeHelper.getAttribute(templateNode, "if").getRaw();
        // A missing or empty "if" means the action runs without any evaluation; for example, if=""
        // returns true at once.
        if (ifObject == null || ((ifObject instanceof String) && ((String) ifObject).isEmpty())) {
            return true;
        }
        // Because the default is true, a condition that fails to evaluate still lets the action
        // run.
        boolean if_bool = calculateBoolean(expressionContext, "if", true);
        return if_bool;
    }

    /**
     * Stored exactly as passed to the setter, so later changes the caller makes to the map are
     * seen by getLocalVariable.
     */
    private Map<String, Object> localVariables;

    public void setLocalVariables(Map<String, Object> localVariables) {
        this.localVariables = localVariables;
    }
}
