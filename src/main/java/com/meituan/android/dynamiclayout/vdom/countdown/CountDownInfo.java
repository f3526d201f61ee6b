/*
 * Holds the settings of one countdown, which are read from a template node's count-down
 * attributes, checks them once and supplies the countdown's first value. createCountDownInfo
 * evaluates the attributes against an expression context and returns null unless "count-down" is
 * true. The constructor then runs checkPrams and caches its verdict in isLegal. getInitialValue
 * uses that verdict and either deadline mode (milliseconds left until deadlineMillis, measured
 * with getCurrentTimeMillis) or range mode (start). The Variable bound through setVariable is held
 * only weakly, so getVariable can return null once it has been collected.
 */
package com.meituan.android.dynamiclayout.vdom.countdown;

import android.support.annotation.Keep;

import com.meituan.android.dynamiclayout.config.DebugConfig;
import com.meituan.android.dynamiclayout.controller.LayoutController;
import com.meituan.android.dynamiclayout.exception.CountDownException;
import com.meituan.android.dynamiclayout.expression.ExpressionContext;
import com.meituan.android.dynamiclayout.utils.DynamicLog;
import com.meituan.android.dynamiclayout.vdom.AttributeHelper;
import com.meituan.android.dynamiclayout.vdom.TemplateNode;
import com.meituan.android.dynamiclayout.vdom.service.Variable;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * <p>
 * 倒计时信息
 * </p>
 */
@Keep
public class CountDownInfo implements Serializable {
    private static final String TAG = "CountDownInfo";
    private static final long serialVersionUID = 9056297483129274727L;

    private final TemplateNode templateNode;
    private final String rootNodeId;
    private final String name;
    private final long start;
    private final long end;
    /**
     * A positive value selects deadline mode, in which start and end are not checked; zero or the
     * -1 default selects range mode.
     */
    private final long deadlineMillis;
    private final int intervalMillis;
    private final long step;
    private final String endAction;

    /**
     * Worked out once in the constructor; because every input field is final, the verdict never
     * changes afterwards.
     */
    private final boolean isLegal;

    /**
     * A weak reference, so this object does not keep the Variable reachable on its own.
     */
    private WeakReference<Variable> variableWeakReference;

    public CountDownInfo(TemplateNode templateNode, String rootNodeId, String name, long deadlineMillis,
                         long start, long end, int intervalMillis, long step,
                         String endAction) {
        this.templateNode = templateNode;
        this.rootNodeId = rootNodeId;
        this.name = name;
        this.deadlineMillis = deadlineMillis;
        this.start = start;
        this.end = end;
        this.intervalMillis = intervalMillis;
        this.step = step;
        this.endAction = endAction;
        // Must stay after every assignment above, because checkPrams reads all of these fields.
        this.isLegal = checkPrams();
    }

    /**
     * 检测参数合法性
     *
     * @return {@code true} 合法，{@code false} 非法
     */
    private boolean checkPrams() {
        // Every failed check returns false; the error is logged only in debug builds, but the
        // result is the same in release builds.
        if (this.deadlineMillis > 0) {
            if (this.step <= 0) {
                if (DebugConfig.isDebug()) {
                    DynamicLog.logError(TAG, new CountDownException("count-down-step should be positive", this));
                }
                return false;
            }

        } else {
            // Equal bounds are rejected, but the error is logged only when start is positive. The
            // -1/-1 defaults from missing attributes therefore fail without logging.
            if (this.start == this.end) {
                if (DebugConfig.isDebug() && this.start > 0) {
                    DynamicLog.logError(TAG, new CountDownException(String.format("count-down-start (\"%s\") should not be equals to count-down-end(\"%s\")", this.start, this.end), this));
                }
                return false;
            }

            if (this.step == 0) {
                if (DebugConfig.isDebug()) {
                    DynamicLog.logError(TAG, new CountDownException("count-down-step should not be zero", this));
                }
                return false;
            } else if (this.step > 0 && this.start < this.end) {
                if (DebugConfig.isDebug()) {
                    DynamicLog.logError(TAG, new CountDownException(String.format("count-down-step (\"%s\") should be negative", this.step), this));
                }
                return false;

            } else if (this.step < 0 && this.start > this.end) {
                if (DebugConfig.isDebug()) {
                    DynamicLog.logError(TAG, new CountDownException(String.format("count-down-step (\"%s\") should be positive", this.step), this));
                }
                return false;
            }
        }

        // Checked in both modes, so an interval of 0 or the -1 default makes the whole countdown
        // illegal.
        if (this.intervalMillis <= 0) {
            if (DebugConfig.isDebug()) {
                DynamicLog.logError(TAG, new CountDownException(String.format("count-down-interval (\"%s\") should not be negative", this.intervalMillis), this));
            }
            return false;
        }

        return true;
    }

    /**
     * 获取当前系统时间
     *
     * @param controller 当前controller，用于获取本环境实际时间
     * @return 当前时间，单位毫秒。
     */
    public static long getCurrentTimeMillis(LayoutController controller) {
        // The controller's clock is used first; a negative result from it falls through to the
        // system clock.
        if (controller != null) {
            long now = controller.getCurrentTimeMillis();
            if (now >= 0) {
                return now;
            }
        }
        return System.currentTimeMillis();
    }

    public static CountDownInfo createCountDownInfo(String rootNodeId, TemplateNode templateNode, ExpressionContext expressionContext) {
        // When the attribute is missing or not a boolean, it defaults to false, so nodes without a
        // countdown get null rather than an object.
        if (!AttributeHelper.calculateAttribute(templateNode, "count-down", expressionContext).asBoolean(false)) {
            return null;
        }

        // Missing numeric attributes become -1. A node with only count-down set therefore gets
        // start = end = -1, which checkPrams rejects. The step is read as an int and widened to
        // long.
        return new CountDownInfo(
                templateNode,
                rootNodeId,
                AttributeHelper.calculateAttribute(templateNode, "name", expressionContext).asString(),
                AttributeHelper.calculateAttribute(templateNode, "count-down-deadline", expressionContext).asLong(-1L),
                AttributeHelper.calculateAttribute(templateNode, "count-down-start", expressionContext).asLong(-1L),
                AttributeHelper.calculateAttribute(templateNode, "count-down-end", expressionContext).asLong(-1L),
                AttributeHelper.calculateAttribute(templateNode, "count-down-interval", expressionContext).asInteger(-1),
                AttributeHelper.calculateAttribute(templateNode, "count-down-step", expressionContext).asInteger(-1),
                AttributeHelper.calculateAttribute(templateNode, "count-down-end-action", expressionContext).asString()
        );
    }

    /**
     * 获取初始数值
     *
     * @return 初始数值
     */
    public Long getInitialValue(LayoutController controller) {
        // An illegal countdown gives null, the same as a deadline that has already passed, so
        // callers cannot tell the two cases apart here.
        if (!isLegal()) {
            return null;
        }
        final Long initialValue;
        // 判断是否是截止时间模式
        if (getDeadlineMillis() > 0) {
            // 获取当前系统时间
            long now = getCurrentTimeMillis(controller);
            // 如果当前系统时间比截止时间相同或晚，认为是倒计时已结束
            if (now >= getDeadlineMillis()) {
                // For example, now = 5000 and deadline = 5000 ends here; with deadline = 8000, the
                // remaining 3000 ms becomes the initial value.
                return null;
            } else {
                // 计算剩余时间
                long remaining = getDeadlineMillis() - now;
                initialValue = remaining;
            }
        } else {
            // Range mode starts from start as it is; end and step are not used in this method.
            initialValue = getStart();
        }
        return initialValue;
    }

    public long getDeadlineMillis() {
        return deadlineMillis;
    }

    public long getEnd() {
        return end;
    }

    public String getEndAction() {
        return endAction;
    }

    public int getIntervalMillis() {
        return intervalMillis;
    }

    public String getName() {
        return name;
    }

    public String getRootNodeId() {
        return rootNodeId;
    }

    public long getStart() {
        return start;
    }

    public long getStep() {
        return step;
    }

    public TemplateNode getTemplateNode() {
        return templateNode;
    }

    /**
     * Null before setVariable is called, or after the referent has been cleared.
     */
    public Variable getVariable() {
        return variableWeakReference != null ? variableWeakReference.get() : null;
    }

    public boolean isLegal() {
        return isLegal;
    }

    /**
     * Each call replaces the earlier reference rather than adding to it.
     */
    public void setVariable(Variable variable) {
        this.variableWeakReference = new WeakReference<>(variable);
    }
}
