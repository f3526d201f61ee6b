/*
 * An insertion-ordered map of string keys to string values whose clear, put, putAll and remove
 * call notifyObservers on a private Observable after changing the contents.
 */
package com.sankuai.meituan.model.datarequest;

import com.sankuai.meituan.model.NoProguard;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;

@NoProguard
public class QueryFilter extends LinkedHashMap
{

    public QueryFilter()
    {
        observable = new ChangeNotifier();
    }

    @Override
    public final void clear()
    {
        super.clear();
        observable.notifyObservers();
    }

    @Override
    public final Object put(Object key, Object value)
    {
        // Both casts run before anything is stored, so a non-String key or value throws
        // ClassCastException and leaves the map unchanged, with no notification.
        String previous = (String)super.put((String)key, (String)value);
        observable.notifyObservers();
        return previous;
    }

    @Override
    public final void putAll(Map map)
    {
        super.putAll(map);
        observable.notifyObservers();
    }

    @Override
    public final Object remove(Object key)
    {
        String removed = (String)super.remove(key);
        observable.notifyObservers();
        return removed;
    }

    private transient Observable observable;
}
