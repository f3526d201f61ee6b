package com.meituan.android.dynamiclayout.expression;

import java.io.Serializable;

/**
 * Trees are Serializable as a whole, so every field of an implementation must be serializable too.
 */
public interface IExpression extends Serializable {

    /**
     * 计算本表达式
     *
     * @param context 表达式上下文
     * @return 结果
     * @throws ExpressionUnhandledException 运算异常
     */
    Object calculate(ExpressionContext context) throws ExpressionUnhandledException;

    /**
     * 获取类型名称，如 Literal/Identifier
     *
     * @return 类型名称
     */
    String getTypeName();

    /**
     * 转换成语法树原始的文本
     *
     * @return 语法树原始文本
     */
    String toOriginSyntax();
}
