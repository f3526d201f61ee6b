package com.meituan.retail.c.android.widget.recycleview.mapper;

/**
 * Tells a RetailRecyclerView the type of each item and the mapper that shows a type. By default an
 * item's type is its class name, and the mapper of a type is the one getItemMapper gives for it.
 */
public abstract class ItemMapperFactory {

    public ItemMapper createMapper(String type) {
        return getItemMapper(type);
    }

    /** The mapper for items of the class of that name; none unless overridden. */
    public ItemMapper getItemMapper(String classname) {
        return null;
    }

    /** The type name of items of that class (its class name, as getItemType gives it). */
    public String getName(Class<?> itemClass) {
        return itemClass.getName();
    }

    public String getItemType(int position, Object data) {
        return data.getClass().getName();
    }
}
