/*
 * Evaluates a two-operand node. Both sides are calculated first, then the operator string selects
 * equality, numeric comparison, arithmetic or text concatenation, and an unknown operator raises
 * ExpressionUnhandledException. Operands are coerced through ExpressionValues, and failed numeric
 * conversions are logged rather than thrown: a null conversion makes comparisons false and makes
 * arithmetic use 0.0. A static builder turns a sequence of parts into a left-nested concat chain,
 * merging neighbouring literals as it goes.
 */
package com.meituan.android.dynamiclayout.expression;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.meituan.android.dynamiclayout.config.DynamicConfig;
import com.meituan.android.dynamiclayout.utils.DynamicLog;
import com.meituan.android.dynamiclayout.utils.ValueUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 操作符表达式
 *
 * mLeft和mRight对应计算的左右变量
 * mOperator记录的是两边变量之间的操作符
 */
@Keep
public class BinaryExpression extends AbstractExpression {
    private static final long serialVersionUID = 2740223760378470146L;

    private static final String TAG = "BinaryExpression";

    /**
     * Pseudo-operator used only by the concat builder; a "+" node always goes to arithmetic, so
     * text joining needs its own tag.
     */
    private static final String STRING_CONCAT_OPERATOR = "concat";

    private final IExpression mLeft;

    private final IExpression mRight;

    private final String mOperator; // 操作符

    public BinaryExpression(IExpression left, IExpression right, String operator) {
        mLeft = left;
        mRight = right;
        mOperator = operator;
    }

    /**
     * Folds parts from left to right, e.g. [Literal "a", Literal "b", X, Literal "c"] gives
     * "a"+"b" merged into Literal "ab", then concat(Literal "ab", X), then concat(concat(Literal
     * "ab", X), Literal "c"), which is returned as is.
     */
    public static IExpression buildStringConcatExpression(Iterable<IExpression> expressions) {
        if (expressions == null) {
           return new Literal("");
        }
        IExpression lastExpression = null;
        for (IExpression iExpression : expressions) {
            if (lastExpression == null) {
                lastExpression = iExpression;
            } else if (iExpression instanceof Literal && lastExpression instanceof Literal) {
                lastExpression = new Literal(toText(((Literal) lastExpression).getValue())
                        + toText(((Literal) iExpression).getValue()));
            } else {
                lastExpression = new BinaryExpression(lastExpression, iExpression, STRING_CONCAT_OPERATOR);
            }
        }

        // Reached when the iterable yielded no elements.
        if (lastExpression == null) {
            return new Literal("");
        }
        // 最后补充一个空字符串，强制转换为字符串值
        if (lastExpression instanceof BinaryExpression && ((BinaryExpression) lastExpression).mOperator.equals(STRING_CONCAT_OPERATOR)) {
            return lastExpression;
        }
        return new BinaryExpression(lastExpression, new Literal(""), STRING_CONCAT_OPERATOR);
    }

    /**
     * 根据表达式上下文，计算出表达式的值
     * @param context 表达式上下文
     * @return 表达式的结果
     */
    @Override
    public Object calculate(ExpressionContext context) throws ExpressionUnhandledException {
        // Both sides are evaluated before the switch, so && and || still evaluate the right side
        // when the left already decides the result, and an exception from either side propagates.
        Object left = mLeft.calculate(context), right = mRight.calculate(context);
        switch (mOperator) {
            // 逻辑运算符
            case "==":
                return equals(context, left, right);
            case "!=":
                return !equals(context, left, right);
            case "||":
                return ExpressionValues.toBoolean(left) || ExpressionValues.toBoolean(right);
            case "&&":
                return ExpressionValues.toBoolean(left) && ExpressionValues.toBoolean(right);
            case "<=":
            case ">=":
            case "<":
            case ">":
                return logicCalculate(context, left, right, mOperator);
            // 四则运算符
            case "+":
            case "-":
            case "*":
            case "/":
            case "%":
                return arithmeticCalculate(context, left, right, mOperator);
            // 字符拼接
            case STRING_CONCAT_OPERATOR:
                // Null operands become "" here instead of the text "null".
                return toText(left) + toText(right);
            default:
                throw new ExpressionUnhandledException("operator is not supported: " + mOperator, this, context);
        }
    }

    /**
     * Both sides become Double. If ValueUtils.areEqual reports them equal and the operator
     * contains '=', the result is true before any null check. Otherwise a null side makes every
     * comparison false, e.g. null against 3.0 gives false for both <= and >.
     */
    private boolean logicCalculate(ExpressionContext context, Object left, Object right, String operator) {
        Double l = toDouble(context, left), r = toDouble(context, right);
        if (ValueUtils.areEqual(l, r) && operator.indexOf('=') >= 0) {
            return true;
        }
        if (l == null || r == null) {
            return false;
        }
        switch (operator) {
            case "<":
                return l < r;
            case "<=":
                return l <= r;
            case ">":
                return l > r;
            case ">=":
                return l >= r;
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Unconvertible operands count as 0.0, and division or modulo by zero follows double rules
     * (Infinity or NaN) instead of throwing.
     */
    private Object arithmeticCalculate(ExpressionContext context, Object left, Object right, String operator) throws ExpressionUnhandledException {
        double leftValue = toDouble(context, left, 0.0),
                rightValue = toDouble(context, right, 0.0), result;
        switch (operator) {
            case "+":
                result = leftValue + rightValue;
                break;
            case "-":
                result = leftValue - rightValue;
                break;
            case "*":
                result = leftValue * rightValue;
                break;
            case "/":
                result = leftValue / rightValue;
                break;
            case "%":
                result = leftValue % rightValue;
                break;
            default:
                throw new IllegalStateException();
        }
        // A whole-number result is returned as Long and any other as Double, e.g. 6 / 2 = 3.0
        // gives 3L while 7 / 2 gives 3.5. NaN casts to 0 and Infinity to Long.MAX_VALUE, so
        // neither compares equal to its long form and both stay Double.
        long resultLong = (long) result;
        return resultLong == result ? (Object) resultLong : (Object) result;
    }

    /**
     * Loose equality with these steps: identical references; null matches only null or the string
     * "null"; two strings compare by text; two numbers compare by double value, so Long 3 equals
     * Double 3.0. A number and a string match when parseNumber reads the string as the same value.
     * Anything else compares by String.valueOf text.
     */
    private boolean equals(ExpressionContext context, Object left, Object right) {
        if (left == right) {
            return true;
        }
        final boolean isLeftString = left instanceof String, isRightString = right instanceof String;
        if (left == null) {
            return isRightString && "null".equals(right);
        }
        if (right == null) {
            return isLeftString && "null".equals(left);
        }
        final boolean isLeftNumber = left instanceof Number, isRightNumber = right instanceof Number;
        if (isLeftString && isRightString) {
            return TextUtils.equals((String) left, (String) right);
        }
        if (isLeftNumber && isRightNumber) {
            // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
            return Double.compare(((Number) left).doubleValue(), ((Number) right).doubleValue()) == 0;
        }
        if (isLeftNumber && isRightString) {
            return equalsNumberAndString((Number) left, (String) right);
        }
        if (isRightNumber && isLeftString) {
            return equalsNumberAndString((Number) right, (String) left);
        }
        // JSON values are still compared by their text below; debug builds only log a slowness
        // warning first.
        if (left instanceof JSONObject || left instanceof JSONArray || right instanceof JSONObject || right instanceof JSONArray) {
            if (DynamicConfig.isDebug()) {
                DynamicLog.logException(TAG, new ExpressionUnhandledException("It's slow to determine whether JSON are equal.", this, context));
            }
        }
        if (isLeftString) {
            return TextUtils.equals((String) left, String.valueOf(right));
        }
        if (isRightString) {
            return TextUtils.equals((String) right, String.valueOf(left));
        }
        return TextUtils.equals(String.valueOf(left), String.valueOf(right));
    }

    private boolean equalsNumberAndString(Number left, String right) {
        Number rightNumber = ExpressionValues.parseNumber(right);
        return rightNumber != null && Double.compare(left.doubleValue(), rightNumber.doubleValue()) == 0;
    }

    private static String toText(Object left) {
        return left == null ? "" : ExpressionValues.toText(left);
    }

    /**
     * Returns null when conversion yields null, after logging, so callers must handle a null
     * result.
     */
    private Double toDouble(ExpressionContext context, Object o) {
        Double doubleValue = ExpressionValues.toDouble(o);
        if (ExpressionValues.conversionFailed(o, doubleValue)) {
            DynamicLog.logException(TAG, new ExpressionUnhandledException(String.format("Failed to convert %s to double", o), this, context));
        }
        return doubleValue;
    }

    /**
     * Same conversion and logging as above, but a null result is replaced by defaultValue.
     */
    private Double toDouble(ExpressionContext context, Object o, Double defaultValue) {
        Double doubleValue = ExpressionValues.toDouble(o);
        if (ExpressionValues.conversionFailed(o, doubleValue)) {
            DynamicLog.logException(TAG, new ExpressionUnhandledException(String.format("Failed to convert %s to double", o), this, context));
        }
        return doubleValue == null ? defaultValue : doubleValue;
    }

    @Override
    public String toOriginSyntax() {
        // Joins the operands and operator with no spaces or parentheses; concat nodes print the
        // word concat between their operands.
        return mLeft.toOriginSyntax() + mOperator + mRight.toOriginSyntax();
    }

    @Override
    public String getTypeName() {
        return "BinaryExpression";
    }
}
