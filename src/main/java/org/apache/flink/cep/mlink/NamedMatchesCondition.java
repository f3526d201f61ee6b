/*
 * Condition context that looks up matched events in a map keyed by pattern name.
 */
package org.apache.flink.cep.mlink;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.flink.cep.common.Preconditions;
import org.apache.flink.cep.pattern.conditions.IterativeCondition;

/** 按模式名称提供已匹配事件的上下文。 */
public final class NamedMatchesCondition<T> implements IterativeCondition.Context {
    public Map<String, List<T>> eventsByName;

    /**
     * @param eventsByName 按模式名称分组的事件
     */
    public NamedMatchesCondition(Map<String, List<T>> eventsByName) {
        this.eventsByName = eventsByName;
    }

    /**
     * 返回指定名称对应的事件。
     *
     * @param key 模式名称
     * @return 对应的事件；映射为空时返回空列表
     */
    @Override
    public final List<T> getEventsForPattern(String key) throws Exception {
        // A null key throws NullPointerException, even when the map itself is null.
        Preconditions.checkNotNull(key);
        // When the map is non-null but has no entry for the key, Map.get returns null rather than
        // an empty list.
        return this.eventsByName == null ? new ArrayList<>() : this.eventsByName.get(key);
    }
}
