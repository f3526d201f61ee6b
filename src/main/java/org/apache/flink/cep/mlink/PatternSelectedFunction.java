package org.apache.flink.cep.mlink;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 模式匹配成功时的回调。
 *
 * @param <IN> 输入元素的类型
 */
public interface PatternSelectedFunction<IN> extends Serializable {

    /**
     * 每次模式匹配成功时调用。
     *
     * @param match  匹配事件的映射。
     * @param count  到目前为止匹配项的计数。
     * @throws Exception 此方法可能会抛出异常。
     */
    void select(Map<String, List<IN>> match, int count) throws Exception;
}
