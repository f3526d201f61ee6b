/*
 * Events for Recce itself, typed as recce events and carrying a delivery type besides name and
 * data; make returns an anonymous instance with all three fixed.
 */
package com.meituan.android.recce.events;

/**
 * @description: Recce's own application related event
 */
public abstract class RecceEvent extends BaseRecceEvent<RecceEvent> {
    private int deliveryType;

    /**
     * The anonymous class overrides deliveryType(), so the value comes from the argument, for
     * example broadcast 0 or unicast 1 from the base constants, not from the field.
     */
    public static RecceEvent make(final String name, final String data, final int deliveryType) {
        return new RecceEvent() {
            @Override
            public String name() {
                return name;
            }

            @Override
            public String data() {
                return data;
            }

            @Override
            public int deliveryType() {
                return deliveryType;
            }
        };
    }

    @Override
    public String type() {
        return TYPE_RECCE;
    }

    public int deliveryType() {
        return deliveryType;
    }
}
